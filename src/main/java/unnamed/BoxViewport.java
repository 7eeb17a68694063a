/*
 * A latitude/longitude box given by two opposite corners, kept as {south-west, north-east} in
 * [min, max] order. Only direction 0 is supported. Panning, rescaling and recentring build the new
 * corners first and keep the old ones when a corner would leave the map.
 */
package unnamed;

public final class BoxViewport implements Viewport {

    private ConnectionContext[] corners;

    public BoxViewport(ConnectionContext corner, ConnectionContext oppositeCorner) throws MapException {
        corners = new ConnectionContext[] {
            new ConnectionContext(Math.min(corner.latitude, oppositeCorner.latitude),
                                  Math.min(corner.longitude, oppositeCorner.longitude), 0.0F),
            new ConnectionContext(Math.max(corner.latitude, oppositeCorner.latitude),
                                  Math.max(corner.longitude, oppositeCorner.longitude), 0.0F)};
    }

    /** The box with these bounds; a bound off the map gives MapException. */
    static BoxViewport of(double south, double west, double north, double east) throws MapException {
        try {
            return new BoxViewport(new ConnectionContext(south, west, 0.0F),
                                   new ConnectionContext(north, east, 0.0F));
        } catch (IllegalArgumentException e) {
            throw new MapException("The area would leave the map.");
        }
    }

    /**
     * The sign of a pan along one axis: 1 when only the bit towards larger values is set in
     * direction, -1 when only the opposite bit is, 0 when both or neither are.
     */
    static int step(int direction, int towardsLarger, int towardsSmaller) {
        return ((direction & towardsLarger) != 0 ? 1 : 0) - ((direction & towardsSmaller) != 0 ? 1 : 0);
    }

    public static float getDirection() {
        return 0.0F;
    }

    /** {south-west, north-east} */
    public ConnectionContext[] getCorners() {
        return corners;
    }

    public ConnectionContext getCenter() {
        return new ConnectionContext((corners[0].latitude + corners[1].latitude) / 2,
                                     (corners[0].longitude + corners[1].longitude) / 2, 0.0F);
    }

    /** Edges and corners are inside. */
    public boolean isInside(ConnectionContext point) {
        return point.latitude >= corners[0].latitude && point.latitude <= corners[1].latitude
            && point.longitude >= corners[0].longitude && point.longitude <= corners[1].longitude;
    }

    /** Moves the box by percentage of its height or width, for example 100 moves it by its size. */
    public void move(int direction, int percentage) throws MapException {
        if (percentage < 1) {
            throw new IllegalArgumentException();
        }
        double multiplier = percentage / 100.0;
        double deltaLat = step(direction, 1, 2) * (corners[1].latitude - corners[0].latitude) * multiplier;
        double deltaLon = step(direction, 8, 4) * (corners[1].longitude - corners[0].longitude) * multiplier;
        corners = of(corners[0].latitude + deltaLat, corners[0].longitude + deltaLon,
                     corners[1].latitude + deltaLat, corners[1].longitude + deltaLon).corners;
    }

    /** Scales the box about its center: 200 doubles its height and width, 10 makes them a tenth. */
    public void setLevel(int percentage) throws MapException {
        ConnectionContext center = getCenter();
        double halfHeight = (corners[1].latitude - corners[0].latitude) / 2 * percentage / 100;
        double halfWidth = (corners[1].longitude - corners[0].longitude) / 2 * percentage / 100;
        corners = of(center.latitude - halfHeight, center.longitude - halfWidth,
                     center.latitude + halfHeight, center.longitude + halfWidth).corners;
    }

    public void moveCenterTo(ConnectionContext center) throws MapException {
        ConnectionContext old = getCenter();
        double deltaLat = center.latitude - old.latitude;
        double deltaLon = center.longitude - old.longitude;
        corners = of(corners[0].latitude + deltaLat, corners[0].longitude + deltaLon,
                     corners[1].latitude + deltaLat, corners[1].longitude + deltaLon).corners;
    }

    public BoxViewport getBoundingBox(float direction) throws MapException {
        if (direction != getDirection()) {
            throw new MapException("Only direction 0.0 is supported.");
        }
        return this;
    }
}
