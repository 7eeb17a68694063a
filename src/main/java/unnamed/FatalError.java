/*
 * Error subclass with an optional message, so catch (Exception) blocks do not catch it.
 */
package unnamed;

public final class FatalError extends Error {
	public FatalError() {
		super();
	}
	public FatalError(String message) {
		super(message);
	}
}
