/*
 * All methods have empty bodies or return fixed defaults of 0, null or false, so calling them has
 * no effect and declared exceptions are never thrown here.
 */
package unnamed;

public class Map {

	/**
	 * Returns at once whatever the arguments, without waiting.
	 */
	public void paint(final Object target, final boolean block)
			throws InterruptedException, MapException {
	}

	public Viewport getArea() {
		return null;
	}

	public void pan(final int dx, final int dy)
			throws MapException {
	}

	public void setZoom(final int zoom) throws MapException {
	}

	public int getZoom() {
		return 0;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}
	
	public void setCenter(final ConnectionContext center) throws MapException {
	}
	
	/**
	 * Returns null for every position.
	 */
	public ConnectionContext getCoordinate(final int x, final int y) {
		return null;
	}
	
    public int[] getPixel(final ConnectionContext point) {
		return null;
	}
    
    public boolean isValidZoom(final int zoom) {
		return false;
	}
}
