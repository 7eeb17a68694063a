/*
 * On-screen log form shared as a single, lazily created instance. log inserts timestamped lines at
 * the top, shows only messages at or above minLevel, and keeps at most 20 items. The form's own
 * commands change that level, clear the items, or pass Back on to listener. log and getInstance
 * are synchronized and clearing locks the instance too, so items are never added and removed at
 * the same time.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class AppLogger
    extends Form
    implements CommandListener
{
    /** My instance */
    private static AppLogger instance;

    /** Time the logger was created */
    private static long startTime;
    
    /** Minimum level that is shown */
    private int minLevel = 2;

    /** Reused Commands */
    private Command levelLowCommand = new Command("Level:Low", Command.OK, 1);
    private Command levelMediumCommand = new Command("Level:Medium", Command.OK, 1);
    private Command levelHighCommand = new Command("Level:High", Command.OK, 1);
    private Command clearCommand = new Command("Clear Logs", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    
    /** My command listener if not me */
    public CommandListener midlet;
    
    /**
     * Constructor
     * @param title
     */
    private AppLogger(String title) {
        super(title);
        
        // Add commands
        addCommand(levelHighCommand);
        addCommand(levelMediumCommand);
        addCommand(levelLowCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        
        // Set the command listener
        setCommandListener(this);
    }
    
    /**
     * Returns the instance of the AppLogger window singleton
     * @return AppLogger
     */
    public static synchronized AppLogger getInstance() {
        if (instance == null) {
        	// startTime is set only once, when the instance is first created, so logged times
        	// count seconds from then.
        	startTime = System.currentTimeMillis();
            instance = new AppLogger("Logger");
        }
        return instance;
    }
    
    /**
     * Logs a message to the form
     * @param level
     * @param message
     */
    public final synchronized void log(int level, String message) {
        // Limit maximum number of log items when one is added
        if (size() >=  20 && level >= minLevel)
            delete(size() - 1);
        
        // Create the string item
        if (level >= minLevel) {
        	// Whole seconds since creation; for example, 2500 ms shows as [2].
        	long time = (System.currentTimeMillis() - startTime) / 1000;
            // Inserting at index 0 puts the newest line first, so the trim above removes the
            // oldest line at the end.
            insert(0, new StringItem(null, new StringBuffer().append("[").append(time).append("]").append(message).toString()));
        }
    }

    /**
     * Handles the logger's commands
     */
    public final void commandAction(Command c, Displayable d) {
        // Handle the command
        if (c == levelHighCommand) {
            // High shows only level 2 and above, Medium shows level 1 and above, and Low shows
            // everything from 0.
            minLevel = 2;
        } else if (c == levelMediumCommand) {
            minLevel = 1;
        } else if (c == levelLowCommand) {
            // Back with no midlet set falls through the remaining checks and does nothing.
            minLevel = 0;
        } else if (c == backCommand && midlet != null) {
            // Let the next command listener, midlet, get it
            midlet.commandAction(backCommand, this);
        } else if (c == clearCommand) {
            synchronized (this) {
                // Remove all the log items from the end of the list
                while (size() > 0) {
                    delete(size() - 1);
                }
            }
        }
    }

}
