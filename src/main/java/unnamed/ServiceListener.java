/*
 * The listener of a map or service request: how the request ended, and what the map screen
 * reports while it is shown (the map changed; the areas, landmarks and locations selected).
 */
package unnamed;

public interface ServiceListener extends RequestListener2, MapChangeListener, SelectionListener {

    void mapChanged(Map map);

    void selectionUpdated(Viewport[] areas, ServerEntry[] landmarks, ConnectionContext[] locations);
}
