/*
 * Drawing helpers shared by the screens. wrapText breaks a text into lines no wider than the
 * given width in the given font, at spaces and at line breaks; a word wider than a line is split.
 * createRoundedBox and createBlankImage make the half-transparent dark images drawn behind white
 * text on the map screens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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

    /**
     * A width x height box of half-transparent dark blue; a box taller than one row has its four
     * corner pixels left clear.
     */
    public static Image createRoundedBox(int width, int height) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xA0102040;
        }
        if (height > 1) {
            argb[0] = argb[width - 1] = argb[argb.length - width] = argb[argb.length - 1] = 0;
        }
        return Image.createRGBImage(argb, width, height, true);
    }

    /** One row of that colour, which a label draws once per row. */
    public static Image createBlankImage(int width) {
        return createRoundedBox(width, 1);
    }
}
