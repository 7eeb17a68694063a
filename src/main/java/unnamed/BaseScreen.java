/*
 * A canvas screen of the application: it draws its own title and knows its size. Transition
 * slides from one BaseScreen to another.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseScreen extends Canvas {

    public String title;

    public int width;

    public int height;

    protected BaseScreen(String title) {
        this.title = title;
        width = getWidth();
        height = getHeight();
    }
}
