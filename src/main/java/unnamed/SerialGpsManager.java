/*
 * The session driver of SessionController: it runs assisted-GPS (LPL) sessions with a SiRF SLC
 * chip and passes their positions (process), errors (reportError) and states (reportWarning) on to
 * the registered ReportSinks. The LPL session code (LplController and the SUPL/RRLP messages it
 * needs) is not in this build, so startSession reports error 1 and starts no session.
 */
package unnamed;

import java.util.Vector;

public final class SerialGpsManager extends MessageSink {
    private final Vector listeners = new Vector();
    private final Vector sinks = new Vector();
    private String clientId;
    private byte locationMethod;

    public SerialGpsManager(SessionController controller) {
    }

    public byte getLocationMethod() {
        return locationMethod;
    }

    public void addListener(ReportSink listener) {
        listeners.addElement(listener);
    }

    public void removeListener(ReportSink listener) {
        listeners.removeElement(listener);
    }

    public void addSink(ReportSink sink) {
        sinks.addElement(sink);
    }

    public void removeSink(ReportSink sink) {
        sinks.removeElement(sink);
    }

    public void process(PositionReport report) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ReportSink) listeners.elementAt(i)).onLocation(report);
        }
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void reportError(int code, String text) {
        AppLogger.getInstance().log(2, "LPL error " + code + ": " + text);
        for (int i = 0; i < sinks.size(); i++) {
            ((ReportSink) sinks.elementAt(i)).onErrorMessage(new ErrorReport(code, text));
        }
    }

    public void reportWarning(int code, String text) {
        for (int i = 0; i < sinks.size(); i++) {
            ((ReportSink) sinks.elementAt(i)).onEngineState(new StatusReport(code, text));
        }
    }

    public boolean startSession(SessionConfig config) {
        locationMethod = config.locationMethod;
        reportError(1, "assisted GPS (location method 1) is not part of this build");
        return false;
    }

    public void endSession() {
        running = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
