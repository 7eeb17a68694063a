/*
 * Encodes and decodes a value restricted to 0 or 1, written as an index among two alternatives.
 */
package unnamed;

import java.io.IOException;

public final class DateValue extends IntValueBase
{
    public final void decode(Asn1Reader reader) throws ParseException, IOException
    {
        // The bound 2 allows two alternatives; any decoded index other than 0 or 1 throws
        // InvalidValueException.
        long encoded = reader.decodeIndex(2L);
        int code = (int)encoded;
        switch(code)
        {
            case 0:
                value = 0;
                break;

            case 1:
                value = 1;
                break;

            default:
                throw new InvalidValueException(code);
        }
    }

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        // A value outside 0..1 throws before anything is written.
        switch(value)
        {
            case 0:
                writer.encodeIndex(0, 2L);
                break;

            case 1:
                writer.encodeIndex(1, 2L);
                break;

            default:
                throw new InvalidValueException(value);
        }
    }
}
