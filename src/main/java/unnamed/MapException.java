/*
 * Checked exception for viewport and provider operations, created with or without a detail
 * message.
 */
package unnamed;














public final class MapException
    extends Exception
{
    public MapException() {
        super();
    }


    public MapException(
        final String detail
    ) {
        super(detail);
    }
}
