/*
 * Slides the next screen in over the current one (direction 1 from the right, -1 from the left)
 * in a few frames, then makes the next screen current.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Takes images of both screens at this canvas's size, shows itself, and lets its own thread step
 * the offset towards the full width while paint draws the two images shifted by it. Both screens
 * must be PaintableScreens.
 */
public final class Transition extends Canvas implements Runnable {

    private static final int FRAMES = 6;

    private final Image from;

    private final Image to;

    private final Displayable next;

    private final int direction;

    private final Display display;

    private int offset;

    public Transition(Displayable current, Displayable next, int direction, Display display) {
        this.next = next;
        this.direction = direction;
        this.display = display;
        from = snapshot(current);
        to = snapshot(next);
        display.setCurrent(this);
        new Thread(this).start();
    }

    private Image snapshot(Displayable screen) {
        Image image = Image.createImage(getWidth(), getHeight());
        ((PaintableScreen) screen).paint(image.getGraphics());
        return image;
    }

    public void run() {
        for (int i = 1; i <= FRAMES; i++) {
            // With a width of 240 the offsets are 40, 80 up to 240, about 30 ms apart; the last
            // places the next image fully in view, and an interrupt ends early at the next screen.
            offset = getWidth() * i / FRAMES;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                break;
            }
        }
        display.setCurrent(next);
    }

    protected void paint(Graphics g) {
        // For direction 1 and offset 80 of 240, the old image sits at x -80 and the new at 160.
        g.drawImage(from, -direction * offset, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(to, direction * (getWidth() - offset), 0, Graphics.TOP | Graphics.LEFT);
    }
}
