/*
 * Receives the digit keys pressed on a SelectableList as actions (the key code, '0' to '9').
 */
package unnamed;

public interface ActionListener {

    public void handleAction(int action);
}
