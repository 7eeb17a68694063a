/*
 * Told when the map screen's cursor reaches the last point of the route it shows.
 */
package unnamed;

public interface DestinationListener {

    public void destinationReached();
}
