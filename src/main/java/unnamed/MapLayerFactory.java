/*
 * The map provider that the registry makes for a type 1 provider's settings. displayMap runs the
 * map screen (RouteSelectionCanvas) as this provider's request: when the user leaves it with Done
 * or Cancel, the screen shown before comes back and the listener hears completed or canceled.
 * getLayer builds the layer alone: tiles (MapView) when the provider's layertype is "tiling",
 * else the gateway's image of the area (MapViewport); a size below one pixel, or a map type the
 * provider does not list, is refused.
 */
package unnamed;

public final class MapLayerFactory extends ServiceRequest implements MapProvider {

    public MapLayerFactory(SettingsStore service) {
        super(service);
    }

    public void displayMap(Viewport area, ServerEntry[] landmarks, ConnectionContext center, Route route, int mapType,
        int features, boolean multiple, ServiceListener listener) throws MapException {
        this.listener = listener;
        start(new RouteSelectionCanvas(area, center, landmarks, route, mapType, this, listener, null, service, features,
            multiple));
    }

    public Map getLayer(Viewport area, ServerEntry[] landmarks, ConnectionContext center, Route route, int width,
        int height, int mapType) throws MapException {
        int[] types = (int[]) service.lookup("map_sp_supported_map_types");
        int i = 0;
        while (i < types.length && types[i] != mapType) {
            i++;
        }
        if (width < 1 || height < 1 || i == types.length) {
            throw new IllegalArgumentException();
        }
        Viewport view = RouteSelectionCanvas.computeViewport(area, landmarks, center, route, service);
        if ("tiling".equals(service.lookup("com.pelmerel.studio.map.layertype"))) {
            return new MapView(width, height, null, view, service);
        }
        return new MapViewport(width, height, mapType, null, view, center, service);
    }
}
