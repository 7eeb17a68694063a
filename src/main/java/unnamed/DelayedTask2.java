/*
 * Timer task that, when it fires, reports a read timeout to its target and then stops the owning
 * timer handle. The target must be a SerialCommManager or the cast in run fails.
 */
package unnamed;

import java.util.TimerTask;




public final class DelayedTask2
    extends TimerTask
{
    public TimerHandle owner;
    public Object target;

    public DelayedTask2(
        final TimerHandle
                                owner,
        final Object
                                target
    ) {
        this.owner = owner;
        this.target = target;
    }


    public void run() {
        ((SerialCommManager)target).handleReadTimeout();
        // The timeout is delivered to the target before the owner is stopped.
        owner.stop();
    }
}
