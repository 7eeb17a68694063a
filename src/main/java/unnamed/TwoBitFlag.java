/*
 * Two-valued enumeration coded as an index constrained to 2 values. Both directions map 0 and 1 to
 * themselves and reject anything else with InvalidValueException, so value must be 0 or 1 before
 * writeTo.
 */
package unnamed;

import java.io.IOException;

/**
 * Enumeration with two values.
 *
 */
public final class TwoBitFlag
    extends IntValueBase
{

    /**
     * Decode the Enumeration from the specified
     * stream using Aligned Packed Encoding Rules (PER)
     *
     * @param input Input stream
     *
     * @throws DecodeException PER decode error
     * @throws IOException End of stream encountered
     */
    public final void readFrom(Asn1Reader input)
        throws DecodeException, IOException
    {
        // Determine the value being processed
        long enumValue = input.readIndex(2);

        // Try to assign a mapping
        switch ((int)enumValue) {
            case 0x0:
                value = 0;
                break;

            case 0x1:
                value = 1;
                break;

            // Reached only when readIndex yields an index beyond 0 or 1.
            default:
                // Throw an exception for invalid index
                throw new InvalidValueException((int)enumValue);
        }
    }

    /**
     * Encode the Enumeration into the specified stream using Aligned Packed Encoding Rules (PER).
     *
     * @param asn Output stream to encode
     *
     * @throws DecodeException A decode error occurred
     * @throws IOException End of stream encountered
     */
    public final void writeTo(Asn1Writer asn)
        throws DecodeException, IOException
    {
        // Store and process value
        int enumValue = 0;

        // Try to assign a mapping
        switch (value) {
            case 0x00:
                enumValue = 0x00;
                break;

            case 0x01:
                enumValue = 0x01;
                break;

            // The value is checked before writing, so an invalid value leaves no bits in the
            // stream.
            default:
                // Throw an exception for invalid index
                throw new InvalidValueException(value);
        }

        // Encode the value
        asn.writeIndex(enumValue, 2);
    }
}
