/*
 * The circle being drawn in circle selection: the centre is fixed where key 2 was pressed
 * (setAnchor), a point of the rim follows the cursor (setTarget), and getPayload gives the circle
 * with the distance between them as its radius, or null while there is only the centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CircleSelector extends SelectionItem {

    /** The screen passes no area (null): a selection always starts at the cursor. */
    public CircleSelector(Map map, Viewport area) {
        super(map);
    }

    public Viewport getPayload() throws MapException {
        return points.size() < 2 ? null : new CircleViewport(point(0), (int) point(0).distanceTo(point(1)), 0.0F);
    }

    private int radius() {
        int last = pixels.size() - 1;
        return (int) Math.sqrt((x(last) - x(0)) * (x(last) - x(0)) + (y(last) - y(0)) * (y(last) - y(0)));
    }

    public boolean isInside(int x, int y) {
        return (x - x(0)) * (x - x(0)) + (y - y(0)) * (y - y(0)) <= radius() * radius();
    }

    public void draw(Graphics g) {
        int r = radius();
        g.setColor(highlighted ? 0xff0000 : 0xc00000);
        g.drawArc(x(0) - r, y(0) - r, 2 * r, 2 * r, 0, 360);
        g.drawLine(x(0) - 2, y(0), x(0) + 2, y(0));
        g.drawLine(x(0), y(0) - 2, x(0), y(0) + 2);
    }
}
