/*
 * Writes a value in 0..16383 after an extension bit. When the extra list is non-null and
 * non-empty, the value is followed by the list size minus one, the presence bits and the entries.
 */
package unnamed;

import java.io.IOException;

/**
* UARFCN value with optional extensions.
* */
public final class UarfcnReport extends Asn1Base {
	public Asn1Integer uarfcnNt;

	public OptionalFieldList uarfcnExtras;

	public final void encode(Asn1Writer aw)
			throws DecodeException, IOException {
		boolean hasExtras = (this.uarfcnExtras != null) && !(this.uarfcnExtras.elements.isEmpty());
		aw.writeBoolean(hasExtras);

		if ( this.uarfcnNt != null) {
			this.uarfcnNt.encodeRanged(aw, 0, 16383);
		} else
			throw new MissingFieldException("uarfcn_Nt");
		if (hasExtras) {
			int optional = 0;
			if (this.uarfcnExtras != null)
				optional += this.uarfcnExtras.elements.size();
			// The size is sent minus one, so two entries are written as 1.
			aw.writeUnsigned(optional - 1);
			if (this.uarfcnExtras != null && this.uarfcnExtras.elements.size() > 0)
				this.uarfcnExtras.writePresence(aw);
			if (this.uarfcnExtras != null && this.uarfcnExtras.elements.size() > 0)
				this.uarfcnExtras.write(aw);
		}
	}

}
