/*
 * Error code object fixed to 26, passed to ErrorCodeBase.
 */
package unnamed;

public final class InvalidCodeError extends ErrorCodeBase {
	
    public InvalidCodeError() {
        super((short)26);
    }
}
