/*
 * Decodes and encodes a choice among four alternatives selected by a 4-bit index. The stored
 * choiceTag is the index plus one, and choiceValue holds the decoded object. Index 0 gives an
 * OptionalSevenBitValue, and indexes 1 to 3 each give an Asn1Integer within 0 to 127.
 */
package unnamed;

import java.io.IOException;

public final class IndexedChoice extends Choice
{
    public final void decode(final Asn1Reader instream)
            throws ParseException, IOException
    {
        final int index = (int)instream.readBits(4, "index");

        Object component;
        // Reading index 2 sets choiceTag to 3. Indexes 4 to 15 fit in the 4 bits but throw
        // UnknownChoiceException.
        choiceTag = index + 1;
        switch (index)
        {
            case 0:
                final OptionalSevenBitValue field = new OptionalSevenBitValue();

                field.read(instream);

                component = field;
                break;

            case 1:
                final Asn1Integer intField = new Asn1Integer();

                intField.decodeRanged(instream, 0, 127);

                component = intField;
                break;

            case 2:
                final Asn1Integer intField1 = new Asn1Integer();

                intField1.decodeRanged(instream, 0, 127);

                component = intField1;
                break;

            case 3:
                final Asn1Integer intField2 = new Asn1Integer();

                intField2.decodeRanged(instream, 0, 127);

                component = intField2;
                break;
            default:
                throw new UnknownChoiceException(instream, index);
        }

        choiceValue = component;
    }

    public final void encode(final Asn1Writer outstream)
            throws ParseException, IOException
    {
        // Writes the 1-based tag back as a 0-based index, the inverse of decode.
        outstream.writeBits(choiceTag - 1, 4, "index");
        switch (choiceTag)
        {
            case 1:
                // choiceValue must be of the type that matches choiceTag, or the cast throws
                // ClassCastException.
                final OptionalSevenBitValue field = (OptionalSevenBitValue) choiceValue;

                field.write(outstream);
                break;

            case 2:
                final Asn1Integer intField1 = (Asn1Integer) choiceValue;

                intField1.encodeRanged(outstream, 0, 127);
                break;

            case 3:
                final Asn1Integer intField2 = (Asn1Integer) choiceValue;

                intField2.encodeRanged(outstream, 0, 127);
                break;

            case 4:
                final Asn1Integer intField3 = (Asn1Integer) choiceValue;

                intField3.encodeRanged(outstream, 0, 127);
                break;
            default:
                // Tags outside 1 to 4 have no alternative.
                throw new UnknownChoiceException();
        }
    }
}
