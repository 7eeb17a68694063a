/*
 * Encodes and decodes an altitude record made of a sign, an altitude in 0..32767, an uncertainty
 * in 0..127 and an optional list of extra fields. Both directions begin with one bit that says
 * whether extra fields follow. Decode reads that bit before the base fields. Encode sets it only
 * when the extra list is non-null and non-empty. After the base fields, the extra part holds the
 * entry count minus one, then one presence bit per entry, then the entries.
 */
package unnamed;

import java.io.IOException;

/**
* Altitude with direction and uncertainty.
* */
public final class AltitudeConfig extends Asn1Base {
	public SignValue altitudeDirection;

	public Asn1Integer altitude;

	public Asn1Integer altUncertainty;

	public OptionalFieldList altitudeExtras;

	private void clear() {
		this.altitudeDirection = null;
		this.altitude = null;
		this.altUncertainty = null;
		this.altitudeExtras = null;
	}

	public final void decode(Asn1Reader ar)
			throws DecodeException, IOException {
		// Resetting first means a reused instance does not keep extras from an earlier decode when
		// the new input has no extension bit.
		this.clear();
// extension bit
		boolean hasExtras = ar.readBoolean();

		SignValue altitudeDirection = this.altitudeDirection = new SignValue();
		altitudeDirection.decode(ar);
		Asn1Integer altitude = this.altitude = new Asn1Integer();
		altitude.decodeRanged(ar, 0, 32767);
		Asn1Integer altUncertainty = this.altUncertainty = new Asn1Integer();
		altUncertainty.decodeRanged(ar, 0, 127);
		if ( hasExtras) {
			// The count is sent minus one, so a stored 0 means one slot and a stored 2 means three
			// slots.
			int optional = ar.readUnsigned() + 1;
			int i = 0;
			boolean presences[] = new boolean[optional];
			// All presence bits are read before any element content, which is the order that
			// encode's writePresence then write produces.
			for (; i < optional; presences[i++] = ar.readBoolean()) {
			}

			if (0 < optional) {
				int extCount = 0;
				this.altitudeExtras = new OptionalFieldList();
				for (int iExt = 0; iExt < optional; iExt++) {
					// Absent slots still take an index, set to null, so positions keep matching
					// the presence bits.
					if (presences[iExt])
						this.altitudeExtras.readElement(ar, true, extCount++);
								else
								this.altitudeExtras.setElement(null, extCount++);			}

			}

			ar.skipExtensions();
		}

	}

	public final void encode(Asn1Writer aw)
			throws DecodeException, IOException {
		// An empty list is treated as no extras, so the count minus one written below is never -1.
		boolean hasExtras = (this.altitudeExtras != null) && !(this.altitudeExtras.elements.isEmpty());
		aw.writeBoolean(hasExtras);

		if ( this.altitudeDirection != null) {
			this.altitudeDirection.encode(aw);
		} else
			throw new MissingFieldException("altitudeDirection");
		if ( this.altitude != null) {
			this.altitude.encodeRanged(aw, 0, 32767);
		} else
			throw new MissingFieldException("altitude");
		if ( this.altUncertainty != null) {
			this.altUncertainty.encodeRanged(aw, 0, 127);
		} else
			throw new MissingFieldException("altUncertainty");
		if (hasExtras) {
			int optional = 0;
			if (this.altitudeExtras != null)
				optional += this.altitudeExtras.elements.size();
			// This mirrors the +1 in decode: three entries are written as 2.
			aw.writeUnsigned(optional - 1);
			if (this.altitudeExtras != null && this.altitudeExtras.elements.size() > 0)
				this.altitudeExtras.writePresence(aw);
			if (this.altitudeExtras != null && this.altitudeExtras.elements.size() > 0)
				this.altitudeExtras.write(aw);
		}
	}

}
