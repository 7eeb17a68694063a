/*
 * Holds one integer and moves it through Asn1Reader and Asn1Writer in two forms: unconstrained, as
 * a length and then signed content, and ranged, where only the offset from a lower bound is sent.
 * The ranged decode and encode mirror each other, so both sides must pass the same bounds.
 */
package unnamed;

import java.io.IOException;

public class Asn1Integer extends Asn1Base
{
	public transient long value;
	
	static
	{
		new TypeTag((short)0,(short)0,2);
	}
	
	public Asn1Integer()
	{
		value = 0;
	}
	
	public Asn1Integer(long initialValue)
	{
		value = initialValue;
	}
	
	public void decode(Asn1Reader in) throws DecodeException, IOException
	{
		int length = (int)in.readLength();
	    in.align();
		value = in.readInteger(length, true);
	}
	
	public final void decodeRanged(Asn1Reader in, long fromValue, long toValue)
			throws DecodeException, IOException
	{
		value = 0;
		long numItems;
		if (toValue != Long.MAX_VALUE)
		{
			// For a range of 10..13, numItems is 4 and the read yields an offset from 0 to 3. A
			// single-value range reads nothing, so the value becomes fromValue.
			numItems = toValue - fromValue + 1;
			if (fromValue != toValue)
			{
				value = in.readConstrained(numItems);
			}
		}
		else
		{
			// An upper bound of Long.MAX_VALUE means no upper limit, so the offset arrives as a
			// length-prefixed unsigned integer.
			int length = (int) in.readLength();
			in.align();
			value = in.readInteger(length, false);
		}
		value += fromValue;
		if (value < fromValue || value > toValue)
		{
			throw new RangeException("Asn1Integer.value", value);
		}
	}
	
	public void encode(Asn1Writer out)
			throws DecodeException, IOException
	{
		out.writeInteger(value, true, true);
	}
	
	public final void encodeRanged(Asn1Writer out, long fromValue, long toValue)
			throws DecodeException
	{
		long numItems;
		if (value < fromValue || value > toValue)
		{
			throw new RangeException("Asn1Integer.value", value);
		}
		// Encoding 12 in 10..13 writes offset 2, which decodeRanged turns back into 12.
		long offset = value - fromValue;
		if (toValue != Long.MAX_VALUE)
		{
			numItems = toValue - fromValue + 1;
			if (fromValue != toValue)
			{
				out.writeConstrained(offset, numItems);
			}
		}
		else
		{
			out.writeInteger(offset, true, false);
		}
	}

	public static int encodedLength(long val)
	{
		return SizeUtil.integerLength(val);
	}

	public boolean equals(Object obj)
	{
		boolean equal = false;
		if (value == ((Asn1Integer)obj).value)
							equal = true;
							return equal;
	}
}
