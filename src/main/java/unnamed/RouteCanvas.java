/*
 * Full-screen canvas that requests a route between the given waypoints, then shows the route image
 * and steps through its text instructions. run() shows a waiting message, adds a Cancel command
 * and runs a RouteCalculator on the calling thread with this canvas as its callback. onComplete
 * and onError are the only places that change the command and the route field. After the
 * calculator returns, run gathers the instructions from all legs, and keyReleased moves through
 * them with wrap-around. Cancel sets a flag that makes later results be ignored, and Done hands
 * control back through the caller's callback.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RouteCanvas extends Canvas implements ChoiceHandler, CommandListener, ResponseCallback
{
    private Route route;
    private NavigationListener routeListener;
    private ResponseCallback callback;
    /**
     * The calculator's input points; they must be non-null.
     */
    private ConnectionContext waypoints[];
    private RoutePreferences routeParams;
    private String statusMessage;
    private RouteCalculator calculator;
    private boolean stopped;
    /**
     * Stays null until a route has been found; keyReleased relies on that to ignore keys early on.
     */
    private String[] instructions;
    private int instructionIndex;
    /**
     * The current instruction, already wrapped to the screen width; paint draws it as the top
     * banner.
     */
    private String[] wrappedLines;
    private Command cancelCommand;
    private Command doneCommand;
    private boolean cancelled;
    private SettingsStore routeSource;

    public RouteCanvas(ConnectionContext[] waypoints, RoutePreferences params,
                       NavigationListener routeListener, ResponseCallback callback, SettingsStore routeSource)
            throws MapException, NullPointerException
    {
        statusMessage = null;
        wrappedLines = new String[0];
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        doneCommand = new Command("Done", Command.OK, 1);
        // Only waypoints and callback are required; params, routeListener and routeSource may be
        // null.
        if(waypoints == null || callback == null)
        {
            throw new NullPointerException();
        }
        else
        {
            this.waypoints = waypoints;
            routeParams = params;
            this.routeListener = routeListener;
            this.callback = callback;
            this.routeSource = routeSource;
            UiUtils.createRoundedBox(this.getWidth(), 1);
            return;
        }
    }

    public final void run()
    {
        try
        {
            // Skipped when a route is already present. A second call to run does not recalculate,
            // it only rebuilds the instruction list.
            if(route == null && !stopped)
            {
                statusMessage = "Please wait, routing...";
                DisplayHolder.display.setCurrent(this);
                this.setCommandListener(this);
                this.addCommand(cancelCommand);
                this.repaint();
                calculator = new RouteCalculator(waypoints, routeParams, this,
                        (short)this.getWidth(), (short)this.getHeight(),
                        routeSource);
                // Runs on the current thread; route is checked only after this call returns, and
                // it changes only when onComplete runs.
                calculator.run();
            }
            if(route != null && !stopped)
            {
                if(routeListener != null)
                {
                    routeListener.routeCalculated();
                }
                instructions = new String[0];
                RouteSegment[] routeLegs = route.elements;
                // Each leg's instructions are appended in order, and legs without instructions are
                // skipped. Legs with 2 and 3 instructions give a 5-element array.
                for(int i = 0; i < routeLegs.length; i++)
                {
                    String[] routeLegInstructions = routeLegs[i].getInstructions();
                    if(routeLegInstructions == null)
                    {
                        continue;
                    }
                    String[] combinedInstructions = new String[instructions.length
                            + routeLegInstructions.length];

                    System.arraycopy(instructions, 0, combinedInstructions, 0,
                            instructions.length);

                    System.arraycopy(routeLegInstructions, 0, combinedInstructions, instructions.length,
                            routeLegInstructions.length);
                    instructions = combinedInstructions;
                }

                // The placeholder keeps instructions non-empty, so index 0 is always valid below.
                if(instructions.length == 0)
                {
                    instructions = new String[]{"Sorry, no route instructions available."};
                }
                instructionIndex = 0;

                // Adds a 1-based position header, for example "[1/5] ", and wraps the text to the
                // width minus 10 pixels.
                wrappedLines = UiUtils.wrapText(
                        "[" + (instructionIndex + 1) +
                        "/" + instructions.length + "] " + instructions[instructionIndex], DisplayHolder.font,
                        getWidth() - 10);
                repaint();
                return;
            }
            // A cancel or an error has already put its own message up.
            if(!stopped)
            {
                statusMessage = "Sorry, could not generate a route.";
            }
            repaint();
            return;
        }
        catch(Exception e)
        {
            // Any failure, including one thrown by the calculator, is logged and reported to the
            // callback with this canvas as the handler.
            AppLogger.getInstance().log(0, "navigator run() exception " + e);
            callback.onError(this, "navigator run() exception " + e);
            return;
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == doneCommand)
        {
            if(callback != null)
            {
                // A null result tells the caller the screen is finished, not that a route was
                // found.
                callback.onComplete(this, null);
            }
        }
        else
        if(command == cancelCommand)
        {
            // Once set, this flag makes onComplete and onError return at once, so a late
            // result cannot replace the cancelled state.
            cancelled = true;
            stopped = true;
            statusMessage = "Cancelled.";
            removeCommand(cancelCommand);
            this.addCommand(doneCommand);
            repaint();
        }
    }

    public final void onUpdate()
    {
    }

    /**
     * The result must be a Route[]; only its first element is kept. A null or empty array leaves
     * route null, and run then shows the failure message. No repaint happens here, because run
     * continues after the calculator returns.
     */
    public final void onComplete(ChoiceHandler choiceHandler, Object route)
    {
        if(cancelled)
        {
            return;
        }
        removeCommand(cancelCommand);
        this.addCommand(doneCommand);
        Route[] routes = (Route[])route;
        if(routes == null || routes.length <= 0)
        {
            this.route = null;
            return;
        }
        else
        {
            this.route = routes[0];
            return;
        }
    }

    public final void onError(ChoiceHandler handler, String message)
    {
        if(cancelled)
        {
            return;
        }
        removeCommand(cancelCommand);
        this.addCommand(doneCommand);
        stopped = true;
        statusMessage = "Sorry, error. " + message;
        repaint();
    }

    public final void cancel()
    {
        callback.cancel();
    }

    public final void keyReleased(int keyCode)
    {
        // no instructions before a route has been calculated
        if(instructions == null)
        {
            return;
        }
        switch(getGameAction(keyCode))
        {
            // Canvas.DOWN moves forward; moving past the last instruction wraps to the first.
            case Canvas.DOWN:
                instructionIndex++;
                if(instructionIndex >= instructions.length)
                {
                    instructionIndex = 0;
                }
                break;

            // Canvas.UP moves back; moving before the first instruction wraps to the last.
            case Canvas.UP:
                instructionIndex--;
                if(instructionIndex < 0)
                {
                    instructionIndex = instructions.length - 1;
                }
                break;

            // Other keys return before rewrapping, so the display is left unchanged.
            default:
                return;
        }
        wrappedLines = UiUtils.wrapText(
                "[" + (instructionIndex + 1) +
                "/" + instructions.length + "] " + instructions[instructionIndex], DisplayHolder.font,
                getWidth() - 10);
        repaint();
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if(route != null && route.info != null && route.info.image != null)
        {
            // The route image replaces the status message when one is available.
            graphics.drawImage(route.info.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            graphics.setColor(0, 0, 0);
            if(statusMessage != null)
            {
                graphics.drawString(statusMessage, 0, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        if(wrappedLines != null && wrappedLines.length > 0)
        {
            graphics.setColor(255, 255, 255);
            Font font = DisplayHolder.font;
            graphics.setFont(font);
            graphics.setColor(100, 100, 100);
            // The grey banner is one font height per wrapped line and covers the top of the image.
            graphics.fillRect(0, 0, getWidth(), font.getHeight() * wrappedLines.length);
            graphics.setColor(255, 255, 255);
            for(int line = 0; line < wrappedLines.length; line++)
            {
                // Each line is centred on the screen width.
                graphics.drawString(wrappedLines[line], getWidth() / 2, line * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
