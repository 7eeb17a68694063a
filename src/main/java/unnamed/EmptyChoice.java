/*
 * Offers one shared instance for an empty value, which prints as "NULL".
 */
package unnamed;

public final class EmptyChoice extends Asn1Base {
    public static final EmptyChoice NULL = new EmptyChoice();

    public final String toString() {
        return "NULL";
    }

}
