/*
 * Shows a map as a server-rendered image. It requests a picture of a bounding box through
 * RequestQueue, draws the latest image at pixel offsets, and converts between pixels and
 * latitude/longitude. Panning only shifts offsetX and offsetY and marks the viewport dirty;
 * applyOffsets later turns the offsets back into a BoxViewport. Every pan, zoom or recentre ends
 * in scheduleRefresh, and while a request is pending those calls throw MapException.
 * onResult installs the new image, resets the offsets and wakes any thread blocked in
 * paint.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public final class MapViewport extends Map implements Task {
    private Timer timer = new Timer();
    private String message;
    private MapChangeListener listener;
    private int width;
    private int height;
    /**
     * Set by requestImage and cleared in onResult; while set, every viewport-changing method
     * refuses to run.
     */
    private HttpRequest pendingRequest;
    private int zoom;
    private MapResponse currentImage;
    private SettingsStore parameters;
    private BoxViewport viewport;
    private TimerTask refreshTask;
    /**
     * Screen position of the current image's top-left corner; changed by panning and centring,
     * reset to zero when a new image arrives.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * True when the offsets have moved since viewport was last derived from them.
     */
    private boolean viewportDirty = false;

    /**
     * checkParameters runs first, so missing settings abort construction before any request. If
     * getBoundingBox throws, viewport stays null and that null is what gets requested.
     */
    public MapViewport(int width, int height, int zoom, MapChangeListener listener, Viewport area, ConnectionContext position, SettingsStore parameters) throws MapException {
        this.width = width;
        this.height = height;
        this.zoom = zoom;
        this.listener = listener;
        this.parameters = parameters;
        this.checkParameters();
        area = RouteSelectionCanvas.computeViewport(area, null, position, null, parameters);

        try {
            this.viewport = area.getBoundingBox(0.0F);
        } catch (MapException e) {
        }

        this.requestImage(this.viewport, position, null);
    }

    /**
     * Draws the image with its top-left corner at the offsets. With no
     * image and block true, the caller waits while a request is pending and then draws whatever
     * arrived. Any message is drawn last, white on a blue box sized to the text.
     */
    public final void paint(Object target, boolean block) throws MapException {
        if (!(target instanceof Graphics)) {
            throw new MapException("Cannot render on:" + target);
        } else {
            Graphics graphics = (Graphics)target;
            if (this.currentImage != null && this.currentImage.image != null) {
                graphics.drawImage(this.currentImage.image, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
            } else if (block) {
                synchronized(this) {
                    while (this.pendingRequest != null) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }

                if (this.currentImage != null && this.currentImage.image != null) {
                    graphics.drawImage(this.currentImage.image, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (this.message != null) {
                graphics.setColor(0, 0, 255);
                graphics.setFont(DisplayHolder.font);
                graphics.fillRect(0, 0, graphics.getFont().stringWidth(this.message), graphics.getFont().getHeight());
                graphics.setColor(255, 255, 255);
                graphics.drawString(this.message, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    /**
     * Brings viewport up to date first. Row 0 skips latitudeAt and takes the latitude of
     * corners()[1], the north edge, directly.
     */
    public final ConnectionContext getCoordinate(int x, int y) {
        try {
            this.applyOffsets();
        } catch (MapException e) {
            return null;
        }

        double longitude = this.longitudeAt(x, this.viewport);
        double latitude = 0.0D;
        if (y != 0) {
            latitude = this.latitudeAt(y, this.viewport);
        } else {
            latitude = this.viewport.getCorners()[1].latitude;
        }

        return new ConnectionContext(latitude, longitude, 0.0F);
    }

    // Inverse Mercator projection of a pixel row, measured from the top edge of the box.
    private double latitudeAt(int y, BoxViewport box) {
        // The scale is getWidth pixels per radian of longitude span. The north edge is projected
        // with TrigMath.mercatorY, y is subtracted, and TrigMath.gudermannian turns the result
        // back into an angle.
        ConnectionContext[] corners = box.getCorners();
        double span = corners[1].longitude - corners[0].longitude;
        double scale = this.getWidth() / Math.toRadians(span);
        int projected = (int)(TrigMath.mercatorY(corners[1].latitude) * scale);
        projected -= y;
        return Math.toDegrees(TrigMath.gudermannian(projected / scale));
    }

    /**
     * Linear in x: for a box from 10.0 to 10.24 degrees and a width of 240, x 120 gives 10.0 +
     * 120·0.24/240 = 10.12. Negative x, or x past the width, extrapolates outside the box, which
     * applyOffsets relies on.
     */
    private double longitudeAt(int x, BoxViewport box) {
        ConnectionContext[] corners = box.getCorners();
        double west = corners[0].longitude;
        double east = corners[1].longitude;
        double span = east - west;
        double delta = x * span / this.getWidth();
        return west + delta;
    }

    /**
     * Inverse of the two pixel converters. x is the longitude fraction times getWidth, and y is
     * the north edge's projected row minus the position's, so y grows southwards from 0 at the top
     * edge. Both are truncated to int.
     */
    public final int[] getPixel(ConnectionContext position) {
        if (this.viewport == null) {
            try {
                this.applyOffsets();
            } catch (MapException e) {
                return null;
            }
        }

        ConnectionContext[] corners = this.viewport.getCorners();
        ConnectionContext southWest = corners[0];
        ConnectionContext northEast = corners[1];
        double span = northEast.longitude - southWest.longitude;
        double delta = position.longitude - southWest.longitude;
        double fraction = delta / span;
        int x = (int)(fraction * this.getWidth());
        double scale = this.getWidth() / Math.toRadians(span);
        int y = (int)(TrigMath.mercatorY(northEast.latitude) * scale);
        int projected = (int)(TrigMath.mercatorY(position.latitude) * scale);
        y -= projected;
        return new int[]{x, y};
    }

    /**
     * For example, dx 40 moves offsetX from 0 to -40, which applyOffsets reads as the view
     * starting 40 pixels into the image.
     */
    public final synchronized void pan(int dx, int dy) throws MapException {
        if (this.pendingRequest == null) {
            this.offsetX -= dx;
            this.offsetY -= dy;
            this.viewportDirty = true;
            this.scheduleRefresh();
        } else {
            throw new MapException("Busy retrieving new image.");
        }
    }

    /**
     * The visible pixel range runs from minus the offset to the image size minus the offset,
     * measured against the box the current image was rendered for. With no image yet the offsets
     * have nothing to measure against, so viewport stays the box last asked for. The code treats
     * corners()[0] as south-west and corners()[1] as north-east.
     */
    private void applyOffsets() throws MapException {
        if (this.viewportDirty && this.currentImage != null) {
            double west;
            double east;
            if (this.offsetX != 0) {
                west = this.longitudeAt(-this.offsetX, this.currentImage.extent);
                east = this.longitudeAt(this.currentImage.image.getWidth() - this.offsetX, this.currentImage.extent);
            } else {
                west = this.currentImage.extent.getCorners()[0].longitude;
                east = this.currentImage.extent.getCorners()[1].longitude;
            }

            double north;
            double south;
            if (this.offsetY != 0) {
                north = this.latitudeAt(-this.offsetY, this.currentImage.extent);
                south = this.latitudeAt(this.currentImage.image.getHeight() - this.offsetY, this.currentImage.extent);
            } else {
                north = this.currentImage.extent.getCorners()[1].latitude;
                south = this.currentImage.extent.getCorners()[0].latitude;
            }

            this.viewport = new BoxViewport(new ConnectionContext(south, west, 0.0F), new ConnectionContext(north, east, 0.0F));
            this.viewportDirty = false;
        }

    }

    public final boolean isValidZoom(int zoom) {
        return true;
    }

    /**
     * A negative direction passes 200 to zoomBy, a positive one passes 50, and zero changes
     * nothing.
     */
    public final synchronized void setZoom(int direction) throws MapException {
        if (this.pendingRequest == null) {
            this.applyOffsets();
            if (direction < 0) {
                this.viewport.setLevel(200);
                this.setViewport(this.viewport);
            } else if (direction > 0) {
                this.viewport.setLevel(50);
                this.setViewport(this.viewport);
            }
        } else {
            throw new MapException("Busy retrieving new image.");
        }
    }

    public final int getZoom() {
        return 0;
    }

    /**
     * Builds the request from the service URL and id in the settings plus the size, zoom and PNG
     * format. If encoding or queueing throws, a failure message is set and no request stays
     * pending. The listener is told either way.
     */
    private void requestImage(Viewport area, ConnectionContext position, ServerEntry[] entries) {
        this.message = "Loading image...";
        this.pendingRequest = new HttpRequest();
        this.pendingRequest.url = (String)this.parameters.lookup("com.pelmerel.studio.sp.url");
        this.pendingRequest.owner = this;

        try {
            this.pendingRequest.data = ProtocolCodec.encodeMapRequest(area, entries, position, this.width, this.height, "image/png", this.zoom, ((Integer)this.parameters.lookup("com.pelmerel.studio.sp.id")).intValue());
            RequestQueue.getInstance().enqueue(this.pendingRequest);
        } catch (Exception e) {
            this.message = "Sorry, mapservice is not available right now.";
            this.pendingRequest = null;
        }

        if (this.listener != null) {
            this.listener.mapChanged(this);
        }

    }

    public final Viewport getArea() {
        try {
            this.applyOffsets();
            return this.viewport.getBoundingBox(0.0F);
        } catch (MapException e) {
            return null;
        }
    }

    /**
     * centerOn measures against the old viewport before it is replaced, shifting the current image
     * so the new area's centre sits mid-screen until the new image arrives.
     */
    private void setViewport(Viewport area) throws MapException {
        if (this.pendingRequest == null) {
            this.applyOffsets();
            ConnectionContext center = area.getBoundingBox(0.0F).getCenter();
            this.centerOn(center);
            this.viewport = area.getBoundingBox(0.0F);
            this.scheduleRefresh();
            if (this.listener != null) {
                this.listener.mapChanged(this);
            }

        } else {
            throw new MapException("Busy retrieving new image.");
        }
    }

    /**
     * Same order as setViewport, but keeps the box size and moves it to position.
     */
    public final synchronized void setCenter(ConnectionContext position) throws MapException {
        if (this.pendingRequest == null) {
            this.applyOffsets();
            this.centerOn(position);
            this.viewport.moveCenterTo(position);
            this.scheduleRefresh();
            if (this.listener != null) {
                this.listener.mapChanged(this);
            }

        } else {
            throw new MapException("Busy retrieving new image.");
        }
    }

    // Requests a new image one second after the last viewport change.
    private void scheduleRefresh() {
        // Cancelling the previous task folds a burst of changes into one request. The task runs on
        // the Timer thread, and if recomputing the viewport fails it shows a message instead of
        // requesting.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        if (this.pendingRequest != null) {
            RequestQueue.getInstance().cancelRequest(this.pendingRequest);
        }

        this.refreshTask = new TimerTask() {
            public final void run() {
                synchronized(MapViewport.this) {
                    // A task replaced while it waited for the lock leaves the request to the new one.
                    if (MapViewport.this.refreshTask != this) {
                        return;
                    }

                    try {
                        MapViewport.refreshViewport(MapViewport.this);
                    } catch (Exception e) {
                        MapViewport.setMessage(MapViewport.this, "Cannot update the viewport.");
                        if (MapViewport.getListener(MapViewport.this) != null) {
                            MapViewport.getListener(MapViewport.this).mapChanged(MapViewport.this);
                        }

                        return;
                    }

                    MapViewport.requestImageFor(MapViewport.this, MapViewport.currentViewport(MapViewport.this), null, null);
                }
            }
        };
        this.timer.schedule(this.refreshTask, 1000L);
    }

    /**
     * For a 240-wide screen and a position at pixel 150, offsetX changes by 120 - 150 = -30.
     */
    private void centerOn(ConnectionContext position) {
        int[] indices = this.getPixel(position);
        this.offsetX += this.width / 2 - indices[0];
        this.offsetY += this.height / 2 - indices[1];
    }

    /**
     * Before any image arrives this is the requested width; the projection uses it as the pixel
     * span of the longitude range.
     */
    public final int getWidth() {
        return this.currentImage != null ? this.currentImage.image.getWidth() : this.width;
    }

    public final int getHeight() {
        return this.currentImage != null ? this.currentImage.image.getHeight() : this.height;
    }

    /**
     * Any missing setting throws MapException without a message.
     */
    private void checkParameters() throws MapException {
        String url = (String)this.parameters.lookup("com.pelmerel.studio.sp.url");
        if (url != null && url.length() != 0) {
            Integer id = (Integer)this.parameters.lookup("com.pelmerel.studio.sp.id");
            if (id == null) {
                throw new MapException();
            } else {
                Viewport defaultViewport = (Viewport)this.parameters.lookup("com.pelmerel.studio.sp.default.viewport");
                if (defaultViewport == null) {
                    throw new MapException();
                }
            }
        } else {
            throw new MapException();
        }
    }

    /**
     * Reads the outcome from pendingRequest rather than the argument. Only HTTP 200 with a
     * decodable image replaces the image and resets the offsets; every other outcome keeps the old
     * image and sets a message. pendingRequest is always cleared and waiters woken, so pan and
     * zoom work again.
     */
    public final synchronized void onResult(HttpRequest request) {
        try {
            if (this.pendingRequest.responseCode != 200) {
                this.message = "Network error. HTTP response code:" + this.pendingRequest.responseCode;
            } else {
                MapResponse image = ProtocolCodec.decodeMapImageResponse(this.pendingRequest.response);
                if (image != null) {
                    this.currentImage = image;
                    this.viewport = this.currentImage.extent.getBoundingBox(0.0F);
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.message = null;
                } else {
                    this.message = "Sorry, no image available.";
                }
            }
        } catch (IOException e) {
            this.message = "Sorry, image decoding error.";
        } catch (MapException e) {
            this.message = "GMS error:" + e.toString();
        }

        this.pendingRequest = null;
        this.notify();

        if (this.listener != null) {
            this.listener.mapChanged(this);
        }

    }

    /**
     * These static accessors let the anonymous TimerTask in scheduleRefresh reach private state.
     */
    public static void refreshViewport(MapViewport map) throws MapException {
        map.applyOffsets();
    }

    public static String setMessage(MapViewport map, String message) {
        return map.message = message;
    }

    public static MapChangeListener getListener(MapViewport map) {
        return map.listener;
    }

    public static BoxViewport currentViewport(MapViewport map) {
        return map.viewport;
    }

    public static void requestImageFor(MapViewport map, Viewport area, ConnectionContext position, ServerEntry[] entries) {
        map.requestImage(area, position, entries);
    }
}
