package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a View Canvas for a Map.
 * It handles rendering and controlling the
 * View of a Map.
 */

public final class MapView extends Map {
	/**
	 * Tiles source.
	 */
	private final TileManager tileLoader;

	/**
	 * Coordinate mapping model.
	 */
	private final MercatorProjection tileGrid;
	/**
	 * Zoom level.
	 */
	private int zoom;
	/**
	 * Width of the canvas.
	 */
	private final int viewWidth;

	/**
	 * Height of the canvas.
	 */
	private final int viewHeight;
	/**
	 * X pixel position of the view's left edge.
	 */
	private int originX;
	/**
	 * Y pixel position of the view's top edge.
	 */
	private int originY;
	/**
	 * A cached version of the BoxViewport
	 * covered by this Map.
	 */
	private Viewport cachedBounds = null;
	/**
	 * Loading text.
	 */
	private String loadingText;

	/**
	 * A Map Listener.
	 */
	private MapChangeListener listener;
	/**
	 * TRUE if redraw is required.
	 */
	private boolean needsRedraw = false;
	/**
	 * Vector of debug strings.
	 */
	public static Vector debugLog;
	/**
	 * Start time for debug logging.
	 */
	public static long startTime = System.currentTimeMillis();

	/**
	 * Size of tiles in pixels.
	 */
	private final int tileSize;

	/**
	 * Create a new MapView
	 * with a specified view size and initial bounds.
	 */
	public MapView(int width, int height, MapChangeListener ml, Viewport initialBounds, SettingsStore provider)
			throws MapException {
		if (width <= 0 || height <= 0 || initialBounds == null)
			throw new IllegalArgumentException();

		// initialize class variables
		this.viewWidth = width;
		this.viewHeight = height;

		// load map tile model
		this.tileLoader = new TileManager(this, provider.url);

		// set projection
		tileGrid = new MercatorProjection();

		// initialize variables
		this.tileLoader.mapListener = ml;
		this.tileLoader.loadListener = this;
		this.listener = ml;
		// set size of tiles
		this.tileSize = tileGrid.tileSize;

		// set zoom and positioning
		validateBounds(initialBounds);
		centerOn(initialBounds);
	}

	/**
	 * Set the view origin so that the center coordinates align with the
	 * center of the view.
	 */
	private void centerOn(Viewport bounds) {
		ConnectionContext pt = null;

		if (bounds instanceof CircleViewport)
			pt = ((CircleViewport) bounds).center;
		else if (bounds instanceof BoxViewport)
			pt = ((BoxViewport) bounds).getCenter();
		else
			pt = ((Polygon) bounds).getCenter();

		originX = this.tileGrid.toPixelX(pt, this.zoom)
				- this.viewWidth / 2;
		originY = this.tileGrid.toPixelY(pt, this.zoom)
				- this.viewHeight / 2;
	}

	/**
	 * Ensure that there is some area of the view that actually displays
	 * tiles.
	 */
	private void validateBounds(Viewport bounds) throws MapException {
		BoxViewport b = bounds.getBoundingBox(0.0F);
		ConnectionContext nw = new ConnectionContext(b.getCorners()[1].latitude, b.getCorners()[0].longitude, 0);
		ConnectionContext se = new ConnectionContext(b.getCorners()[0].latitude, b.getCorners()[1].longitude, 0);

		boolean ok = false;
		// 0 <= zoom <= supportedZooms - 1
		int z = this.tileGrid.levels - 1;
		double spanX = se.longitude - nw.longitude;

		// horizontal check: find the deepest level at which the view
		// width covers the bounds
		while (z >= 0) {
			if (!(this.tileGrid.getResolution(z) * this.viewWidth >= spanX)) {
				--z;
				continue;
			}
			if (this.tileGrid.getWorldSize(z) < this.viewWidth)
				throw new MapException("Cannot create map, since not " + "enough tiles to cover map width.");
			break;
		}

		// vertical check, continuing from the level found above
		while (z >= 0) {
			int topY = this.tileGrid.toPixelY(nw, z);
			int bottomY = this.tileGrid.toPixelY(se, z);

			if (bottomY - topY > this.viewHeight) {
				--z;
				continue;
			}
			if (this.tileGrid.getWorldSize(z) < this.viewHeight)
				throw new MapException("Cannot create map, since not" + " enough tiles to cover map height.");

			ok = true;
			break;
		}

		if (!ok)
			throw new MapException();
		this.zoom = z;
	}

