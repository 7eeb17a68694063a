/*
 * Message with tag 17, the ID that MessageParser maps to this class. The constructor ignores the
 * received bytes, and getPayload and getLength report null and 0.
 */
package unnamed;









public final class ReferenceLocation2
    extends ByteBase
{

    public ReferenceLocation2() {
        tag = 17;
    }


    public ReferenceLocation2(final byte[] payload, final int length) {
        this();
    }


    public byte[] getPayload() {
        return null;
    }


    public int getLength() {
        return 0;
    }
}
