/*
 * Abstract driver that SessionController uses for listener and sink registration, starting and
 * ending sessions, and reading the active location method. Subclasses receive PositionReport
 * values through process, and errors and warnings through reportError and reportWarning.
 */
package unnamed;

public abstract class MessageSink
{
    public boolean running;
    public boolean paused;
    public boolean ready;

    public abstract byte getLocationMethod();

    public abstract void addListener(ReportSink listener);

    public abstract void removeListener(ReportSink listener);

    public abstract void addSink(ReportSink sink);

    public abstract void removeSink(ReportSink sink);

    public abstract void process(PositionReport report);

    public abstract void setClientId(String clientId);

    public abstract void reportError(int code, String text);

    public abstract void reportWarning(int code, String text);

    /**
     * SessionController stores the returned boolean as its sessionActive flag.
     */
    public abstract boolean startSession(SessionConfig config);

    public abstract void endSession();

    public abstract void setPaused(boolean paused);
}
