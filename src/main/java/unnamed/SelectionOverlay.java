/*
 * The scale bar the map screen draws over a route or an area selection: configure measures, on
 * the map layer, the ground distance across a quarter of the screen and rounds it down to 1, 2 or
 * 5 times a power of ten; draw shows a bar of that length and its label at the bottom left.
 * getInstance keeps one overlay per map layer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectionOverlay {

    private static SelectionOverlay instance;
    private final int width;
    private final int height;
    private final Map map;
    private int barLength;
    private String label;

    private SelectionOverlay(int width, int height, Map map) {
        this.width = width;
        this.height = height;
        this.map = map;
    }

    public static synchronized SelectionOverlay getInstance(int width, int height, Map map) {
        if (instance == null || instance.map != map) {
            instance = new SelectionOverlay(width, height, map);
        }
        return instance;
    }

    public void configure() {
        ConnectionContext left = map.getCoordinate(0, height / 2);
        ConnectionContext right = map.getCoordinate(width / 4, height / 2);
        label = null;
        if (left != null && right != null && left.distanceTo(right) >= 1) {
            double metres = left.distanceTo(right);
            long round = 1;
            while (round * 10 <= metres) {
                round *= 10;
            }
            round *= metres >= 5 * round ? 5 : metres >= 2 * round ? 2 : 1;
            barLength = (int) (round * (width / 4) / metres);
            label = round >= 1000 ? round / 1000 + " km" : round + " m";
        }
    }

    public void draw(Graphics g) {
        if (label != null) {
            int y = height - 4;
            g.setColor(0, 0, 0);
            g.drawLine(4, y, 4 + barLength, y);
            g.drawLine(4, y - 4, 4, y);
            g.drawLine(4 + barLength, y - 4, 4 + barLength, y);
            g.setFont(DisplayHolder.textFont);
            g.drawString(label, 6, y - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
