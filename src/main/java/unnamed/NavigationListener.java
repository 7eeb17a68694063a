/*
 * The listener of a navigation request (RouteProvider.calculateRoute, calculateUserRoute): how the
 * request ended, that the route has been calculated, and (as the map screen's DestinationListener)
 * that the cursor reached the route's destination.
 */
package unnamed;

public interface NavigationListener extends RequestListener2, DestinationListener {

    void routeCalculated();
}
