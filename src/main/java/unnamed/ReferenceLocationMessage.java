/*
 * Encodes a PER sequence whose three fields are all optional. Three presence bits come first in
 * field order, then each non-null field, with timeOfWeek bounded to 0..127.
 */
package unnamed;

import java.io.IOException;

/**
 * Reference location message with an optional sequence, time of week
 * and position.
 */
public final class ReferenceLocationMessage extends PerElement
{
    public SequenceValue sequence;

    public IntegerValue timeOfWeek;

    public PositionValue position;

    public final void encode(PerEncoder e)
        throws CodecException, IOException
    {
        // With every field null, the output is just three zero bits.
        e.writeBit(sequence != null);
        e.writeBit(timeOfWeek != null);
        e.writeBit(position != null);

        if(sequence!=null)
        {
            sequence.encode(e);
        }

        if(timeOfWeek!=null)
        {
            timeOfWeek.encodeBounded(e,0,127);
        }

        if(position!=null)
        {
            position.encode(e);
        }
    }
}
