/*
 * Builds a fixed-size binary configuration image. It has a version byte, optional header and
 * footer records, 32 entry slots, an optional extras section with 32 slots and an optional trailer
 * section with 32 slots. Callers fill the public fields and set the presence flags, then call
 * toBytes. Each section and slot always takes the same number of bytes whether or not it is
 * present, so every field sits at a fixed offset. Absent parts stay zero because the array is
 * freshly allocated.
 */
package unnamed;

public final class ConfigBlock extends ConfigBase {
    /**
     * Every slot of all three arrays is filled, so toBytes can read the present flag of any index
     * without a null check. The header and footer objects exist from the start, but hasHeaderBlock
     * and hasFooterBlock begin false, so they are not written until a caller sets them.
     */
    public ConfigBlock ()
    {
        this.type = 1;
        this.headerBlock = new HeaderRecord();
        this.footerRecord = new FooterRecord();
        this.entries = new ConfigEntry[32];
        this.extras = new ExtraEntry[32];
        this.trailers = new TrailerEntry[32];
        for (int i = 0; i < 32; i++)
        {
            entries[i] = new ConfigEntry();
            extras[i] = new ExtraEntry();
            trailers[i] = new TrailerEntry();
        }
        this.version = 22;
    }


    /**
     * The total is 1 version byte, plus 9 for the header, plus 9 for the footer, plus 32×60 for
     * the entries, plus 803 for the extras, plus 485 for the trailers. That adds up to
     * 1+9+9+1920+803+485 = 3227, so this must change if any record layout changes.
     */
    public final int getEncodedSize() {
        return 3227;
    }

