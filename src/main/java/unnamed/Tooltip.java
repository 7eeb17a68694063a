/*
 * Renders a boxed, word-wrapped text label. The constructor wraps the text to fit maxWidth minus 3
 * pixels of padding on each side. It then sizes the box from the widest wrapped line and the line
 * count. paint positions the box from an anchor, draws a double border, fills the interior one row
 * at a time, and draws each line.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tooltip {

  private String[] text;
  private Image background;
  public int width;
  public int height;
  private Font font;

  public Tooltip(final String text, final Font font, final int maxWidth)
      throws IllegalArgumentException {
    if (text == null || text.length() == 0 || maxWidth < 1) {
      throw new IllegalArgumentException();
    } else {
      if (font != null) {
        this.font = font;
      } else {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
      }
      // Height comes out as fontHeight × lines + 6. For example, 12-pixel lines × 2 + 6 = 30.
      // Width is the widest line + 6.
      this.text = UiUtils.wrapText(text, this.font, maxWidth - 3 - 3);
      height = this.font.getHeight() * this.text.length + 3 + 3;
      width = 0;
      for (int i = 0; i < this.text.length; i++) {
        final int lineWidth = this.font.charsWidth(this.text[i].toCharArray(),
            0, this.text[i].length());
        if (lineWidth > width) {
          width = lineWidth;
        }
      }
      width += 3 + 3;
      background = UiUtils.createBlankImage(width - 1);
    }
  }

  /**
   * BOTTOM takes precedence over VCENTER, and RIGHT over HCENTER. With no such flag, (x, y) is the
   * top-left corner.
   */
  public final void paint(final Graphics g, int x, int y,
      final int anchor) {
    if ((anchor & Graphics.BOTTOM) > 0) {
      y -= height;
    } else if ((anchor & Graphics.VCENTER) > 0) {
      y -= height / 2;
    }
    if ((anchor & Graphics.RIGHT) > 0) {
      x -= width;
    } else if ((anchor & Graphics.HCENTER) > 0) {
      x -= width / 2;
    }
    g.setColor(255, 255, 255);
    g.drawRect(x, y, width, height);
    g.setColor(0, 0, 0);
    g.drawRect(x - 1, y - 1, width + 1 + 1, height + 1 + 1);
    // The row image is drawn once per row from 1 to height-1, which fills the interior inside the
    // white border.
    for (int j = 1; j < height; j++) {
      g.drawImage(background, x + 1, y + j, Graphics.LEFT | Graphics.TOP);
    }
    g.setColor(255, 255, 255);
    g.setFont(font);
    for (int k = 0; k < text.length; k++) {
      // Lines are bottom-anchored, so line k's baseline area ends at y + 3 + (k+1) × fontHeight.
      g.drawString(text[k], x + 3, y + 3 + (k + 1) * font.getHeight(),
              Graphics.LEFT | Graphics.BOTTOM);
    }
  }

}
