/*
 * A BoundedInteger restricted to the range 0 to 1, using the same range for reading and writing so
 * a written value reads back unchanged.
 */
package unnamed;

import java.io.IOException;














public final class FlagValue
    extends BoundedInteger
{

    public FlagValue() {
        super();
    }

    public FlagValue(final long value) {
        super(value);
    }

    public void read(final Decoder decoder)
        throws ParseException,
               IOException
    {
        decodeRanged(decoder, 0L, 1L);
    }

    public void write(final Encoder encoder)
        throws ParseException,
               IOException
    {
        encodeRanged(encoder, 0L, 1L);
    }
}
