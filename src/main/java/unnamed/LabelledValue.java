/*
 * A coordinate with a text label.
 */
package unnamed;

/**
 * A value with a label
 *
 */
public final class LabelledValue
{
    /** The value */
    public ConnectionContext value;
    
    /** The label */
    public String label;
}
