/*
 * A map service provider (type 1). displayMap shows the interactive map screen for an area,
 * landmarks, a centre and a route, with the selection modes the features bits ask for, and tells
 * the listener how the user left it; getLayer gives a map layer of the given size to draw
 * elsewhere; getProvider gives the provider's settings.
 */
package unnamed;

public interface MapProvider {

    void displayMap(Viewport area, ServerEntry[] landmarks, ConnectionContext center, Route route, int mapType,
        int features, boolean multiple, ServiceListener listener) throws MapException;

    Map getLayer(Viewport area, ServerEntry[] landmarks, ConnectionContext center, Route route, int width, int height,
        int mapType) throws MapException;

    SettingsStore getProvider();
}
