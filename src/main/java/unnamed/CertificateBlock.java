/*
 * Decodes a sequence with a required ChoiceReader2 header, five optional single fields and an
 * optional list of optional elements. Six presence bits are read first: the first for the list,
 * the rest for signedInfo, serialNumber, issuer, validity and subject in field order. Each present
 * field is then decoded in that order, the list last, and the reader's endSequence closes the
 * list.
 */
package unnamed;

import java.io.IOException;

public final class CertificateBlock extends Asn1Base
{
    public ChoiceReader2 header;

    public ThreeStateField signedInfo;

    public SessionId serialNumber;

    public EnumValue issuer;

    public SessionId validity;

    public EnumValue subject;

    public OptionalFieldList extensionList;

    public CertificateBlock()
    {
    }

    private void clearFields()
    {
        header = null;
        signedInfo = null;
        serialNumber = null;
        issuer = null;
        validity = null;
        subject = null;
        extensionList = null;
    }

    public final void decode(final Asn1Reader instream)
            throws ParseException, IOException
    {
        // Clearing first means a decode that fails part-way leaves the later fields null rather
        // than holding values from an earlier decode.
        clearFields();

        final boolean hasExtensionList = instream.readBoolean();
        final boolean hasSignedInfo = instream.readBoolean();
        final boolean hasSerialNumber = instream.readBoolean();
        final boolean hasIssuer = instream.readBoolean();
        final boolean hasValidity = instream.readBoolean();
        final boolean hasSubject = instream.readBoolean();

        header = new ChoiceReader2();

        header.decode(instream);

        if (hasSignedInfo)
        {
            signedInfo = new ThreeStateField();

            signedInfo.decode(instream);
        }
        else
        {
            signedInfo = null;
        }

        if (hasSerialNumber)
        {
            serialNumber = new SessionId();

            // Both SessionId fields must decode within 1 to 50.
            serialNumber.decodeRange(instream, 1L, 50L);
        }
        else
        {
            serialNumber = null;
        }

        if (hasIssuer)
        {
            this.issuer = new EnumValue();

            issuer.read(instream);
        }
        else
        {
            issuer = null;
        }

        if (hasValidity)
        {
            validity = new SessionId();

            validity.decodeRange(instream, 1L, 50L);
        }
        else
        {
            this.validity = null;
        }

        if (hasSubject)
        {
            this.subject = new EnumValue();

            subject.read(instream);
        }
        else
        {
            subject = null;
        }

        if (hasExtensionList)
        {

            int listLength = instream.readLength();
            // The stored length is the element count minus one, so 0 read here means a single
            // element.
            listLength += 1;
            
            final boolean[] flagSet = readPresenceFlags(instream, listLength);


            if (0 < listLength)
            {
                extensionList = new OptionalFieldList();
                int count = 0;
                for (int i = 0; i < listLength; i++)
                {
                    // Each element's presence bit chooses between reading it and leaving null in
                    // its slot.
                    if (flagSet[i])
                    {
                        extensionList.readElement(instream, true, count++);
                    }
                    else
                    {
                        extensionList.setElement(null, count++);
                    }
                }
            }

            instream.endSequence();

        }
    }

    private static boolean[] readPresenceFlags(final Asn1Reader instream, final int length)
            throws ParseException, IOException
    {
        if (length < 0)
        {
            throw new IOException("Invalid list length: " + length);
        }
        // The flag array doubles from at most 64, capped at length, so a large length costs memory
        // only as its bits arrive. A negative length, including one wrapped by the + 1 above, is
        // an IOException.
        boolean[] flags = new boolean[Math.min(length, 64)];
        for (int i = 0; i < length; i++)
        {
            if (i == flags.length)
            {
                final boolean[] grown = new boolean[Math.min(length, flags.length * 2)];
                System.arraycopy(flags, 0, grown, 0, flags.length);
                flags = grown;
            }
            flags[i] = instream.readBoolean();
        }
        return flags;
    }

}
