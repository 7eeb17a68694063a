/*
 * A navigation provider (type 2). calculateRoute computes a route through the waypoints and shows
 * it, telling the listener how the request ended; getProvider gives the provider's settings.
 */
package unnamed;

public interface RouteProvider {

    void calculateRoute(ConnectionContext[] waypoints, RoutePreferences params, NavigationListener listener)
        throws MapException;

    SettingsStore getProvider();
}
