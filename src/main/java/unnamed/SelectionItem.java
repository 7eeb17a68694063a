/*
 * Something the map screen draws over the map: a marker, the route line or an area being
 * selected. It keeps its geographic points and their positions on the screen; the screen shifts
 * the positions as it pans, and rebuildPoints reads them again from the map layer when the layer's
 * scale or image changes. The cursor highlights the item it is on; a landmark the user picks is
 * selected. data is what a picked item hands on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SelectionItem {

    protected final Map map;
    /** The item's points (ConnectionContext) and their screen positions (int[] {x, y}). */
    protected final Vector points = new Vector();
    protected final Vector pixels = new Vector();
    protected Image icon;
    protected Image activeIcon;
    protected Image selectedIcon;
    protected int iconAnchor;
    protected int activeAnchor;
    protected int selectedAnchor;
    protected boolean highlighted;
    protected boolean selected;
    public Object data;

    protected SelectionItem(Map map) {
        this.map = map;
    }

    /** Adds a point at this screen position; the map layer gives its location. */
    protected final void put(int[] xy) {
        points.addElement(map.getCoordinate(xy[0], xy[1]));
        pixels.addElement(new int[] {xy[0], xy[1]});
    }

    /** Adds a location; the map layer gives its screen position. */
    protected final void put(ConnectionContext location) {
        points.addElement(location);
        pixels.addElement(map.getPixel(location));
    }

    protected final int x(int i) {
        return ((int[]) pixels.elementAt(i))[0];
    }

    protected final int y(int i) {
        return ((int[]) pixels.elementAt(i))[1];
    }

    protected final ConnectionContext point(int i) {
        return (ConnectionContext) points.elementAt(i);
    }

    public final void rebuildPoints() {
        for (int i = 0; i < points.size(); i++) {
            pixels.setElementAt(map.getPixel(point(i)), i);
        }
    }

    public final void shift(int dx, int dy) {
        for (int i = 0; i < pixels.size(); i++) {
            ((int[]) pixels.elementAt(i))[0] += dx;
            ((int[]) pixels.elementAt(i))[1] += dy;
        }
    }

    /** True when the item's points, with a 16-pixel margin for icons, reach into the canvas. */
    public final boolean isVisible(int width, int height) {
        for (int i = 0; i < pixels.size(); i++) {
            if (x(i) > -16 && x(i) < width + 16 && y(i) > -16 && y(i) < height + 16) {
                return true;
            }
        }
        return false;
    }

    public final void setIcon(Image image, int anchor) {
        icon = image;
        iconAnchor = anchor;
    }

    public final void setActiveIcon(Image image, int anchor) {
        activeIcon = image;
        activeAnchor = anchor;
    }

    public final void setSelectedIcon(Image image, int anchor) {
        selectedIcon = image;
        selectedAnchor = anchor;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setHighlighted(boolean on) {
        highlighted = on;
    }

    /** Marks the item as picked (or not); only a marker made selectable takes it. */
    public void setSelected(boolean on) {
        selected = on;
    }

    public final boolean isSelected() {
        return selected;
    }

    /** True for a single point, which key 0 jumps to; areas and lines give false. */
    public boolean isJumpTarget() {
        return false;
    }

    /** Where key 0 puts the cursor for this item, or null. */
    public ConnectionContext getDestination() {
        return null;
    }

    /** Box and circle selection: the first point, where key 2 was pressed. */
    public final void setAnchor(int[] xy) {
        points.removeAllElements();
        pixels.removeAllElements();
        put(xy);
    }

    /** Box and circle selection: the second point, which follows the cursor. */
    public final void setTarget(int[] xy) {
        if (points.size() > 1) {
            points.removeElementAt(1);
            pixels.removeElementAt(1);
        }
        put(xy);
    }

    public abstract boolean isInside(int x, int y);

    public abstract void draw(Graphics g);
}
