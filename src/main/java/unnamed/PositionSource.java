/*
 * One position fix as the location providers deliver it: the position and whether it is valid,
 * with the time it was made. StampedHandle is the fix that holds its own position; hasFix follows
 * isValid, so its fixes count as well.
 */
package unnamed;

public class PositionSource {

    public QualifiedCoordinate position;

    public boolean valid;

    private long timestamp = System.currentTimeMillis();

    public boolean isValid() {
        return valid;
    }

    public final boolean hasFix() {
        return isValid();
    }

    public QualifiedCoordinate getPosition() {
        return position;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
