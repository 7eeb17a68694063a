/*
 * A circle on the map: a center and a radius in metres, with only direction 0 supported. Metres
 * become degrees of latitude through the earth radius of ConnectionContext, and degrees of
 * longitude also through the cosine of the center's latitude. A circle whose bounding box would
 * leave the map (across a pole or the 180th meridian) is refused with MapException, and a refused
 * change leaves the circle as it was.
 */
package unnamed;

public final class CircleViewport implements Viewport {

    public ConnectionContext center;

    public int radius;

    public CircleViewport(ConnectionContext center, int radius, float direction) throws MapException {
        if (direction != getDirection()) {
            throw new MapException("Only direction 0.0 is supported.");
        }
        boundsOf(center, radius);
        this.center = center;
        this.radius = radius;
    }

    public static float getDirection() {
        return 0.0F;
    }

    private static double degrees(double metres) {
        return Math.toDegrees(metres / ConnectionContext.EARTH_RADIUS);
    }

    private static BoxViewport boundsOf(ConnectionContext center, int radius) throws MapException {
        double deltaLat = degrees(radius);
        double deltaLon = deltaLat / Math.cos(Math.toRadians(center.latitude));
        return BoxViewport.of(center.latitude - deltaLat, center.longitude - deltaLon,
                              center.latitude + deltaLat, center.longitude + deltaLon);
    }

    public ConnectionContext getCenter() {
        return center;
    }

    public boolean isInside(ConnectionContext point) {
        return center.distanceTo(point) <= radius;
    }

    /** Moves the center by percentage of the radius, for example 100 moves it by the radius. */
    public void move(int direction, int percentage) throws MapException {
        if (percentage < 1) {
            throw new IllegalArgumentException();
        }
        double delta = degrees(radius * percentage / 100.0);
        try {
            moveCenterTo(new ConnectionContext(
                center.latitude + BoxViewport.step(direction, 1, 2) * delta,
                center.longitude + BoxViewport.step(direction, 8, 4) * delta / Math.cos(Math.toRadians(center.latitude)),
                center.altitude));
        } catch (IllegalArgumentException e) {
            throw new MapException("The area would leave the map.");
        }
    }

    /** Scales the radius: 200 doubles it, 10 makes it a tenth. */
    public void setLevel(int percentage) throws MapException {
        int newRadius = radius * percentage / 100;
        boundsOf(center, newRadius);
        radius = newRadius;
    }

    public void moveCenterTo(ConnectionContext newCenter) throws MapException {
        boundsOf(newCenter, radius);
        center = newCenter;
    }

    /** The bounding box of the circle. */
    public BoxViewport getBoundingBox(float direction) throws MapException {
        if (direction != getDirection()) {
            throw new MapException("Only direction 0.0 is supported.");
        }
        return boundsOf(center, radius);
    }
}
