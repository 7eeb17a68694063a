/*
 * A three-state permission flag that can be stored as a single int and read back. State 2 allows,
 * state 1 asks the user through a ConfirmDialog, and any other state denies.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

public final class ModeFlag {

    public int state = 1;
    
    private ModeFlag(int initialState)
    {
        state = initialState;
    }
    
    public static ModeFlag defaultInstance()
    { return new ModeFlag(1); }
    
    /**
     * In state 1 the dialog's answer decides. Without a Display no prompt is possible, so the
     * request is denied.
     */
    public final boolean allows(Display display, String message, BaseScreen parent)
    {
        if(state == 2)
            return true;
        else if(state == 1)
        {
            if(display != null)
            {
                ConfirmDialog dialog = new ConfirmDialog(display, parent, message);
                return dialog.show();
            }
            else
                return false;
        }
        else
            return false;
    }
    
    /**
     * Only 0, 1 and 2 are accepted. The read method builds the object from the stored int without
     * this check.
     */
    public final void setState(int newState)
    {
        if(newState < 0 || newState > 2)
            throw new IllegalArgumentException();
        
        state = newState;
    }
    
    /**
     * Writes 4 bytes, which read consumes in the same order.
     */
    public final void write(DataOutputStream out) throws IOException
    { out.writeInt(state); }
    
    public static ModeFlag read(DataInputStream in) throws IOException
    { return new ModeFlag(in.readInt()); }
}
