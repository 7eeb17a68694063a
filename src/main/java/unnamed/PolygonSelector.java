/*
 * A line of points over the map: the route as an open line, or, in polygon selection, the polygon
 * being drawn. There each key 2 press adds the cursor as a vertex (addPoint), the shape closes
 * through the cursor while it moves (setCursor), and buildPolygon gives the finished polygon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PolygonSelector extends SelectionItem {

    private final boolean closed;
    /** The cursor's position while a polygon is drawn, or null. */
    private int[] cursor;

    /** nodes: the points of a line to show, or null; closed: a polygon rather than a line. */
    public PolygonSelector(Map map, ConnectionContext[] nodes, boolean closed) {
        super(map);
        this.closed = closed;
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            put(nodes[i]);
        }
    }

    public void addPoint(int[] xy) {
        put(xy);
    }

    public void setCursor(int[] xy) {
        cursor = new int[] {xy[0], xy[1]};
    }

    public Polygon buildPolygon() throws MapException {
        ConnectionContext[] vertices = new ConnectionContext[points.size()];
        points.copyInto(vertices);
        return new Polygon(vertices, 0.0F);
    }

    /** Inside a polygon (even-odd rule), or within 4 pixels of a line's segments. */
    public boolean isInside(int x, int y) {
        boolean inside = false;
        int n = pixels.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            if (closed) {
                if ((y(i) > y) != (y(j) > y)
                    && x < (long) (x(j) - x(i)) * (y - y(i)) / (y(j) - y(i)) + x(i)) {
                    inside = !inside;
                }
            } else if (i > 0 && nearSegment(x, y, x(i - 1), y(i - 1), x(i), y(i))) {
                return true;
            }
        }
        return inside;
    }

    private static boolean nearSegment(int x, int y, int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long length = dx * dx + dy * dy;
        long t = length == 0 ? 0 : Math.max(0, Math.min(length, (x - x1) * dx + (y - y1) * dy));
        double px = x1 + (double) t * dx / Math.max(length, 1) - x;
        double py = y1 + (double) t * dy / Math.max(length, 1) - y;
        return px * px + py * py <= 16;
    }

    public void draw(Graphics g) {
        g.setColor(highlighted ? 0xff0000 : closed ? 0xc00000 : 0x0000c0);
        for (int i = 1; i < pixels.size(); i++) {
            g.drawLine(x(i - 1), y(i - 1), x(i), y(i));
            g.drawLine(x(i - 1) + 1, y(i - 1), x(i) + 1, y(i));
        }
        int last = pixels.size() - 1;
        if (cursor != null) {
            g.drawLine(x(last), y(last), cursor[0], cursor[1]);
            g.drawLine(cursor[0], cursor[1], x(0), y(0));
        } else if (closed && last > 1) {
            g.drawLine(x(last), y(last), x(0), y(0));
        }
    }
}
