/*
 * Reads and writes an integer as an extensible enumeration. A leading bit says whether the value
 * lies outside the root set. Root values 0..16, 100 and 101 are sent as an index in a constrained
 * field of 19 values, where index 17 stands for 100 and index 18 for 101. Any other value sets the
 * bit and is written as a plain unsigned number. readFrom reverses the mapping.
 */
package unnamed;

import java.io.IOException;

/**
* Extensible enumerated integer value.
* */
public final class SparseIntCodec extends
		IntValueBase {
	public SparseIntCodec() {
		super();
	}

	public SparseIntCodec(int value) {
		super(value);
	}

	public final void readFrom(Asn1Reader ar)
			throws DecodeException, IOException {
		// When the extension bit is set, the number read is stored as is, with no index mapping.
		if (ar.readBoolean()) {
			this.value = ar.readUnsigned();
		} else {
			int low = 0;
			// The field holds 19 slots, so valid indexes run from 0 to 18.
			switch (low = (int) ar.readConstrained(19)) {
			case 0:
				this.value = 0;
				break;

			case 1:
				this.value = 1;
				break;

			case 2:
				this.value = 2;
				break;

			case 3:
				this.value = 3;
				break;

			case 4:
				this.value = 4;
				break;

			case 5:
				this.value = 5;
				break;

			case 6:
				this.value = 6;
				break;

			case 7:
				this.value = 7;
				break;

			case 8:
				this.value = 8;
				break;

			case 9:
				this.value = 9;
				break;

			case 10:
				this.value = 10;
				break;

			case 11:
				this.value = 11;
				break;

			case 12:
				this.value = 12;
				break;

			case 13:
				this.value = 13;
				break;

			case 14:
				this.value = 14;
				break;

			case 15:
				this.value = 15;
				break;

			case 16:
				this.value = 16;
				break;

			// Indexes 17 and 18 jump to 100 and 101 rather than continuing the run of small
			// values.
			case 17:
				this.value = 100;
				break;

			case 18:
				this.value = 101;
				break;

			// An index the switch does not map is rejected rather than stored.
			default:
				throw new InvalidValueException(low);
			}
		}
	}

	public final void writeTo(Asn1Writer aw)
			throws DecodeException, IOException {
		boolean isExtRequired = false;
		int x = -1;
		// For example, value 101 gives x = 18 with the bit false, while value 50 gives the bit
		// true and writes 50 itself.
		switch (this.value) {
		case 0:
			x = (int) 0;
			isExtRequired = false;
			break;

		case 1:
			x = (int) 1;
			isExtRequired = false;
			break;

		case 2:
			x = (int) 2;
			isExtRequired = false;
			break;

		case 3:
			x = (int) 3;
			isExtRequired = false;
			break;

		case 4:
			x = (int) 4;
			isExtRequired = false;
			break;

		case 5:
			x = (int) 5;
			isExtRequired = false;
			break;

		case 6:
			x = (int) 6;
			isExtRequired = false;
			break;

		case 7:
			x = (int) 7;
			isExtRequired = false;
			break;

		case 8:
			x = (int) 8;
			isExtRequired = false;
			break;

		case 9:
			x = (int) 9;
			isExtRequired = false;
			break;

		case 10:
			x = (int) 10;
			isExtRequired = false;
			break;

		case 11:
			x = (int) 11;
			isExtRequired = false;
			break;

		case 12:
			x = (int) 12;
			isExtRequired = false;
			break;

		case 13:
			x = (int) 13;
			isExtRequired = false;
			break;

		case 14:
			x = (int) 14;
			isExtRequired = false;
			break;

		case 15:
			x = (int) 15;
			isExtRequired = false;
			break;

		case 16:
			x = (int) 16;
			isExtRequired = false;
			break;

		case 100:
			x = (int) 17;
			isExtRequired = false;
			break;

		case 101:
			x = (int) 18;
			isExtRequired = false;
			break;

		default:
			x = this.value;
			isExtRequired = true;
			break;
		}

		// The bit goes first so the reader knows which of the two forms follows.
		aw.writeBoolean(isExtRequired);
		if (isExtRequired) {
			aw.writeUnsigned(x);
		} else {
			aw.writeConstrained(x, 19);
		}
	}
}
