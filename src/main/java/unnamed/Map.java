/*
 * All methods have empty bodies or return fixed defaults of 0, null or false, so calling them has
 * no effect and declared exceptions are never thrown here.
 */
package unnamed;

public class Map {

	/**
	 * Returns at once whatever the arguments, without waiting.
	 */
	public void waitForSignal(final Object pattern, final boolean wait)
			throws InterruptedException, MapException {
	}

	public Viewport getSnapshot() {
		return null;
	}

	public void setRange(final int from, final int to)
			throws MapException {
	}

	public void setInterval(final int interval) throws MapException {
	}

	public int getStatus() {
		return 0;
	}

	public int getCount() {
		return 0;
	}

	public int getErrorCode() {
		return 0;
	}
	
	public void setRequest(final ConnectionContext request) throws MapException {
	}
	
	/**
	 * Returns null for every version and code.
	 */
	public ConnectionContext getRequest(final int version, final int mcc) {
		return null;
	}
	
    public int[] getIndices(final ConnectionContext cxt) {
		return null;
	}
    
    public boolean isSupported(final int network) {
		return false;
	}
}
