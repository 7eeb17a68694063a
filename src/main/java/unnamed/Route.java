/*
 * Holds a non-empty array of route legs and works out totals and geometry from them. getDuration
 * adds up the leg durations once and caches the sum, and setElements clears that cache.
 * getTotalLength adds up the legs' lengths (RouteSegment.getLength, the polyline's when a leg has
 * none given) but skips negative ones. getArea reduces each leg to its
 * two bounding-box corners and returns the bounding box of all of them, while getFirstPoint and
 * getLastPoint read the ends of the first and last legs.
 */
package unnamed;

public final class Route {
    // Sum of the legs' durations, -1.0 while not yet computed
    //-------------------------------
    private double cachedDuration = -1.0;
    //-------------------------------
    public RouteSegment[]     elements    = null;
    public String         name        = null;
    public String         description = null;
    public MapResponse info;
    public String         routeType   = null;
    //-------------------------------
    public Route(RouteSegment elements[]) {
        // A null or empty array is rejected so that elements[0] and elements[elements.length-1]
        // find a leg in the later methods.
        if(elements == null)  throw new NullPointerException();
        if(elements.length == 0) throw new IllegalArgumentException();
        this.elements = elements;
    }
    //-------------------------------
    public final long getDuration() {
        // The sum is worked out only while the sentinel is in place, and cached only once every
        // leg's travel time is known: a leg still at -1 (unknown) adds nothing.
        if(cachedDuration == -1.0) {
            long sum = 0;
            boolean known = true;
            //--------------------------
            for(int i = 0; i < elements.length; i++) {
                if(elements[i].travelTime < 0) known = false;
                else sum += elements[i].travelTime;
            }
            //--------------------------
            if(!known) return sum;
            cachedDuration = sum;
        }
        return (long) cachedDuration;
    }
    //-------------------------------
    public final void setElements(RouteSegment elements[]) {
        if(elements == null)  throw new NullPointerException();
        if(elements.length == 0) throw new IllegalArgumentException();
        // Assigning the public elements field directly skips these checks and leaves the cached
        // duration as it was; this method clears it.
        this.elements = elements;
        //----------------------------
        cachedDuration = -1.0;
    }
    //-------------------------------
    public final long getTotalLength() {
        long totalLength = 0;
        //--------------------------
        for(int i = 0; i < elements.length; i++) {
            long length = (long) elements[i].getLength();
            //----------------------
            if(length >= 0) {
                totalLength += length;
            }
            //----------------------
        }
        //--------------------------
        return totalLength;
    }
    //-------------------------------
    public final Viewport getArea(float direction) throws MapException {
        // Only a direction of exactly 0.0 is accepted.
        if(direction != 0.0F) {
            throw new MapException("Directions <>0 not supported.");
        }
        //--------------------------
        ConnectionContext poly[] = new ConnectionContext[elements.length*2];
        ConnectionContext bbox[];
        //--------------------------------------
        for(int i = 0; i < elements.length; i++) {
            bbox = elements[i].getArea(0.0F).getBoundingBox(0.0F).getCorners();
            poly[i*2] = bbox[0];
            poly[i*2+1] = bbox[1];
        }
        //--------------------------------------
        return Polygon.boundingBoxOf(poly);
    }
    //-------------------------------
    public final ConnectionContext getFirstPoint() {
        // The first point of the first leg's point array.
        return elements[0].getCoordinates()[0];
    }
    //-------------------------------
    public final ConnectionContext getLastPoint() {
        // The last point of the last leg, which needs that leg's point array to be non-empty.
        ConnectionContext points[] = elements[elements.length-1].getCoordinates();
        //----------------------------
        return points[points.length-1];
    }
    //-------------------------------
}
