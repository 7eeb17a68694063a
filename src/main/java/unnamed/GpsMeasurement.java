/*
 * Reads and writes one GPS measurement record in a fixed order through Asn1Reader and Asn1Writer:
 * two presence flags come first, then range-bounded integers, with the optional Doppler block
 * after doppler0 and the optional angle block at the end. decode clears every field and then fills
 * them in the same order that encode writes them. encode takes the presence flags from whether the
 * optional fields are null and throws MissingFieldException for any required field left null.
 */
package unnamed;

import java.io.IOException;

public final class GpsMeasurement extends Asn1Base {
    public Asn1Integer  svid;                   // integer (0..63)
    public Asn1Integer  doppler0;               // integer (-2048..2047)
    public DopplerInfo  additionalDoppler;
    public Asn1Integer  codePhase;              // integer (0..1022)
    public Asn1Integer  intCodePhase;           // integer (0..19)
    public Asn1Integer  gpsBitNumber;           // integer (0..3)
    public Asn1Integer  codePhaseSearchWindow;  // integer (0..15)
    public AngleInfo    additionalAngle;

    /**
     * Resets every field so that an optional block from an earlier decode does not survive when
     * its flag is now false.
     */
    private void clear() {
        svid                  = null;
        doppler0              = null;
        additionalDoppler     = null;
        codePhase             = null;
        intCodePhase          = null;
        gpsBitNumber          = null;
        codePhaseSearchWindow = null;
        additionalAngle       = null;
    }

    public final void decode(Asn1Reader src) throws DecodeException, IOException {
        clear();
        // The two flags must be read before any field, matching the first two writes in encode.
        boolean hasAdditionalDoppler = src.readBoolean();
        boolean hasAdditionalAngle = src.readBoolean();
        //----------------------------------------------
        svid = new Asn1Integer();
        // Each ranged decode must use the same bounds as the matching encodeRanged call, or the
        // reader and writer fall out of step.
        svid.decodeRanged(src, 0L, 63L);
        //----------------------------------------------
        doppler0 = new Asn1Integer();
        doppler0.decodeRanged(src, -2048L, 2047L);
        //----------------------------------------------
        if(hasAdditionalDoppler) {
            // Present only when the first flag was set; otherwise the field stays null from
            // clear().
            additionalDoppler = new DopplerInfo();
            additionalDoppler.decode(src);
        }
        //----------------------------------------------
        codePhase = new Asn1Integer();
        codePhase.decodeRanged(src, 0L, 1022L);
        //----------------------------------------------
        intCodePhase = new Asn1Integer();
        intCodePhase.decodeRanged(src, 0L, 19L);
        //----------------------------------------------
        gpsBitNumber = new Asn1Integer();
        gpsBitNumber.decodeRanged(src, 0L, 3L);
        //----------------------------------------------
        codePhaseSearchWindow = new Asn1Integer();
        codePhaseSearchWindow.decodeRanged(src, 0L, 15L);
        //----------------------------------------------
        if(hasAdditionalAngle) {
            additionalAngle = new AngleInfo();
            additionalAngle.decode(src);
        }
        //----------------------------------------------
    }

    public final void encode(Asn1Writer dest) throws DecodeException, IOException {
        // The flags are taken from null-ness, so setting an optional field to null is enough to
        // leave it out of the output.
        dest.writeBoolean(additionalDoppler != null);
        dest.writeBoolean(additionalAngle   != null);
        //----------------------------------------------
        if(svid == null) {
            // By the time this throws, dest already holds the two flags and any fields before this
            // one.
            throw new MissingFieldException("svid");
        }else {
            svid.encodeRanged(dest, 0L, 63L);
        }
        //----------------------------------------------
        if(doppler0 == null) {
            throw new MissingFieldException("doppler0");
        }else {
            doppler0.encodeRanged(dest, -2048L, 2047L);
        }
        //----------------------------------------------
        if(additionalDoppler != null) {
            additionalDoppler.encode(dest);
        }
        //----------------------------------------------
        if(codePhase == null) {
            throw new MissingFieldException("codePhase");
        }else {
            codePhase.encodeRanged(dest, 0L, 1022L);
        }
        //----------------------------------------------
        if(intCodePhase == null) {
            throw new MissingFieldException("intCodePhase");
        }else {
            intCodePhase.encodeRanged(dest, 0L, 19L);
        }
        //----------------------------------------------
        if(gpsBitNumber == null) {
            throw new MissingFieldException("gpsBitNumber");
        }else {
            gpsBitNumber.encodeRanged(dest, 0L, 3L);
        }
        //----------------------------------------------
        if(codePhaseSearchWindow == null) {
            throw new MissingFieldException("codePhaseSearchWindow");
        }else {
            codePhaseSearchWindow.encodeRanged(dest, 0L, 15L);
        }
        //----------------------------------------------
        if(additionalAngle != null) {
            additionalAngle.encode(dest);
        }
        //----------------------------------------------
    }

}