	// ================ RENDERING ROUTINES ================

	public final void paint(Object canvas, boolean block)
			throws MapException {
		// make sure canvas is a Graphics
		if (canvas instanceof Graphics)
			;
		else
			throw new MapException("Cannot render on:" + canvas);
		Graphics g = (Graphics) canvas;

		// render the tiles
		drawTiles(block, g);

		// start the tileloader fetcher
		this.tileLoader.startFetch();

		// if the renderer is synchronized and redraw needed
		// then wait until the tile loader is idle and draw the tiles again.
		if (block && this.needsRedraw) {
			synchronized (this) {
				while (this.tileLoader.pendingTiles.size() > 0
						|| this.tileLoader.tileStore.pendingCheckCount() > 0) {
					try {
						wait();
					} catch (InterruptedException exc) {
						break;
					}
				}
			}
			drawTiles(block, g);
			this.needsRedraw = false;
		}
	}

	/**
	 * Draw the visible tiles, the loading text and the debug overlay.
	 */
	private void drawTiles(boolean block, Graphics g) {
		try {
			g.setClip(0, 0, this.viewWidth, this.viewHeight);
			g.setColor(0x0000ff);

			int maxTileIndex = MercatorProjection.maskForLevel(this.zoom);
			int tileColumn = this.originX / this.tileSize;
			Image tImg = null;
			// for every vertical column of tiles in the viewport
			for (int x = -this.originX % this.tileSize; x < this.viewWidth; x += this.tileSize, tileColumn++) {
				int row = 0, y = 0;

				// wrap around horizontally
				if (tileColumn > maxTileIndex)
					tileColumn = 0;

				// for every horizontal row of tiles in the viewport
				for (row = this.originY / this.tileSize, y = -this.originY
						% this.tileSize; y <= this.viewHeight && row <= maxTileIndex; y += this.tileSize, row++) {
					try {
						// if the tile exists, draw it
						MapTile tm = this.tileLoader.getTile(tileColumn, row,
								zoom);
						tImg = tm.getImage();
						if (tImg != null) {
							g.drawImage(tImg, x, y, (Graphics.TOP
									| Graphics.LEFT));
						}
						// if we still need to fetch tiles, mark it!
						if (block && tm.state != 2) {
							this.needsRedraw = true;
						}
					} catch (OutOfMemoryError ex) {
						logDebug("OutOfMemoryError in TilemapImage");
						this.tileLoader.evictOldest(1);
					}
				}
			}

			// print loading text
			if (!block && this.loadingText != null) {
				g.setColor(0, 0, 0xff);
				g.setFont(DisplayHolder.textFont);
				g.fillRect(0, 0, g.getFont().stringWidth(this.loadingText),
						g.getFont().getHeight());
				g.setColor(0xff, 0xff, 0xff);
				g.drawString(this.loadingText, 0, 0, (Graphics.TOP
						| Graphics.LEFT));
			}

			if (DisplayHolder.debugEnabled) {
				Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
						Font.SIZE_SMALL);

				g.translate(0, f.getHeight());
				// draw debug
				g.setFont(f);
				g.setColor((0xffffff));
				g.fillRect(0, 0, this.viewWidth, g.getFont().getHeight());
				g.setColor(0, 0, 0);
				g.drawString(BuildInfo.getInfo() + " " + this.tileLoader.getStatus() + " Z:" + this.zoom, 0, 0, (Graphics.TOP
						| Graphics.LEFT));
				if (debugLog != null)
					for (int i = 0; i < debugLog.size(); i++) {
						g.translate(0, f.getHeight());
						g.drawString((String) debugLog.elementAt(i), 0, 0, (Graphics.TOP
								| Graphics.LEFT));
					}
			}
		} catch (OutOfMemoryError ex) {
			System.out.println("Caught " + ex);
			this.tileLoader.evictOldest(1);
		}
	}

	/**
	 * Wake up a thread waiting on this map.
	 */
	public final void wakeUp() {
		synchronized (this) {
			notify();
		}
	}

	// ================ GEOMETRY ================

	/**
	 * Return a representation of the current bounding box.
	 */
	public final Viewport getArea() {
		if (this.cachedBounds == null) {
			double north = this.tileGrid.toLatitude(this.originY, this.zoom);
			double west = this.tileGrid.toLongitude(this.originX, this.zoom);
			double south = this.tileGrid.toLatitude(this.originY
					+ this.viewHeight, this.zoom);
			double east = this.tileGrid.toLongitude(this.originX
					+ this.viewWidth, this.zoom);
			try {
				this.cachedBounds = new BoxViewport((new ConnectionContext(south,
						west, 0)), new ConnectionContext(north, east, 0));
			} catch (MapException ex) {
				return null;
			}
		}
		return this.cachedBounds;
	}

	/**
	 * Set the zoom level, keeping the current view center.
	 */
	public final void setZoom(int newZoom) throws MapException {
		if (!this.tileGrid.isValidLevel(newZoom))
			throw new MapException("Not valid zoom level.");

		// new origin is at old center
		ConnectionContext showCenter = this.getCoordinate(this.viewWidth / 2,
				this.viewHeight / 2);
		this.originX = this.tileGrid.toPixelX(showCenter, newZoom)
				- this.viewWidth / 2;
		this.originY = this.tileGrid.toPixelY(showCenter, newZoom)
				- this.viewHeight / 2;
		this.zoom = newZoom;

		this.tileLoader.reset();
		this.cachedBounds = null;
		if (this.listener != null)
			this.listener.mapChanged(this);
	}

	/**
	 * Get a coordinate from a display position.
	 */
	public final ConnectionContext getCoordinate(int x, int y) {
		double west = this.tileGrid.toLongitude(this.originX + x, this.zoom);
		double north = this.tileGrid.toLatitude(this.originY + y, this.zoom);

		return (new ConnectionContext(north, west, 0));
	}

	/**
	 * Get the display position of a coordinate.
	 */
	public final int[] getPixel(ConnectionContext pt) {
		if (this.cachedBounds == null)
			this.getArea();

		if (this.cachedBounds != null) {
			int x = this.tileGrid.toPixelX(pt, this.zoom)
					- this.originX;
			int y = this.tileGrid.toPixelY(pt, this.zoom)
					- this.originY;

			return (new int[] { x, y });
		} else
			return null;
	}

	/**
	 * Return the current zoom.
	 */
	public final int getZoom() {
		return this.zoom;
	}

	/**
	 * Return TRUE if zoom is valid.
	 */
	public final boolean isValidZoom(int zoom) {
		return this.tileGrid.isValidLevel(zoom);
	}

	/**
	 * Center the view on location.
	 */
	public final void setCenter(ConnectionContext at)
			throws MapException {
		this.originX = this.tileGrid.toPixelX(at, this.zoom)
				- this.viewWidth / 2;
		this.originY = this.tileGrid.toPixelY(at, this.zoom)
				- this.viewHeight / 2;

		this.cachedBounds = null;
	}

	/**
	 * Scroll view.
	 */
	public final void pan(int ox, int oy) throws MapException {
		long worldMax = this.tileGrid.getWorldSize(this.zoom);
		// throw exception if validation fails
		if (!(this.originX + ox >= 0)
				|| !(this.originX + this.viewWidth + ox < worldMax)
				|| !(this.originY + oy >= 0)
				|| !(this.originY + this.viewHeight + oy < worldMax)) {
			throw new MapException("Cannot pan, since would fall off "
					+ "earth edges.");
		}
		// shift origin
		this.originX += ox;
		this.originY += oy;

		this.cachedBounds = null;
	}

	/**
	 * Get the view width.
	 */
	public final int getWidth() {
		return this.viewWidth;
	}

	/**
	 * Get the view height.
	 */
	public final int getHeight() {
		return this.viewHeight;
	}

	// ================ DEBUG ================

	/**
	 * Simple debugger.
	 */
	public static void logDebug(String s) {
		if (debugLog == null)
			debugLog = new Vector();
		if (debugLog.size() > 10)
			debugLog.removeElementAt(0);
		debugLog.addElement((System.currentTimeMillis() - startTime) / 1000
				+ ":" + s);
	}

	/**
	 * Clears the loading status text.
	 */
	public final void clearLoading() {
		this.loadingText = null;
		if (this.listener != null)
			this.listener.mapChanged(this);
	}

	/**
	 * Sets the text for how many bytes are loaded.
	 */
	public final void setLoadingProgress(int total) {
		if (total > 1024)
			this.loadingText = "Loading.. [" + total / 1024 + "Kb]";
		else
			this.loadingText = "Loading.. [" + total + "b]";
		if (this.listener != null)
			this.listener.mapChanged(this);
	}
}
