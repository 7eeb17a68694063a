/*
 * Shows a short notice for the given time, then the next screen (or, with none, the screen that
 * was current).
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class Notifier {

    private Notifier() {
    }

    public static void show(String text, int time, Displayable next, Display display) {
        Alert alert = new Alert("", text, null, AlertType.INFO);
        alert.setTimeout(time);
        if (next == null) {
            display.setCurrent(alert);
        } else {
            display.setCurrent(alert, next);
        }
    }
}
