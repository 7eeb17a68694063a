/*
 * Reads and writes PER character strings, moving text between the bit stream and the public value
 * field. Subclasses pass the allowed character range, an optional PowerOfTwoTable and the length
 * bounds. Decoding builds text in the reusable buffer and then copies it into value; encoding
 * reads value. readRange and writeRange choose between one length-prefixed block and the
 * fragmented chunk form, and an upper length bound of 65536 or more selects the chunk form. Before
 * bulk characters both directions call alignBeforeChars with the same arguments, so encoder and
 * decoder align at the same points.
 */
package unnamed;

import java.io.IOException;

/**
 * Base class for character string types
 *
 */
public abstract class AbstractCharString
    extends Asn1Base
{

    /** String UTF-16 result of the string type being concretized */
    public transient String value = null;

    /** String type */
    private transient short stringType;

    /** StringBuffer used to construct this object, if needed */
    public transient StringBuffer buffer;

    /**
     * Constructor
     *
     * @param type String type
     */
    public AbstractCharString(short type) {
        this.stringType = type;
    };

    /**
     * Read characters from a fragmented block of memory
     */
    public final void readChunks(Asn1Reader input, int valueMin,
                                 int valueMax, PowerOfTwoTable charMap)
        throws DecodeException, IOException
    {
        // The buffer is kept between calls and only emptied, so repeated decodes on one object
        // reuse its storage.
        if (buffer == null) {
            buffer = new StringBuffer();
        } else {
            buffer.setLength(0);
        }

        // Decode the string in chunks
        for (int total = 0;;) {

            // Decode the specified number of characters
            int count = (int)input.readFragmentLength();
            // A zero fragment length skips the read but still reaches the end check below, which
            // ends the loop with the text gathered so far.
            if (count > 0) {
                total += count;
                // The character data of each fragment starts on an octet boundary.
                input.align();

                // Read in chunks
                buffer.ensureCapacity(total);
                // Capacity grows to the running total, not to this fragment's size, because the
                // buffer still holds the text of earlier fragments.
                input.readChars(count, valueMin, valueMax, charMap, buffer);
            }

            // A full fragment means that more fragments follow
            if (count < 16384) {
                // A fragment of exactly 16384 characters means more follow; anything shorter,
                // including zero, is the last. Example: lengths 16384, 16384 and 100 give 32868
                // characters over three passes.
                value = buffer.toString();
                break;
            }
        }
    }

    /**
     * Read characters from a memory location or a fragmented
     * block of memory, depending upon characters type
     */
    public final void readRange(Asn1Reader input, int valueMin,
                                int valueMax, PowerOfTwoTable charMap,
                                long firstValue, long lastValue)
        throws DecodeException, IOException
    {

        // Is this a fragmented string?
        if (lastValue >= 65536L) {
        	// Decode the string in chunks
            readChunks(input, valueMin, valueMax, charMap);
        } else {
            // Decode normally
            int count = (int)input.readLength(firstValue, lastValue);

            // Read in one lump
            if (buffer == null) {
                buffer = new StringBuffer();
            } else {
                buffer.setLength(0);
            }
            if (count > 0) {
                int charNum = 0;
                if (charMap == null) {
                    // Without a table, an aligned stream uses valueMin and an unaligned one
                    // valueMax as the per-character multiplier given to alignBeforeChars.
                    charNum = input.aligned ? valueMin : valueMax;
                } else {
                    charNum = charMap.select(input.aligned);
                }
                // The read side must align exactly where writeRange aligned, so both call
                // alignBeforeChars with the same multiplier and bounds.
                alignBeforeChars(input, charNum, firstValue, lastValue);

                buffer.ensureCapacity(count);
                input.readChars(count,
                                 valueMin, valueMax, charMap,
                                 buffer);
            }

            // value is set even when count is zero, which gives an empty string rather than null.
            value = buffer.toString();
        }
    }

    /**
     * Write characters to a fragmented block of memory using the
     * fragmentation method
     */
    public final void writeChunks(Asn1Writer output, int valueMin,
                                  int valueMax, PowerOfTwoTable charMap)
        throws DecodeException, IOException
    {

        // total counts the characters still to send and index is where the next fragment starts in
        // value; writeFragmentLength decides how many of total go into this fragment.
        for (int total = value.length(), index = 0;;) {

            // Encode the specified number of characters
            int count = (int)output.writeFragmentLength((long)total);

            if (count > 0) {
                // Write the content in bulk
                output.align();
                output.writeChars(value, count, index,
                             valueMin, valueMax, charMap);
            }

            // Done?
            if ((total -= count) <= 0) {
                // The loop stops once the remaining total reaches zero or below; endFragments then
                // receives what is left of total.
                break;
            }

            index += count;
        }

        // Indicate that we are done
        output.endFragments((long)total);
    }

    /**
     * Write characters to a memory location or a fragmented
     * block of memory depending upon string type
     */
    public final void writeRange(Asn1Writer output, int valueMin,
                                 int valueMax, PowerOfTwoTable charMap,
                                 long firstValue, long lastValue)
        throws DecodeException, IOException
    {
        int count = value.length();
        // The length is checked before any bits are written, so an out-of-range string leaves the
        // stream untouched.
        if (count < firstValue || count > lastValue) {
            throw new RangeException("Asn1CharString.length", count);
        }

        // Is this a fragmented string?
        if (lastValue >= 65536L) {

            // Yes, so encode it in pieces
            writeChunks(output, valueMin, valueMax, charMap);
        } else {
            // Encode normally
            output.writeLength(count, firstValue, lastValue);

            // An empty string writes only its length, with no alignment and no character data,
            // which matches readRange.
            if (count > 0) {
                // Write the encoded string
                int charNum = 0;
                if (charMap == null) {
                    charNum = output.aligned ? valueMin : valueMax;
                } else {
                    charNum = charMap.select(output.aligned);
                }
                alignBeforeChars(output, charNum, firstValue, lastValue);

                output.writeChars(value, count, 0,
                             valueMin, valueMax, charMap);
            }
        }
    }

    /**
     * Searches for a match
     *
     * @param text
     * @return true if a match was found; otherwise, false
     */
    public final boolean matches(String text) {
        // value must be non-null here; a null text simply gives false.
        return value.equals(text);
    }

    /**
     * Compares two objects for equality
     *
     * @param other Object to compare
     *
     * @return Returns true if both objects are equal; otherwise, false
     */
    public boolean equals(Object other) {

        // Compare the data for equality
        return other instanceof AbstractCharString
            && matches(((AbstractCharString)other).value);
    }

    /**
     * Aligns the stream when the string is long enough
     *
     * @param asnLoc
     * @param multiplier
     * @param min
     * @param max
     */
    private static void alignBeforeChars(LocationListener asnLoc,
    		int multiplier, long min, long max)
    {
        // Only an aligned stream needs alignment
        if (asnLoc.isAligned()) {
            // Example on an aligned stream with multiplier 8: max 2 gives 16 bits, which aligns
            // when min differs from max (needs 16 or more) but not when min equals max (needs more
            // than 16); max 3 gives 24 bits and aligns in both cases.
            boolean haveMaxBits = (max * multiplier) > 16;
            boolean flag;
            if (min == max) {
                flag = haveMaxBits;
            } else {
                flag = (max * multiplier) >= 16;
            }

            if (flag) {
                asnLoc.align();
            }
        }
    }
}
