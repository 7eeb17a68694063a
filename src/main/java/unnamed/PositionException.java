/*
 * Thrown by the location providers when no provider can be chosen or configured.
 */
package unnamed;

public class PositionException extends Exception {

    public PositionException(String message) {
        super(message);
    }
}
