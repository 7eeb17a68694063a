/*
 * The proximity entries watched against the engine's fixes, and whether the engine's position
 * output works (refresh). No entries are registered in this program, so size is 0.
 */
package unnamed;

import java.util.Vector;

public final class ProximityManager {
    private static ProximityManager instance;
    private final Vector entries = new Vector();
    private boolean outputOn;

    public static synchronized ProximityManager getInstance() {
        if (instance == null) {
            instance = new ProximityManager();
        }
        return instance;
    }

    public int size() {
        return entries.size();
    }

    public void refresh(boolean enabled) {
        outputOn = enabled;
    }
}
