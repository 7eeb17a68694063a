/*
 * The suites' runner: runs the test classes named, separated by spaces, in the Test-Suites
 * application property, calling each one's suite() and running it into one TestResult. It shows
 * the counts and the failures, and prints "N passed, N failed" on the console. The service
 * suites reach the gateway at the SSS-URL property. It hands its Display to DisplayHolder, where
 * the map suites' screens are shown, and shows its form again when the suites are done.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class TestRunner extends MIDlet implements CommandListener, Runnable {

    private Form form;

    protected void startApp() {
        if (form == null) {
            ProtocolCodec.setServiceUrl(getAppProperty("SSS-URL"));
            form = new Form("Test Runner");
            form.addCommand(new Command("Exit", Command.EXIT, 1));
            form.setCommandListener(this);
            DisplayHolder.display = Display.getDisplay(this);
            Display.getDisplay(this).setCurrent(form);
            new Thread(this).start();
        }
    }

    public void run() {
        TestResult result = new TestResult();
        String names = getAppProperty("Test-Suites") + " ";
        for (int start = 0, end; (end = names.indexOf(' ', start)) >= 0; start = end + 1) {
            if (end > start) {
                String name = names.substring(start, end);
                try {
                    ((TestCase) Class.forName(name).newInstance()).suite().run(result);
                } catch (Exception e) {
                    // A class that cannot be loaded counts as one failed test.
                    result.runCount++;
                    result.addFailure(name, e);
                }
            }
        }
        String summary = (result.runCount - result.failureCount) + " passed, " + result.failureCount + " failed";
        System.out.println(summary);
        form.append(summary + " (" + result.assertionCount + " assertions)\n");
        form.append(result.failures.toString());
        DisplayHolder.display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
