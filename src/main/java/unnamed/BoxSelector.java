/*
 * The box being drawn in box selection: the first corner is fixed where key 2 was pressed
 * (setAnchor), the opposite one follows the cursor (setTarget), and getPayload gives the box
 * between their locations, or null while there is only one corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BoxSelector extends SelectionItem {

    /** The screen passes no area (null): a selection always starts at the cursor. */
    public BoxSelector(Map map, Viewport area) {
        super(map);
    }

    public Viewport getPayload() throws MapException {
        return points.size() < 2 ? null : new BoxViewport(point(0), point(1));
    }

    public boolean isInside(int x, int y) {
        int last = pixels.size() - 1;
        return (x - x(0)) * (x - x(last)) <= 0 && (y - y(0)) * (y - y(last)) <= 0;
    }

    public void draw(Graphics g) {
        int last = pixels.size() - 1;
        g.setColor(highlighted ? 0xff0000 : 0xc00000);
        g.drawRect(Math.min(x(0), x(last)), Math.min(y(0), y(last)), Math.abs(x(0) - x(last)), Math.abs(y(0) - y(last)));
    }
}
