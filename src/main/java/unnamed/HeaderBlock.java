/*
 * Decodes an integer whose root values are 0 to 9 and which may also carry a value outside that
 * root; only decoding is provided. A set extension bit means the value follows as a small number.
 * Otherwise an index constrained to 10 values is read and mapped to itself.
 */
package unnamed;

import java.io.IOException;

/**
 * Extensible integer value with a root range of 0 to 9
 *
 */
public final class HeaderBlock
    extends IntValueBase
{

    /**
     * Decode the Integer from the specified stream using Aligned Packed Encoding Rules (PER)
     * utilizing the extended root.
     *
     * @param input Input stream
     *
     * @throws DecodeException PER decode error
     * @throws IOException End of stream encountered
     */
    public final void readFrom(Asn1Reader input)
        throws DecodeException, IOException
    {
        // Read the extension bit
        boolean flag;
        // The assignment inside the condition stores the extension bit; when it is set, the root
        // switch below is skipped.
        if (flag = input.readBit()) {
            value = (int)input.readSmallNumber();
        } else {
            // Determine the value being processed
            long enumValue = input.readIndex(10);

            // Try to assign a mapping
            switch ((int)enumValue) {
                case 0x0:
                    value = 0;
                    break;

                case 0x1:
                    value = 1;
                    break;

                case 0x2:
                    value = 2;
                    break;

                case 0x3:
                    value = 3;
                    break;

                case 0x4:
                    value = 4;
                    break;

                case 0x5:
                    value = 5;
                    break;

                case 0x6:
                    value = 6;
                    break;

                case 0x7:
                    value = 7;
                    break;

                case 0x8:
                    value = 8;
                    break;

                case 0x9:
                    value = 9;
                    break;

                // An index outside 0 to 9 raises InvalidValueException carrying that index.
                default:
                    // Throw an exception for invalid index
                    throw new InvalidValueException((int)enumValue);
            }
        }
    }

}
