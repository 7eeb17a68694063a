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

    public abstract void addListener(ReportSink reportsink);

    public abstract void removeListener(ReportSink reportsink);

    public abstract void addSink(ReportSink reportsink);

    public abstract void removeSink(ReportSink reportsink);

    public abstract void process(PositionReport positionreport);

    public abstract void setClientId(String s);

    public abstract void reportError(int i, String s);

    public abstract void reportWarning(int i, String s);

    /**
     * SessionController stores the returned boolean as its sessionActive flag.
     */
    public abstract boolean startSession(SessionConfig sessionconfig);

    public abstract void endSession();

    public abstract void setPaused(boolean flag);
}
