/*
 * A screen that can be painted onto any Graphics, such as an off-screen image for a Transition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface PaintableScreen {

    public void paint(Graphics g);
}
