package unnamed;

import java.io.IOException;

/**
 * Represents a command message.
 * */
public abstract class BaseCommand extends Codec {
	/**
	 * The ProtocolMessage carried by this command.
	 */
	public ProtocolMessage envelope = new ProtocolMessage();

	/**
	 * Construct from session data.
	 */
	public BaseCommand(int sessionId, String deviceId, SessionAck receiver) {
		this();
		this.setSender(sessionId, deviceId, receiver);
	}

	/**
	 * Construct empty.
	 */
	public BaseCommand() {
		this.kind = -81;
		envelope.length = new Asn1Integer(0L);

		this.setVersion(1, 0, 0);
		envelope.message = new PositionChoice();
	}

	/**
	 * Gets the Command Responder.
	 */
	public final SessionAck getEndpoint() {
		return ((this.envelope != null)
				? ((this.envelope.sessionId != null)
				? this.envelope.sessionId.second
				: null)
				: null);
	}

	/**
	 * Decodes a command from bytes; returns null for unsupported types.
	 */
	public static BaseCommand parseMessage(byte[] buffer)
			throws DecodeException, IOException {
		BaseCommand inst = null;

		// create ProtocolMessage
		Asn1Reader ar = new Asn1Reader(buffer, false);
		ProtocolMessage contained = new ProtocolMessage();
		contained.decode(ar);

		// pick the command type from the message choice
		switch (contained.message.choice) {
		case (1): {
			inst = null;
			break;
		}
		case (2): {
			inst = null;
			break;
		}
		case (3): {
			inst = new ConfigRecord(contained);
			break;
		}
		case (4): {
			inst = null;
			break;
		}
		case (5): {
			inst = new BytesRecord(contained);
			break;
		}
		case (6): {
			inst = new GeoPointRecord(contained);
			break;
		}
		case (7): {
			inst = null;
			break;
		}
		case (8): {
			inst = null;
			break;
		}
		case (9): {
			inst = null;
			break;
		}
		default: {
			inst = null;
			break;
		}
		}
		return (inst);
	}

	/**
	 * Returns a byteArray version of this command, with the total length
	 * written into the first two bytes.
	 */
	public final byte[] encode() {
		Asn1Writer aw = new Asn1Writer(false);
		byte[] res = null;
		try {
			this.envelope.encode(aw);
			byte[] b = aw.toBytes();
			res = new byte[aw.getLength()];
			for (int i = 0; i < res.length; i++)
				res[i] = b[i];
			res[0] = (byte) (res.length >>> 8);
			res[1] = (byte) (res.length & 0xff);
		} catch (DecodeException ex) {
			res = null;
		} catch (IOException ex) {
			res = null;
		}
		return res;
	}

	/**
	 * Set the version numbers.
	 */
	public final void setVersion(int major, int minor, int revision) {
		this.envelope.version = new Coordinates();
		this.envelope.version.x = new Asn1Integer(major);
		this.envelope.version.y = new Asn1Integer(minor);
		this.envelope.version.z = new Asn1Integer(revision);
	}

	/**
	 * Set the session id, device id and receiver.
	 */
	public final void setSender(int sessionId, String deviceId,
			SessionAck receiver) {
		// set fields
		int maxLength = deviceId.length();
		byte[] ids = null;
		if (maxLength > 8)
			maxLength = 8;

		// set sender
		this.envelope.sessionId = new OptionalPair();
		this.envelope.sessionId.second = receiver;

		// set sessionId
		this.envelope.sessionId.first = new FirstElement();
		this.envelope.sessionId.first.id = new Asn1Integer(sessionId);

		// set payload
		this.envelope.sessionId.first.payload = new AssistanceChoice();
		// pad device id to 8 bytes
		ids = new byte[8];
		for (int i = 0; i < maxLength; i++) {
			ids[i] = (byte) deviceId.charAt(i);
		}

		SessionId psd = new SessionId(ids);
		this.envelope.sessionId.first.payload.setPayload(psd);
	}

	/**
	 * Counts how often the value, shifted left by 25 bits, can be divided
	 * by 1.1 while it stays at or above a fixed threshold.
	 */
	public static int log110Scaled(long n) {
		n <<= 25;
		long target = 35192185L;
		int rc = 0;
		while (n >= target) {
			n = (n * 100000L) / 110000L;
			rc++;
		}
		return rc;
	}

	/**
	 * Counts how often the value, shifted left by 25 bits, can be divided
	 * by 1.025 while it stays at or above a fixed threshold.
	 */
	public static int log1025Scaled(long n) {
		n <<= 25;
		long target = 33971273L;
		int rc = 0;
		while (n >= target) {
			n = (n * 100000L) / 102500L;
			rc++;
		}
		return rc;
	}

	/**
	 * Returns the base 2 logarithm of the specified number, rounded down to
	 * the nearest integer.
	 */
	public static int floorLog2(long n) {
		int rc = 0;
		while (n >= 2) {
			n /= 2;
			rc++;
		}
		return rc;
	}
}