    /**
     * Writes the sections in a fixed order with a running index i. A present part starts with a
     * 0x01 marker and then its fields. An absent part advances i by its full width, so its marker
     * and body stay 0.
     */
    public final byte[] toBytes() {
        byte[] result = new byte[getEncodedSize()];
        int i = 0;

        result[i++] = version;

        // Skipping 9 bytes keeps the footer at offset 10. The presence byte and the six header
        // fields, plus lowLimit and highLimit, make up those 9 bytes.
        if (!hasHeaderBlock) {
            i += 9;
        } else {
            result[i++] = 0x01;
            result[i++] = headerBlock.mode;
            result[i++] = headerBlock.type;
            result[i++] = headerBlock.timeInterval;
            result[i++] = headerBlock.retryInterval;
            result[i++] = headerBlock.flags;
            result[i++] = headerBlock.options;
            // lowLimit and highLimit belong to this class, not to HeaderRecord, yet they are
            // written only when the header is present.
            result[i++] = lowLimit;
            result[i++] = highLimit;
        }

        if (!hasFooterBlock) {
            i += 9;
        } else {
            result[i++] = 0x01;
            result[i++] = footerRecord.mode;
            result[i++] = footerRecord.type;
            result[i++] = footerRecord.flags;
            result[i++] = footerRecord.options;
            result[i++] = footerRecord.format;
            result[i++] = footerRecord.level;
            result[i++] = footerRecord.count;
            result[i++] = footerRecord.status;
        }

        // Each entry slot is 60 bytes: the marker, 3 single bytes, 10 two-byte fields, 8 four-byte
        // fields and 2 more single bytes.
        for (byte j = 0; j < 32; j++) {
            if (!entries[j].present) {
                i += 60;
            } else {
                result[i++] = 0x01;
                result[i++] = entries[j].id;
                result[i++] = entries[j].category;
                result[i++] = entries[j].flags;
                // Multi-byte fields are stored big-endian: the mask and shift take the high byte
                // first. A short start of 0x1234 is written as 0x12, then 0x34.
                result[i++] = (byte) ((entries[j].start & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].start & 0xFF);
                result[i++] = (byte) ((entries[j].end & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].end & 0xFF);
                result[i++] = (byte) ((entries[j].timestamp & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].timestamp & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].timestamp & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].timestamp & 0xFF);
                result[i++] = (byte) ((entries[j].primaryCode & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].primaryCode & 0xFF);
                result[i++] = (byte) ((entries[j].primaryValue & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].primaryValue & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].primaryValue & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].primaryValue & 0xFF);
                result[i++] = (byte) ((entries[j].secondaryCode & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].secondaryCode & 0xFF);
                result[i++] = (byte) ((entries[j].secondaryValue & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].secondaryValue & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].secondaryValue & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].secondaryValue & 0xFF);
                result[i++] = (byte) ((entries[j].minimum & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].minimum & 0xFF);
                result[i++] = (byte) ((entries[j].maximum & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].maximum & 0xFF);
                result[i++] = (byte) ((entries[j].total & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].total & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].total & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].total & 0xFF);
                result[i++] = (byte) ((entries[j].alternateCode & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].alternateCode & 0xFF);
                result[i++] = (byte) ((entries[j].alternateValue & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].alternateValue & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].alternateValue & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].alternateValue & 0xFF);
                result[i++] = (byte) ((entries[j].backupCode & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].backupCode & 0xFF);
                result[i++] = (byte) ((entries[j].backupValue & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].backupValue & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].backupValue & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].backupValue & 0xFF);
                result[i++] = (byte) ((entries[j].duration & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].duration & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].duration & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].duration & 0xFF);
                result[i++] = (byte) ((entries[j].startDelay & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].startDelay & 0xFF);
                result[i++] = (byte) ((entries[j].endDelay & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].endDelay & 0xFF);
                result[i++] = entries[j].priority;
                result[i++] = entries[j].channel;
                result[i++] = (byte) ((entries[j].lastCode & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].lastCode & 0xFF);
                result[i++] = (byte) ((entries[j].lastValue & 0xFF000000) >> 24);
                result[i++] = (byte) ((entries[j].lastValue & 0xFF0000) >> 16);
                result[i++] = (byte) ((entries[j].lastValue & 0xFF00) >> 8);
                result[i++] = (byte) (entries[j].lastValue & 0xFF);
            }
        }

        // 803 is the marker, plus the 2-byte extraValue, plus 32 slots of 25 bytes each (1+2+800).
        if (!hasExtras) {
            i += 803;
        } else {
            result[i++] = 0x01;
            result[i++] = (byte) ((extraValue & 0xFF00) >> 8);
            result[i++] = (byte) (extraValue & 0xFF);

            for (byte j = 0; j < 32; j++) {
                if (!extras[j].present) {
                    i += 25;
                } else {
                    result[i++] = 0x01;
                    result[i++] = extras[j].id;
                    result[i++] = (byte) ((extras[j].code & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].code & 0xFF);
                    result[i++] = extras[j].type;
                    result[i++] = (byte) ((extras[j].minimum & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].minimum & 0xFF);
                    result[i++] = (byte) ((extras[j].maximum & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].maximum & 0xFF);
                    // The four edge values keep only their low 24 bits, written as 3 big-endian
                    // bytes each. A left of 0x01020304 is written as 02 03 04.
                    result[i++] = (byte) ((extras[j].left & 0xFF0000) >> 16);
                    result[i++] = (byte) ((extras[j].left & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].left & 0xFF);
                    result[i++] = (byte) ((extras[j].top & 0xFF0000) >> 16);
                    result[i++] = (byte) ((extras[j].top & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].top & 0xFF);
                    result[i++] = (byte) ((extras[j].right & 0xFF0000) >> 16);
                    result[i++] = (byte) ((extras[j].right & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].right & 0xFF);
                    result[i++] = (byte) ((extras[j].bottom & 0xFF0000) >> 16);
                    result[i++] = (byte) ((extras[j].bottom & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].bottom & 0xFF);
                    result[i++] = (byte) ((extras[j].period & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].period & 0xFF);
                    result[i++] = (byte) ((extras[j].timeout & 0xFF00) >> 8);
                    result[i++] = (byte) (extras[j].timeout & 0xFF);
                }
            }
        }

        // With no trailers the image can be returned at once, because the remaining 485 bytes are
        // already zero and the length is still 3227.
        if (!hasTrailers) {
            return result;
        }
        result[i++] = 0x01;
        result[i++] = (byte) ((trailerValue & 0xFF000000) >> 24);
        result[i++] = (byte) ((trailerValue & 0xFF0000) >> 16);
        result[i++] = (byte) ((trailerValue & 0xFF00) >> 8);
        result[i++] = (byte) (trailerValue & 0xFF);

        // Each trailer slot is 15 bytes: the marker, 6 single bytes and 4 two-byte fields.
        for (byte j = 0; j < 32; j++) {
            if (!trailers[j].present) {
                i += 15;
            } else {
                result[i++] = 0x01;
                result[i++] = trailers[j].id;
                result[i++] = (byte) ((trailers[j].code & 0xFF00) >> 8);
                result[i++] = (byte) (trailers[j].code & 0xFF);
                result[i++] = trailers[j].type;
                result[i++] = trailers[j].mode;
                result[i++] = (byte) ((trailers[j].interval & 0xFF00) >> 8);
                result[i++] = (byte) (trailers[j].interval & 0xFF);
                result[i++] = trailers[j].flags;
                result[i++] = trailers[j].level;
                result[i++] = (byte) ((trailers[j].minimum & 0xFF00) >> 8);
                result[i++] = (byte) (trailers[j].minimum & 0xFF);
                result[i++] = (byte) ((trailers[j].maximum & 0xFF00) >> 8);
                result[i++] = (byte) (trailers[j].maximum & 0xFF);
                result[i++] = trailers[j].count;
            }
        }
        return result;
    }

    public static final class HeaderRecord {
        public byte mode;
        public byte type;
        public byte timeInterval;
        public byte retryInterval;
        public byte flags;
        public byte options;
    }

    public static final class FooterRecord {
        public byte mode;
        public byte type;
        public byte flags;
        public byte options;
        public byte format;
        public byte level;
        public byte count;
        public byte status;
    }

	/**
	 * Each has* flag decides whether its section is serialized. Its data objects are kept either
	 * way.
	 */
	public boolean hasHeaderBlock;
	public HeaderRecord headerBlock;
	public byte lowLimit;
	public byte highLimit;

	public boolean hasFooterBlock;
	public FooterRecord footerRecord;
	public static final class ConfigEntry {
		public boolean present;
		public byte id;
		public byte category;
		public byte flags;
		public short start;
		public short end;
		public int timestamp;
		public short primaryCode;
		public int primaryValue;
		public short secondaryCode;
		public int secondaryValue;
		public short minimum;
		public short maximum;
		public int total;
		public short alternateCode;
		public int alternateValue;
		public short backupCode;
		public int backupValue;
		public int duration;
		public short startDelay;
		public short endDelay;
		public byte priority;
		public byte channel;
		public short lastCode;
		public int lastValue;
	}

	/**
	 * Slot position is significant: entry j always lands at offset 19 + 60·j, whatever is in the
	 * other slots.
	 */
	public ConfigEntry[] entries;

	public boolean hasExtras;
	public short extraValue;
	public static final class ExtraEntry {
		public boolean present;
		public byte id;
		public short code;
		public byte type;
		public short minimum;
		public short maximum;
		public int left;
		public int top;
		public int right;
		public int bottom;
		public short period;
		public short timeout;
	}

	public ExtraEntry[] extras;

	public boolean hasTrailers;
	public int trailerValue;
	public static final class TrailerEntry {
		public boolean present;
		public byte id;
		public short code;
		public byte type;
		public byte mode;
		public short interval;
		public byte flags;
		public byte level;
		public short minimum;
		public short maximum;
		public byte count;
	}

	public TrailerEntry[] trailers;
	/**
	 * Set to 22 by the constructor and written as the first byte of the image. No other shown code
	 * assigns it.
	 */
	private byte version;


	/**
	 * Both setters store the interval as a 3-bit code from encodeInterval, not as the raw number.
	 * They do nothing if headerBlock is null.
	 */
	public final void setTimeInterval(int interval)
	{ if(headerBlock != null) headerBlock.timeInterval = encodeInterval(interval); }

	public final void setRetryInterval(int interval)
	{ if(headerBlock != null) headerBlock.retryInterval = encodeInterval(interval); }

	/**
	 * Maps a count to a code from 0 to 7 using thresholds that double each step: 1, 5, 10, 20, 40,
	 * 80 and 160. For example, 30 reaches the ≥20 test and gives 0x04, 9 gives 0x02, and anything
	 * of 160 or more gives 0x07.
	 */
	private static byte encodeInterval(int interval)
	{
		if(interval >= 160) return 0x07;
		if(interval >= 80) return 0x06;
		if(interval >= 40) return 0x05;
		if(interval >= 20) return 0x04;
		if(interval >= 10) return 0x03;
		if(interval >= 5) return 0x02;
		if(interval >= 1) return 0x01;
		if(interval == 0) return 0x00;

		// Only negative input reaches this line, and it gets the same code as the largest
		// intervals.
		return 0x07;
	}
}
