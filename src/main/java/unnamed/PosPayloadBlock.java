/*
 * Decodes and encodes a sequence with a required Choice2 header, an optional ChoiceMessage2
 * extension, and an optional list whose elements may each be absent. Two presence bits lead the
 * stream, the list's first and then the extension's, yet the list content comes last. The list is
 * carried as a length stored as count minus one, then a presence bit per element, then the present
 * elements in order.
 */
package unnamed;

import java.io.IOException;

public final class PosPayloadBlock extends Asn1Base
{
    public Choice2 header;

    public ChoiceMessage2 extension;

    public OptionalFieldList payloadList;

    public PosPayloadBlock()
    {
    }

    private void clearFields()
    {
        header = null;
        extension = null;
        payloadList = null;
    }

    public final void decode(final Asn1Reader instream)
            throws ParseException, IOException
    {
        clearFields();

        final boolean hasPayloadList = instream.readBoolean();
        final boolean hasExtension = instream.readBoolean();

        header = new Choice2();

        header.decode(instream);

        if (hasExtension)
        {
            extension = new ChoiceMessage2();

            extension.decode(instream);
        }
        else
        {
            extension = null;
        }

        if (hasPayloadList)
        {
            int listLength = instream.readLength();
            // The length is sent as count - 1, so 2 read here means 3 elements. Integer.MAX_VALUE
            // wraps to a negative value, which readPresenceFlags rejects.
            listLength += 1;

            final boolean[] flagSet = readPresenceFlags(instream, listLength);


            if (0 < listLength)
            {
                payloadList = new OptionalFieldList();
                int count = 0;
                for (int i = 0; i < listLength; i++)
                {
                    // Absent elements are kept as null at their index, so positions match the
                    // encoded list.
                    if (flagSet[i])
                    {
                        payloadList.readElement(instream, true, count++);
                    }
                    else
                    {
                        payloadList.setElement(null, count++);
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
        // The array starts at no more than 64 entries and doubles, capped at length, as bits are
        // read, so memory grows only with the bits actually read. For length 200 it goes 64, 128,
        // 200.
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

    public final void encode(final Asn1Writer outstream)
            throws ParseException, IOException
    {
        boolean setListFlag = false;
        // An empty list is sent as absent, so a count - 1 of -1 is never written.
        if ((payloadList != null) && (!payloadList.elements.isEmpty()))
        {
            setListFlag = true;
        }
        outstream.writeBoolean(setListFlag);
        outstream.writeBoolean(extension != null);

        if (header != null)
        {
            header.encode(outstream);
        }
        else
        {
            throw new MissingFieldException("posPayLoad");
        }

        if (extension != null)
        {
            extension.encode(outstream);
        }

        if (setListFlag)
        {
            int listLength = 0;
            
            if (payloadList != null)
            {
                listLength += payloadList.elements.size();
            }

            listLength -= 1;

            outstream.writeLength(listLength);

            if ((payloadList != null) && (payloadList.elements.size() > 0))
            {
                payloadList.writePresence(outstream);
            }

            if ((payloadList != null) && (payloadList.elements.size() > 0))
            {
                payloadList.write(outstream);
            }
        }
    }
}
