/*
 * A TimerTask that, when fired, prints the time, runs handleCycle on target, which must be a
 * SessionBase, and then stops the timer.
 */
package unnamed;

import java.util.TimerTask;

public final class TimeoutHandler extends TimerTask {
    public ResponseTimer timer;
    public Object target;

    public TimeoutHandler(ResponseTimer timer, Object target) {
        this.timer = timer;
        this.target = target;
    }

    public final void run() {
        long current = System.currentTimeMillis();
        System.out.println("In Response Timeout " +current);
        ((SessionBase) target).handleCycle();
        timer.stop();
    }
}
