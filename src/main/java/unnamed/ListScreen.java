/*
 * Draws a titled, scrollable list of TextCell items inside a rounded panel, with an optional image
 * in its corner and a scroll thumb on the right. layout derives the panel geometry from the font
 * and screen size and sums item heights to decide whether scrolling is needed. It also highlights
 * the first selectable item when nothing is selected. paint lays the cells out again, then draws
 * either from the top down or upwards so the selected item ends at the panel bottom. onUpdate
 * forwards updates to items and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListScreen extends SelectableList implements Notifiable, PaintableScreen {
    public Font font = DisplayHolder.font;
    private int itemHeight = 0;
    private int viewTop;
    private int viewBottom;
    private int viewHeight;
    private int contentWidth;
    private int totalHeight = 0;
    private Image image;
    private int thumbHeight = 0;
    private boolean scrollable = false;

    public ListScreen(String name, String title, Image image) {
        super(name, title);
        this.image = image;
        layout();
    }

    public final void layout() {
        // With a 16 pixel font and a 320 pixel high screen: itemHeight 20, contentTop 24,
        // contentBottom 312 and contentHeight 288.
        itemHeight = font.getHeight() + 4;
        // Leaves 5 pixels on each side, and paint places the panel at x 5.
        contentWidth = width - 10;
        int contentTop = itemHeight + 4;
        int contentBottom = height - 8;
        int contentHeight = contentBottom - contentTop;
        viewTop = contentTop;
        viewBottom = contentBottom;
        viewHeight = contentHeight;

        if (items.size() > 0) {
            // Uses each cell's current height, taken before the layout loop below runs.
            totalHeight = sumHeights(0, items.size() - 1);
            if (totalHeight > contentHeight) {
                scrollable = true;
                // The thumb takes the same share of the track as the view does of the list: 288
                // visible of 576 total gives 144.
                thumbHeight = (int) (contentHeight *
                        (contentHeight * 1.0 / totalHeight));
            } else {
                scrollable = false;
            }

            // -1 means nothing is selected, and it stays -1 if no item is selectable.
            if (selectedIndex == -1) {
                for (int i = 0; i < items.size(); i++) {
                    if (((TextCell) items.elementAt(i)).
                            isSelectable()) {
                        ((TextCell) items.elementAt(i)).setHighlighted(true);
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            scrollable = false;
        }

        for (int i = 0; i < items.size(); i++) {
            TextCell s = (TextCell) items.elementAt(i);

            if (s.isValid()) {
                s.layout(contentWidth, s.measureHeight(contentWidth));
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(200);
        g.fillRect(0, 0, width, height);

        if (title != null && title.length() > 0) {
            g.setColor(255, 255, 255);
            g.setFont(font);
            g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }

        g.setColor(255, 255, 255);
        g.fillRoundRect(5, viewTop - 4, contentWidth, viewHeight + 8, 15, 15);
        // From here on, coordinates are relative to the panel's top-left corner.
        g.translate(5, viewTop);

        if (image != null) {
            // Graphics.RIGHT | Graphics.BOTTOM puts the image's bottom-right corner at the panel's
            // bottom-right.
            g.drawImage(image, contentWidth, viewHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TextCell s = (TextCell) items.elementAt(i);
                if (s.isValid()) {
                    s.layout(contentWidth,
                            s.measureHeight(contentWidth));
                }
            }

            // The top of the selected item is the total height of the items above it.
            int selectedTop = 0;
            if (selectedIndex > 0) {
                selectedTop = sumHeights(0, selectedIndex - 1);
            }

            // With nothing selected the list is drawn from its first item.
            TextCell item = (TextCell) items.elementAt(Math.max(selectedIndex, 0));
            int selectedBottom = selectedTop + item.getHeight();
            if (scrollable) {
                // Maps the selected item's offset onto the free track. With track 288, thumb 144,
                // selectedTop 200, total 576 and item 20, pos is 144*200/556 = 51.
                int pos =
                        (viewHeight - thumbHeight) * selectedTop /
                        (totalHeight - item.getHeight());
                g.setColor(255, 255, 255);
                g.setColor(255, 255, 255);
                g.fillRect(contentWidth, pos, 4, thumbHeight);
                g.setColor(0, 0, 0);
                g.drawRect(contentWidth, pos, 4, thumbHeight);
            }

            // Clips cells to the panel so they do not draw over the thumb column or the title.
            g.setClip(0, 0, contentWidth, viewHeight);
            if (selectedIndex <= 0 || selectedBottom <= viewHeight) {
                int i = 0;
                // getTranslateY includes the earlier translate by viewTop, so it is compared with
                // viewBottom in screen terms.
                while (g.getTranslateY() < viewBottom &&
                        i < items.size()) {
                    TextCell s = (TextCell) items.elementAt(i);

                    s.paint(g);
                    g.translate(0, s.getHeight());

                    i++;
                }
            } else {
                if (selectedIndex == items.size() - 1 ||
                        selectedBottom > viewHeight) {
                    // draw upwards from the bottom, ending with the selected item
                    int i = selectedIndex;
                    g.translate(0, viewHeight);

                    while (g.getTranslateY() > viewTop && i >= 0) {
                        TextCell s = (TextCell) items.elementAt(i);

                        g.translate(0, -s.getHeight());
                        s.paint(g);

                        i--;
                    }
                }
            }
        } else {
            g.setColor(0, 0, 0);
            g.drawString("[No items]", contentWidth / 2, viewHeight / 2,
                    Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    private int sumHeights(int start, int end) {
        // end is inclusive. An empty list, or a reversed or out-of-range span, throws.
        if (end < 0 || start > end || end > items.size() - 1) {
            throw new IllegalArgumentException();
        }

        int sum = 0;
        for (; start <= end; start++) {
            TextCell c = (TextCell) items.elementAt(start);

            sum += c.getHeight();
        }

        return sum;
    }

    public final void onUpdate() 
    {
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof Notifiable) {
                ((Notifiable) items.elementAt(i)).onUpdate();
            }
        }

        repaint();
    }
}
