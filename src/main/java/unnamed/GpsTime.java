/*
 * Encodes and decodes a GPS time made of a time-of-week integer in 0..7559999 and a week number in
 * 0..1023.
 */
package unnamed;

import java.io.IOException;

public final class GpsTime extends Asn1Base
{
    public Asn1Integer gpsTow23b;
    public Asn1Integer gpsWeek;

    private void clear()
    {
        gpsTow23b = null;
        gpsWeek = null;
    }

    public final void decode(Asn1Reader reader) throws ParseException, IOException
    {
        // Old fields are cleared first, so a failed decode leaves the object with only the parts
        // read so far.
        clear();
        gpsTow23b = new Asn1Integer();
        gpsTow23b.decodeRanged(reader, 0L, 7559999L);
        gpsWeek = new Asn1Integer();
        gpsWeek.decodeRanged(reader, 0L, 1023L);
    }

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        // Each field is checked just before it is written. A missing gpsWeek throws after
        // gpsTOW23b is already in the writer.
        if(gpsTow23b == null)
        {
            throw new MissingFieldException("gpsTOW23b");
        }
        gpsTow23b.encodeRanged(writer, 0L, 7559999L);
        if(gpsWeek == null)
        {
            throw new MissingFieldException("gpsWeek");
        }
        else
        {
            gpsWeek.encodeRanged(writer, 0L, 1023L);
            return;
        }
    }
}
