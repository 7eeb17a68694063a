/*
 * Encodes a PER sequence of eight required bounded integers, from nid to refSeconds, followed by
 * an optional correction list whose single presence bit leads the message. Each integer is written
 * in declaration order within its own fixed range. A null integer stops the encode with a
 * MissingFieldException naming that field.
 */
package unnamed;

import java.io.IOException;

public final class ReferenceEphemerisMessage extends PerElement
{
    public IntegerValue nid;

    public IntegerValue sid;

    public IntegerValue baseId;

    public IntegerValue baseLat;

    public IntegerValue baseLong;

    public IntegerValue refPn;

    public IntegerValue weekNumber;

    public IntegerValue refSeconds;

    public ElementList correction;

    public final void encode(PerEncoder e)
        throws CodecException, IOException
    {
        // Only slot 1 is used; an empty correction list counts as absent, since its count is sent
        // less one.
        boolean isArrayPresent[] = new boolean[2];
        if(correction!=null && !correction.items.isEmpty())
        isArrayPresent[1] = true;
        e.writeBit(isArrayPresent[1]);

        // Field order and the bounds passed to encodeBounded, such as 0..511 for refPn, fix the
        // wire layout, so changing either changes the message format.
        if(nid!=null)
        {
            nid.encodeBounded(e,0,65535);
        }
        else throw new MissingFieldException("refNID");

        if(sid!=null)
        {
            sid.encodeBounded(e,0,32767);
        }
        else throw new MissingFieldException("refSID");

        if(baseId!=null)
        {
            baseId.encodeBounded(e,0,65535);
        }
        else throw new MissingFieldException("refBASEID");

        if(baseLat!=null)
        {
            baseLat.encodeBounded(e,0,4194303);
        }
        else throw new MissingFieldException("refBASELAT");

        if(baseLong!=null)
        {
            baseLong.encodeBounded(e,0,8388607);
        }
        else throw new MissingFieldException("reBASELONG");

        if(refPn!=null)
        {
            refPn.encodeBounded(e,0,511);
        }
        else throw new MissingFieldException("refREFPN");

        if(weekNumber!=null)
        {
            weekNumber.encodeBounded(e,0,65535);
        }
        else throw new MissingFieldException("refWeekNumber");

        if(refSeconds!=null)
        {
            refSeconds.encodeBounded(e,0,4194303);
        }
        else throw new MissingFieldException("refSeconds");

        if(isArrayPresent[1])
        {
            int _tmpCnt = 0;
            if (correction != null)
                _tmpCnt += correction.items.size();

            // With four corrections this writes 3, then the presence flags and the elements
            // follow.
            e.writeSmallNumber(_tmpCnt - 1);

            if (correction != null && correction.items.size() > 0) correction.encodePresence(e);
            if (correction != null && correction.items.size() > 0) correction.encodeElements(e);
        }
    }

}
