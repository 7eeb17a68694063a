/*
 * Decodes and encodes a PER sequence made of a required tow value and two optional integers,
 * ephemerisRef and correction, each flagged on the wire by a presence bit.
 */
package unnamed;

import java.io.IOException;

public final class GpsTimeData extends PerElement
{
    public TimeValue tow;
    public IntegerValue ephemerisRef;
    public IntegerValue correction;

    private void reset()
    {
        tow = null;
        ephemerisRef = null;
        correction = null;
    }

    public final void decode(PerDecoder d) throws CodecException, IOException
    {
        // Clears fields from an earlier decode, so a reused object keeps nothing from the previous
        // message.
        reset();
        // Both presence bits come before any field, in the same order that encode writes them.
        final boolean hasEphemerisRef = d.readBit();
        final boolean hasCorrection = d.readBit();
        tow = new TimeValue();
        tow.decode(d);

        if (hasEphemerisRef) {
            ephemerisRef = new IntegerValue();
            ephemerisRef.decode(d);
        } else {
            ephemerisRef = null;
        }

        if (hasCorrection) {
            correction = new IntegerValue();
            correction.decode(d);
        } else {
            correction = null;
        }
    }

    public final void encode(PerEncoder e) throws CodecException, IOException
    {
        // A non-null field counts as present; tow has no bit because it is always required.
        e.writeBit(ephemerisRef != null);
        e.writeBit(correction != null);

        if(tow!=null)
        {
            tow.encode(e);
        }
        else
        {
            throw new MissingFieldException("gpsTime");
        }

        if(ephemerisRef!=null)
        {
            ephemerisRef.encode(e);
        }

        if(correction!=null)
        {
            correction.encode(e);
        }

    }
}
