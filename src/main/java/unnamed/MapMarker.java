/*
 * A point on the map screen: the centre, a landmark, a route instruction or a picked location,
 * drawn with its icon (the selected icon once picked, the active one under the cursor) or a dot
 * when it has none. Under the cursor it shows its text in a label above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMarker extends SelectionItem {

    private final boolean selectable;
    private final String text;
    private final boolean jumpTarget;

    /**
     * data starts as the location itself; selectable markers can be picked; jumpTarget markers
     * are among those key 0 jumps to.
     */
    public MapMarker(Map map, ConnectionContext location, boolean selectable, String text, boolean jumpTarget) {
        super(map);
        put(location);
        data = location;
        this.selectable = selectable;
        this.text = text;
        this.jumpTarget = jumpTarget;
    }

    public void setSelected(boolean on) {
        selected = selectable && on;
    }

    public boolean isJumpTarget() {
        return jumpTarget;
    }

    public ConnectionContext getDestination() {
        return point(0);
    }

    /** Within the icon's half size, at least 8 pixels, of the point. */
    public boolean isInside(int x, int y) {
        int r = icon == null ? 8 : Math.max(8, icon.getWidth() / 2);
        return Math.abs(x - x(0)) <= r && Math.abs(y - y(0)) <= r;
    }

    public void draw(Graphics g) {
        Image image = icon;
        int anchor = iconAnchor;
        if (selected && selectedIcon != null) {
            image = selectedIcon;
            anchor = selectedAnchor;
        } else if (highlighted && activeIcon != null) {
            image = activeIcon;
            anchor = activeAnchor;
        }
        if (image != null) {
            g.drawImage(image, x(0), y(0), anchor);
        } else {
            g.setColor(selected ? 0x00a000 : 0xd00000);
            g.fillArc(x(0) - 4, y(0) - 4, 9, 9, 0, 360);
        }
        if (highlighted && text != null) {
            new Tooltip(text, DisplayHolder.font, map.getWidth() * 3 / 4).paint(g, x(0), y(0) - 8,
                Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
