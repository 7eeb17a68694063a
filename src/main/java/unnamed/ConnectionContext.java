/*
 * A WGS84 coordinate: latitude and longitude in degrees, altitude in metres. The constructor and
 * the setters refuse a latitude outside [-90, 90] or a longitude outside [-180, 180).
 * distanceTo gives the great-circle distance in metres.
 */
package unnamed;

public class ConnectionContext {

    /** Earth radius in metres, shared with CircleViewport's metre/degree conversions */
    static final double EARTH_RADIUS = 6378135.0;

    public double latitude;

    public double longitude;

    public float altitude;

    public ConnectionContext(double latitude, double longitude, float altitude) {
        setLatitude(latitude);
        setLongitude(longitude);
        this.altitude = altitude;
    }

    public void setLatitude(double latitude) {
        if (!(latitude >= -90.0 && latitude <= 90.0)) {
            throw new IllegalArgumentException("latitude out of range: " + latitude);
        }
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        if (!(longitude >= -180.0 && longitude < 180.0)) {
            throw new IllegalArgumentException("longitude out of range: " + longitude);
        }
        this.longitude = longitude;
    }

    public float distanceTo(ConnectionContext to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(to.longitude - longitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public String toString() {
        return latitude + "," + longitude + "," + altitude;
    }
}
