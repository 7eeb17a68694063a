/*
 * A screen holding a vector of TextCell items, one of them selected (selectedIndex, -1 for none).
 * Up and down move the selection, fire passes the screen's first OK command to its command
 * listener, and the digit keys go to listener.handleAction. append lays the list out again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class SelectableList extends BaseScreen {

    public Vector items = new Vector();

    public int selectedIndex = -1;

    public ActionListener listener;

    private Command selectCommand;

    private CommandListener commandListener;

    protected SelectableList(String name, String title) {
        super(title);
    }

    public abstract void layout();

    public void append(TextCell item) {
        items.addElement(item);
        layout();
    }

    public TextCell getSelected() {
        return selectedIndex < 0 ? null : (TextCell) items.elementAt(selectedIndex);
    }

    public void addCommand(Command c) {
        super.addCommand(c);
        if (selectCommand == null && c.getCommandType() == Command.OK) {
            selectCommand = c;
        }
    }

    public void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        commandListener = l;
    }

    protected void keyPressed(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            if (listener != null) {
                listener.handleAction(keyCode);
            }
            return;
        }
        int action = getGameAction(keyCode);
        if (action == FIRE) {
            if (selectCommand != null && commandListener != null) {
                commandListener.commandAction(selectCommand, this);
            }
        } else if ((action == UP && selectedIndex > 0) || (action == DOWN && selectedIndex < items.size() - 1)) {
            getSelected().setHighlighted(false);
            selectedIndex += action == UP ? -1 : 1;
            getSelected().setHighlighted(true);
            repaint();
        }
    }
}
