/*
 * Receives each fix that ReportSink produces. target is the party the fixes are for; while any
 * listener has one, a session is kept running.
 */
package unnamed;

public abstract class FixListener {
    public Object target;

    public FixListener(Object target) {
        this.target = target;
    }

    public abstract void onPosition(PositionSource fix);
}
