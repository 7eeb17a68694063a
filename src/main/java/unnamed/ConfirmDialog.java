/*
 * Asks the user a yes/no question. show blocks the calling thread (never the UI thread) until the
 * user answers, then shows the parent screen again, or the screen that was current, and returns
 * true for Yes.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ConfirmDialog implements CommandListener {

    private static final Command yesCommand = new Command("Yes", Command.OK, 1);

    private static final Command noCommand = new Command("No", Command.BACK, 1);

    private final Display display;

    private final Displayable back;

    private final Alert alert;

    private Command answer;

    public ConfirmDialog(Display display, BaseScreen parent, String message) {
        this.display = display;
        back = parent != null ? parent : display.getCurrent();
        alert = new Alert("Confirm", message, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(yesCommand);
        alert.addCommand(noCommand);
        alert.setCommandListener(this);
    }

    public synchronized boolean show() {
        display.setCurrent(alert);
        try {
            while (answer == null) {
                wait();
            }
        } catch (InterruptedException e) {
            answer = noCommand;
        }
        display.setCurrent(back);
        return answer == yesCommand;
    }

    public synchronized void commandAction(Command c, Displayable d) {
        answer = c;
        notifyAll();
    }
}
