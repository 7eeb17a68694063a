/*
 * The application's shared display state: the Display the screens are shown on, the fonts they
 * draw with, the debug, logging and simulated network failure switches, and the icons that the
 * MIDlet loads at start and the map screens draw as markers. markerAnchor is the anchor the markers
 * are drawn with (3 centres them).
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class DisplayHolder {

    public static Display display;

    public static Font font = Font.getDefaultFont();

    public static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static boolean debugEnabled;

    public static boolean loggingEnabled;

    public static boolean simulateNetworkFailure;

    public static Image presenceGreenIcon;

    public static Image pushpinIcon;

    public static Image selectedPushpinIcon;

    public static Image defaultPushpinIcon;

    public static Image routeStartIcon;

    public static Image routeWaypointIcon;

    public static Image routeEndIcon;

    public static int markerAnchor;

    public static Image logoIcon;

    private DisplayHolder() {
    }
}
