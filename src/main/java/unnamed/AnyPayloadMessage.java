/*
 * Reads and writes a PER choice with three root alternatives and an extension range. A leading bit
 * selects root or extension, and the alternative number follows it. The chosen alternative is kept
 * in index, counted from 1, and its content in value. The first and third alternatives carry
 * PayloadData, the second carries nothing, and extensions carry ExtensionPayload after alignment.
 * decode and encode must keep the same bit order.
 */
package unnamed;

import java.io.IOException;

public final class AnyPayloadMessage extends PerChoice
{
    public final void decode(PerDecoder d)
        throws CodecException, IOException
    {
        boolean extended;
        if(!(extended = d.readBit()))
        {
            int choice;
            // The wire number starts at 0 while index starts at 1, so a read of 2 gives index 3.
            choice = (int)d.readConstrainedNumber(3L, "index");
            this.index = choice + 1;
            switch(choice)
            {
            case 0:
                {
                    PayloadData temp = null;
                    temp = new PayloadData();
                    temp.decode(d);
                    this.value = temp;
                }
                break;
            case 1:
                {
                    this.value = NullValue.INSTANCE;
                }
                break;
            case 2:
                {
                    PayloadData temp = null;
                    temp = new PayloadData();
                    temp.decode(d);
                    this.value = temp;
                }
                break;
            default:
                throw new UnknownChoiceException(d, choice);
            }
        }
        else
        {
            // Extension numbers start after the three root alternatives: a small number of 0 gives
            // index 4, and 1 gives index 5.
            this.index = 4 + d.readSmallNumber();
            d.align();
            ExtensionPayload temp = null;
            temp = new ExtensionPayload();
            temp.decode(d);
            set(this.index, temp);
        }
    }

    public final void encode(PerEncoder e)
        throws CodecException, IOException
    {
        // Indexes 1 to 3 are root alternatives; for example, index 3 writes bit 0, then 2, then
        // its PayloadData.
        boolean idxIsExt = this.index > 3;
        e.writeBit(idxIsExt);
        if(!idxIsExt)
        {
            e.writeConstrainedNumber(this.index - 1, 3L, "index");
            switch(this.index)
            {
            case 1:
                {
                    PayloadData temp = (PayloadData)this.value;
                    temp.encode(e);
                }
                break;
            // The second alternative has no content, so only the leading bit and its number are
            // written.
            case 2:
                {

                }
                break;
            case 3:
                {
                    PayloadData temp = (PayloadData)this.value;
                    temp.encode(e);
                }
                break;
            default:
                throw new UnknownChoiceException();
            }
        }
        else
        {
            e.writeSmallNumber(this.index - 4);
            ExtensionPayload temp = (ExtensionPayload)this.value;
            e.align();
            temp.encode(e);
        }
    }
}
