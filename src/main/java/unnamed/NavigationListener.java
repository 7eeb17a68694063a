/*
 * The listener of a navigation request (RouteProvider.calculateRoute, calculateUserRoute): how the
 * request ended, that the route has been calculated, and that the map screen's cursor reached the
 * route's destination.
 */
package unnamed;

public interface NavigationListener extends RequestListener2 {

    void routeCalculated();

    void destinationReached();
}
