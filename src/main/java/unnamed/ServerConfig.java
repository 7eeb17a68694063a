/*
 * An address: fields numbered 1 to 17 as in a location API's address info (2 street, 3 postal code,
 * 4 city, 6 state, 7 country, 8 country code, 17 phone), each null until set.
 */
package unnamed;

public final class ServerConfig {

	private String[] values = null;

	/**
	 * Class constructor to create the fields. The fields are
	 * accessed using the getField(int index) and
	 * set(int index, String value) methods.
	 */
	public ServerConfig(){
		// Fields are numbered from 1 to 17 and stored at index minus one.
		values = new String[17];
	}

	/**
	 * Accessor method to return the specified field.
	 */
	public final String getField(int index){
		if(index < 1 || index > 17)
			throw new IllegalArgumentException();

		return values[index - 1];
	}

	/**
	 * Accessor method to set the specified field.
	 */
	public final void set(int index, String value){
		if(index < 1 || index > 17)
			throw new IllegalArgumentException();

		values[index - 1] = value;
	}

	/**
	 * Method to return a String representation of the
	 * address fields.
	 */
	public final String toString(){

		// Only fields 1 to 9 and 17 appear; null fields are skipped and the rest are joined with a
		// comma and a space.
		StringBuffer s = new StringBuffer();

		appendField(getField(1), s);
		appendField(getField(2), s);
		appendField(getField(3), s);
		appendField(getField(4), s);
		appendField(getField(5), s);
		appendField(getField(6), s);
		appendField(getField(7), s);
		appendField(getField(8), s);
		appendField(getField(9), s);
		appendField(getField(17), s);

	 	return s.toString();
	}

	private static void appendField(String name, StringBuffer sb)
	{
		if(name != null)
		{
			// The separator is added only between fields, never before the first one.
			if(sb.length() > 0)
				sb.append(", ");
			sb.append(name);
		}
	}
}
