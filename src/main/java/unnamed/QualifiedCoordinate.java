/*
 * A coordinate with its horizontal and vertical accuracy in metres (NaN when unknown).
 */
package unnamed;

public class QualifiedCoordinate extends ConnectionContext {

    public float horizontalAccuracy;

    public float verticalAccuracy;

    public QualifiedCoordinate(double latitude, double longitude, float altitude,
                               float horizontalAccuracy, float verticalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }
}
