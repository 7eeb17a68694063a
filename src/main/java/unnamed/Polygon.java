/*
 * A map viewport bounded by a polygon of at least three geographic vertices, supporting only
 * direction 0. Containment uses an even-odd crossing test on the vertices. The center, panning
 * and getBoundingBox all work from the axis-aligned bounding box, which is computed fresh from the
 * vertices each time. Moving the polygon replaces the vertex array with shifted copies.
 */
package unnamed;


























public final class Polygon
    implements Viewport
{

    public ConnectionContext[] coordinates;


    /**
     * Checks run in this order: null vertices, then an unsupported direction, then fewer than
     * three vertices.
     */
    public Polygon(
        ConnectionContext[] vertices,
        float direction
    ) throws MapException {
        if (vertices == null) {
            throw new NullPointerException();
        } else if (direction != getDirection()) {
            throw new MapException("Only direction 0.0 is supported.");
        } else if (vertices.length < 3) {
            throw new IllegalArgumentException();
        }
        // Walking every vertex here makes a null element fail with NullPointerException before
        // anything is stored. The resulting box is discarded.
        boundingBoxOf(vertices);
        // Copies the array so later changes to the caller's array do not move the polygon. The
        // ConnectionContext objects themselves are shared.
        this.coordinates = new ConnectionContext[vertices.length];
        System.arraycopy(vertices, 0, this.coordinates, 0, vertices.length);
    }


    public boolean isInside(
        final ConnectionContext geoPoint
    ) throws MapException {
        if (geoPoint == null) {
            return false;
        }
        return containsPoint(coordinates, geoPoint);
    }


    public static float getDirection() {
        return 0.0F;
    }


    /**
     * Bits 1 and 2 shift latitude one way or the other, and bits 4 and 8 shift longitude. When
     * both bits of a pair are set, or both are clear, that axis does not move. The step is
     * percentage of the latitude or longitude difference between the box's second and first
     * corners. For example, a 10-degree span with direction 1 and percentage 20 moves every vertex
     * by 2 degrees of latitude.
     */
    public void move(
        final int direction,
        final int percentage)
        throws MapException
    {
        if (percentage < 1) {
            throw new IllegalArgumentException();
        }
        final BoxViewport bbox = getBoundingBox(getDirection());
        final ConnectionContext[] c = bbox.getCorners();
        final double lat1 = c[0].latitude;
        final double lat2 = c[1].latitude;
        final double lon1 = c[0].longitude;
        final double lon2 = c[1].longitude;
        double deltaLon = 0.0;
        double deltaLat = 0.0;

        final double multiplier = percentage / 100.0;
        if (((direction & 1) > 0) == ((direction & 2) > 0)) {
        } else if ((direction & 1) > 0) {
            deltaLat = (lat2 - lat1) * multiplier;
        } else if ((direction & 2) > 0) {
            deltaLat = -(lat2 - lat1) * multiplier;
        }
        if (((direction & 4) > 0) == ((direction & 8) > 0)) {
        } else if ((direction & 4) > 0) {
            deltaLon = -(lon2 - lon1) * multiplier;
        } else if ((direction & 8) > 0) {
            deltaLon = (lon2 - lon1) * multiplier;
        }
        translate(deltaLat, deltaLon);
    }


    /**
     * All new vertices are built before the assignment. If a ConnectionContext constructor rejects a
     * shifted coordinate, the polygon keeps its old vertices and a MapException is thrown.
     */
    private void translate(
        final double deltaLat,
        final double deltaLon
    ) throws MapException {
        try {
            final ConnectionContext[] newVertices =
                new ConnectionContext[coordinates.length];
            for (int i = 0; i < newVertices.length; i++) {
                newVertices[i] = new ConnectionContext(
                                             coordinates[i].latitude + deltaLat,
                                             coordinates[i].longitude + deltaLon,
                                             coordinates[i].altitude);
            }
            coordinates = newVertices;
        } catch (IllegalArgumentException e) {
            throw new MapException();
        }
    }


    public void setLevel(
        final int newLevel
    ) throws MapException {
        throw new MapException("Not supported.");
    }


    /**
     * Returns the center of the bounding box, not the centroid of the polygon. The result is null
     * only if getBoundingBox fails.
     */
    public ConnectionContext getCenter() {
        ConnectionContext result;
        try {
            result = getBoundingBox(getDirection()).getCenter();
        } catch (MapException e) {
            result = null;
        }
        return result;
    }


    /**
     * Any direction other than 0 throws. The box is rebuilt from the current vertices on every
     * call.
     */
    public BoxViewport getBoundingBox(
        float direction
    ) throws MapException {
        if (direction != getDirection()) {
            throw new MapException();
        }
        return boundingBoxOf(coordinates);
    }


    /**
     * Translates the polygon so the center of its bounding box lands on geoPoint, keeping its
     * shape.
     */
    public void moveCenterTo(
        final ConnectionContext geoPoint
    ) throws MapException {
        final BoxViewport bbox = boundingBoxOf(coordinates);
        final ConnectionContext c = bbox.getCenter();
        translate(geoPoint.latitude - c.latitude,
                  geoPoint.longitude - c.longitude);
    }


    public static BoxViewport boundingBoxOf(
        final ConnectionContext[] points)
        throws MapException
    {
        // The extremes start inverted so the first point sets both bounds. With an empty array the
        // box stays at latitude 90 to -90 and longitude 180 to -180.
        double latmin = +90.0;
        double lonmin = +180.0;
        double latmax = -90.0;
        double lonmax = -180.0;
        final int len = points.length;

        for (int i = 0; i < len; i++) {
            final double lat = points[i].latitude;
            final double lon = points[i].longitude;

            if (lat > latmax) {
                latmax = lat;
            }
            if (lat < latmin) {
                latmin = lat;
            }
            if (lon > lonmax) {
                lonmax = lon;
            }
            if (lon < lonmin) {
                lonmin = lon;
            }
        }
        return new BoxViewport(
                                new ConnectionContext(latmin, lonmin, 0.0F),
                                new ConnectionContext(latmax, lonmax, 0.0F));
    }


    /**
     * Applies the even-odd rule with longitude as x and latitude as y. An edge toggles result when
     * its x-range straddles the target (taken as half-open, so a shared vertex is not counted
     * twice) and its crossing point lies above the target. For the square with corners at 0 and 10
     * on both axes, the point (5,5) crosses only the edge at latitude 10, which gives true.
     */
    static private boolean containsPoint(
        final ConnectionContext[] polygon,
        final ConnectionContext   geopoint
    ) {
        int i;
        int j;
        boolean result = false;
        final int npoints = polygon.length;
        double xi;
        double yi;
        double xj;
        double yj;

        final double targetLatitude = geopoint.latitude;
        final double targetLongitude = geopoint.longitude;

        for (i = 0, j = npoints - 1; i < npoints; j = i++) {
            xi = polygon[i].longitude;
            yi = polygon[i].latitude;
            xj = polygon[j].longitude;
            yj = polygon[j].latitude;
            if ((((xi <= targetLongitude) && (targetLongitude < xj))
                   || ((xj <= targetLongitude) && (targetLongitude < xi)))
                  && (targetLatitude < ((yj - yi) * (targetLongitude - xi) / (xj - xi) + yi))) {
                result = !result;
            }
        }

        return result;
    }
}
