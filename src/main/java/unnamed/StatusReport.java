/*
 * Pairs a code with a label; the cast keeps only the low 8 bits, so 200 becomes -56.
 */
package unnamed;

public final class StatusReport {
    public byte   code;
    public String label;
    
    public StatusReport(int code, String label) {
        this.code  = (byte)code;
        this.label = new String(label);
    }
    
}
