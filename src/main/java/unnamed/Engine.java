/*
 * Abstract source of position sources. create builds the concrete engine from selection criteria
 * and holds a static lock while doing so, so only one creation runs at a time. Subclasses report a
 * count, return a source by index, and switchMode sets the listener of their fixes (null stops it).
 */
package unnamed;

import com.pelmerel.demoapp.DemoMIDlet;



public abstract class Engine {

    private static Object lock = new Object();


    public static Engine create(
        final SelectionCriteria criteria
    ) throws PositionException {
        synchronized (lock) {
            return MobileMapperEngine.newInstance(criteria);
        }
    }


    public abstract int size();


    public abstract PositionSource get(int index)
        throws PositionException, InterruptedException;



    public abstract void switchMode(
        DemoMIDlet midlet,
        int interval,
        int timeout,
        int maxAge);

}
