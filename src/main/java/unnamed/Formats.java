/*
 * String helpers: formatMillis appends an "ms" suffix to a number, and truncate shortens overlong
 * text.
 */
package unnamed;

/**
 * Formats
 *
 */
public final class Formats {
	
	/**
	 * Formats a duration in milliseconds
	 * 
	 * @param value
	 * @return the value followed by "ms"
	 */
	public static String formatMillis(long value) {
		return new StringBuffer().append(value).append("ms").toString();
	}
	
	/**
	 * Truncates the text to length-3, adding "..." to the end
	 */
	public static String truncate(String text, int length) {
		// Example with length 10: at most 7 characters are kept, so a 12-character text becomes
		// its first 7 plus "..." (10 in all), while a 7-character text is returned unchanged.
		length -= 3;
		if (text.length() > length) {
			text = new StringBuffer()
			  .append(text.substring(0, length))
			  .append("...").toString();
		}
		return text;
	}

}
