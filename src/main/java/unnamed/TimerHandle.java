/*
 * Runs the public task once, after the delay given at construction, on a new Timer that each start
 * creates. start and stop are synchronized and return false when the handle is already in the
 * requested state.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerHandle
{
    /** timer instance */
    private Timer timer;

    /** timer task instance */
    public TimerTask task;

    /** delay time in millisecon */
    private int delayMillis;

    private boolean running;

    public TimerHandle(final String timerName, final int timeout, final Object owner)
    {
        delayMillis = timeout;
        running = false;
    }

    public final synchronized boolean start()
    {
        if (running)
        {
            return false;
        }
        
        timer = new Timer();
        // task must be assigned before start, and a TimerTask cancelled by stop cannot be
        // scheduled again.
        timer.schedule(task, delayMillis);
        running = true;
        return true;
    }

    public final synchronized boolean stop()
    {
        if (!running)
        {
            return false;
        }

        task.cancel();
        timer.cancel();
        running = false;
        return true;
    }
}
