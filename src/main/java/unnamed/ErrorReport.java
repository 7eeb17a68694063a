/*
 * An error code and its text, as the session engine reports them to ReportSink.onErrorMessage.
 */
package unnamed;

public final class ErrorReport {
    public int code;
    public String message;

    public ErrorReport(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
