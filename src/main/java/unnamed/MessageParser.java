/*
 * Turns a received byte frame into a message object by dispatching on the first byte, the logical
 * channel. Channel 2 is dispatched a second time, on the second byte, which holds the message ID.
 * Several channels yield null. SUPL frames have the channel byte stripped before decoding, and
 * their decode failures are reported to the sink instead of thrown.
 */
package unnamed;













public final class MessageParser {

    private MessageSink sink;

    public MessageParser(
        final MessageSink sink) {
        this.sink = sink;
    }


    /**
     * The case labels are signed values because bytes[0] is a Java byte; for example, -18 matches
     * the unsigned byte 0xEE. bytes must hold at least one byte. Unknown channels throw
     * ProtocolException, whose message gives the channel in unsigned hex.
     */
    public Codec parse(
        final byte[] bytes, final int length)
        throws ProtocolException {

        switch (bytes[0]) {

            case 1:
                return parseAi3 (bytes, length);

            // These four channels are accepted but produce no message, so callers must handle a
            // null result.
            case -18:
                return parseSsb();

            case -86:
                return parseChannelAA();

            case -69:
                return parseChannelBB();

            case -52:
                return parseChannelCC();

            case 2:
                return parseFMessage(bytes, length);

            case -35:
                return parseNmea(bytes, length);

            case -81:
                return parseSupl(bytes, length);

            default:
                throw new ProtocolException(
                        "Invalid Logical Channel: 0x"
                        + Integer.toString(
                            Codec.toUnsigned(bytes[0]),
                            16));
        }
    }

    private static Codec parseSsb()
        throws ProtocolException {

        return null;
    }

    private static Codec parseAi3(
        final byte[] bytes,
        final int length)
        throws ProtocolException {
        return ConfigBase.decode(bytes, length);
    }

    private static Codec parseNmea(
        final byte[] bytes,
        final int length)
        throws ProtocolException {
        return new CrlfString(bytes, length);
    }

    /**
     * The second byte selects the record class. Only some constructors receive length; the rest
     * take the whole array.
     */
    private static Codec parseFMessage(
        final byte[] bytes,
        final int length)
        throws ProtocolException {
        final ByteBase result;

        if (bytes[0] != 2) {
            throw new ProtocolException(
                    "Invalid F Message received: Invalid Channel: 0x"
                    + Integer.toString(Codec.toUnsigned(bytes[0]), 16));
        }

        switch (bytes[1]) {

            case -96:
                result = new ByteValue(bytes);
                break;

            case -95:
                result = new TripleByteRecord(bytes);
                break;

            case 0:
                result = new SimpleRecord(bytes);
                break;

            case 1:
                result = new PlacedObject(bytes);
                break;

            case 4:
                result = new BytePairMessage(bytes);
                break;

            case 16:
                result = new TimeRecord(bytes, length);
                break;

            case 17:
                result = new ReferenceLocation2(bytes, length);
                break;

            case 18:
                result = new AidHeader(bytes);
                break;

            case 19:
                result = new ReferenceLocation(bytes, length);
                break;

            case 21:
                result = new SingleByteValue(bytes);
                break;

            // Message ID 23 is recognized but yields null, whereas unknown IDs throw.
            case 23:
                result = null;
                break;

            default:
                throw new ProtocolException(
                        "Invalid F Message received: Invalid Message ID: 0x"
                        + Integer.toString(Codec.toUnsigned(bytes[1]), 16));
        }

        return result;
    }

    private static Codec parseChannelAA()
        throws ProtocolException {
        return null;
    }

    private static Codec parseChannelBB()
        throws ProtocolException {
        return null;
    }

    private static Codec parseChannelCC()
        throws ProtocolException {
        return null;
    }

    /**
     * This is an instance method because it needs sink. It copies the bytes after the channel
     * byte up to length, the end of the frame, so bytes past it in the array are not decoded. Any
     * exception from decoding is caught, reported as error 14, and turned into a null result.
     */
    private Codec parseSupl(
        final byte[] bytes,
        final int length)
        throws ProtocolException {
        BaseCommand supl = null;
        final byte[] message = new byte[length - 1];

        for (int i = 1; i < length; i++) {
            message[i - 1] = bytes[i];
        }
        try {
            supl = BaseCommand.parseMessage(message);
        } catch (Exception e) {
            sink.reportError(14, "SUPL Message Decoding Error");
        }
        return supl;
    }
}
