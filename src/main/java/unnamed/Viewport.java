/*
 * A geographic area on the map: a box, a circle or a polygon. move pans it by a percentage of its
 * size (direction bits 1 north, 2 south, 4 west, 8 east), setLevel rescales it by a percentage,
 * moveCenterTo recentres it, and getBoundingBox gives its bounding box. A change that would leave
 * the map throws MapException and leaves the area as it was.
 */
package unnamed;

public interface Viewport {

    boolean isInside(ConnectionContext point) throws MapException;

    void move(int direction, int percentage) throws MapException;

    void setLevel(int percentage) throws MapException;

    void moveCenterTo(ConnectionContext center) throws MapException;

    BoxViewport getBoundingBox(float direction) throws MapException;

    ConnectionContext getCenter();
}
