/*
 * Two-way choice between a 4-sized and a 16-sized SessionId. The wire index is 0-based, while
 * choiceTag stores it 1-based: index 0 becomes tag 1 and index 1 becomes tag 2. decode and encode
 * convert between the two, and anything outside the pair throws UnknownChoiceException.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceMessage3 extends Choice
{
    public final void decode(Asn1Reader reader) throws ParseException, IOException
    {
        long index = reader.decodeIndex(2L, "index");
        int choice = (int)index;
        choiceTag = choice + 1;
        switch(choice)
        {
            case 0:
            {
                SessionId id = new SessionId();
                // Lower and upper bounds are equal, so exactly size 4 is accepted.
                id.decodeRange(reader, 4L, 4L);
                value = id;
                break;
            }

            case 1:
            {
                SessionId id = new SessionId();
                id.decodeRange(reader, 16L, 16L);
                value = id;
                break;
            }

            default:
                throw new UnknownChoiceException(reader, choice);
        }
    }

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        // Writes the index before checking the tag. An unset or invalid choiceTag still puts an
        // index into the writer before the exception.
        writer.encodeIndex(choiceTag - 1, 2L, "index");
        switch(choiceTag)
        {
            case 1:
            {
                SessionId id = (SessionId)value;
                id.encodeRange(writer, 4L, 4L);
                break;
            }

            case 2:
            {
                SessionId id = (SessionId)value;
                id.encodeRange(writer, 16L, 16L);
                break;
            }

            default:
                throw new UnknownChoiceException();
        }
    }
}
