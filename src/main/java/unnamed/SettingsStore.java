/*
 * Holds one provider's settings as parallel key and value vectors. The three required entries
 * (name, id, url) are copied into fields once, at construction. lookup scans the vectors, and
 * supports reduces a viewport to its center and tests it against the stored list of supported
 * areas.
 */
package unnamed;

import java.util.Vector;






public final class SettingsStore {

    public Vector keys;
    public Vector values;


    public String name;


    public int id;


    public String url;


    /**
     * Scans the keys in order and returns the value at the index of the first key equal to key,
     * or null when no key matches. Every key must be a String or the cast fails.
     */
    public final Object lookup(
        String key
    ) {
        for (int i = 0; i < keys.size(); i++) {
            if (((String)keys.elementAt(i)).equals(key)) {
                return values.elementAt(i);
            }
        }
        return null;
    }


    /**
     * Circle, box and polygon viewports are reduced to one center point. Any other viewport type
     * leaves position null, so the result is false, as it is for a store without supported areas.
     */
    public final boolean supports(
        Viewport viewport
    ) {
        final Viewport[] supportedAreas =
            (Viewport[]) lookup("com.pelmerel.studio.sp.supported_areas");
        ConnectionContext position = null;
        if (viewport instanceof CircleViewport) {
            position = ((CircleViewport) viewport).center;
        }
        else if (viewport instanceof BoxViewport) {
            position = ((BoxViewport) viewport).getCenter();
        }
        else if (viewport instanceof Polygon) {
            position = ((Polygon) viewport).getCenter();
        }
        if (position != null && supportedAreas != null) {
            final int supportedAreaCount = supportedAreas.length;
            for (int i = 0; i < supportedAreaCount; i++) {
                try {
                    if (supportedAreas[i].isInside(position)) {
                        return true;
                    }
                } catch (MapException e) {
                    // An area that cannot test the point is skipped rather than ending the search.
                    continue;
                }
            }
        }
        return false;
    }


    public SettingsStore(
        int type,
        Vector keyArray,
        Vector valueArray
    ) throws IllegalArgumentException {
        if (keyArray == null
            || valueArray == null
            || keyArray.size() != valueArray.size()
        ) {
            throw new IllegalArgumentException();
        }
        // The vectors are kept by reference, not copied, so later changes made by the caller show
        // through lookup.
        keys = keyArray;
        values = valueArray;
        name = (String) lookup("com.pelmerel.studio.sp.name");
        // The id entry must be present and must be an Integer. The name must be non-empty and the
        // url present, or construction throws IllegalArgumentException.
        id = ((Integer) lookup("com.pelmerel.studio.sp.id")).intValue();
        url = (String) lookup("com.pelmerel.studio.sp.url");
        if (name == null
            || url == null
            || name.length() == 0
        ) {
            throw new IllegalArgumentException();
        }
    }
}
