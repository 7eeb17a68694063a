/*
 * Decodes and encodes a sequence of a reference number constrained to 0 to 7, followed by a
 * ChoiceMessage, in that order both ways. encode throws MissingFieldException naming whichever
 * field is null.
 */
package unnamed;

import java.io.IOException;

public final class ReferenceBlock extends Asn1Base
{
    public Asn1Integer referenceNumber;

    public ChoiceMessage component;

    private void clearFields()
    {
        referenceNumber = null;
        component = null;
    }

    public final void decode(final Asn1Reader instream)
            throws ParseException, IOException
    {
        // Clearing first means a failure while reading referenceNumber leaves component null
        // rather than holding an earlier value.
        clearFields();

        referenceNumber = new Asn1Integer();
        referenceNumber.decodeRanged(instream, 0, 7);

        component = new ChoiceMessage();
        component.readFrom(instream);
    }

    public final void encode(final Asn1Writer outstream)
            throws ParseException, IOException
    {

        if (referenceNumber != null)
        {
            referenceNumber.encodeRanged(outstream, 0, 7);
        }
        else
        {
            throw new MissingFieldException("referenceNumber");
        }

        if (component != null)
        {
            component.writeTo(outstream);
        }
        else
        {
            throw new MissingFieldException("component");
        }
    }

}
