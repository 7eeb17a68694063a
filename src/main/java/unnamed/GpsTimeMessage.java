/*
 * Decodes and encodes a PER sequence made of a required time-of-week integer bounded to 0..7559999
 * and an optional subsecond integer, flagged by one leading presence bit.
 */
package unnamed;

import java.io.IOException;

public final class GpsTimeMessage extends PerElement
{
    public IntegerValue timeOfWeek;
    public IntegerValue subsecond;   

    private void reset()
    {
        timeOfWeek = null;
        subsecond = null;
    }

    public final void decode(PerDecoder d) throws CodecException, IOException
    {
        reset();
        final boolean hasSubsecond = d.readBit();
        timeOfWeek = new IntegerValue();
        // These bounds must equal the ones used in encode, or the two sides would read and write
        // the field differently.
        timeOfWeek.decodeBounded(d, 0, 7559999);
        if (hasSubsecond) {
            subsecond = new IntegerValue();
            subsecond.decode(d);
        } else {
            subsecond = null;
        }
    }

    public final void encode(PerEncoder e) throws CodecException, IOException
    {
        e.writeBit(subsecond != null);
        if(timeOfWeek!=null)
        {
            timeOfWeek.encodeBounded(e,0,7559999);
        }
        else
        {
            throw new MissingFieldException("gpsTOW");
        }
        if(subsecond!=null)
        {
            subsecond.encode(e);
        }
    }
}
