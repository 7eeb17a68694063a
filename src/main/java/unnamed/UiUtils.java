/*
 * Drawing helpers shared by the screens. wrapText breaks a text into lines no wider than the
 * given width in the given font, at spaces and at line breaks; a word wider than a line is split.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class UiUtils {

    private UiUtils() {
    }

    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int fit = -1;
            while (end < text.length() && text.charAt(end) != '\n'
                    && font.substringWidth(text, start, end + 1 - start) <= width) {
                end++;
                if (end == text.length() || text.charAt(end) == ' ' || text.charAt(end) == '\n') {
                    fit = end;
                }
            }
            if (end < text.length() && text.charAt(end) != '\n' && fit > start) {
                end = fit;
            } else if (end == start && text.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(text.substring(start, end));
            start = end;
            if (start < text.length() && (text.charAt(start) == ' ' || text.charAt(start) == '\n')) {
                start++;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
