/*
 * Encodes one required integer constrained to 0 to 511, and throws MissingFieldException when the
 * field is null.
 */
package unnamed;

import java.io.IOException;

public final class PrimaryScramblingCodeBlock extends Asn1Base
{
    public Asn1Integer primaryScramblingCode;


    public final void encode(final Asn1Writer outstream)
            throws ParseException, IOException
    {
        if (primaryScramblingCode != null)
        {
            primaryScramblingCode.encodeRanged(outstream, 0, 511);
        }
        else
        {
            throw new MissingFieldException("primaryScramblingCode");
        }
    }

}
