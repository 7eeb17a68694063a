package unnamed;

public final class FatalError extends Error {
	public FatalError() {
		super();
	}
	public FatalError(String args0) {
		super(args0);
	}
}
