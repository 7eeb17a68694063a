/*
 * A position as the session engine reports it to ReportSink.onLocation. Status 0 is a fix; latitude
 * and longitude are decimal degrees as text; altitude is in centimetres and the error values in
 * hundredths of a metre; sigmaX and sigmaY are the axes of the error ellipse.
 */
package unnamed;

public final class PositionReport {
    public int status;
    public String latitude;
    public String longitude;
    public boolean hasAltitude;
    public int altitude;
    public int accuracy;
    public int horizontalError;
    public int ageMillis;
    public int sigmaX;
    public int sigmaY;
}
