/*
 * Timer task that ends a session attempt when the timer expires. It stops its owner first and then
 * tells the controller it could not compute a result.
 */
package unnamed;

import java.util.TimerTask;



public final class TimerListener
    extends TimerTask
{
    public SessionOwner owner;
    public LplController session;

    public TimerListener(
        final SessionOwner
                                owner,
        final LplController
                                session
    ) {
        this.owner = owner;
        this.session = session;
    }


    public void run() {
        owner.stop();
        session.reportUnableToCompute();
    }
}
