/*
 * Represents one map tile at a grid position and zoom, along with its image data. All tiles share
 * two 64x64 placeholder images: one labelled "Loading" and one blank. getImage shows the decoded
 * image when there is one, the loading placeholder while state is 1, and the blank one otherwise.
 * verify decodes bytes into the image, and getKey hands over the stored raw bytes once.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapTile implements Credential {
    public static Image loadingImage;
    private static Image emptyImage;
    public int tileX;
    public int tileY;
    public int zoom;
    public Image image = null;
    public byte[] imageBytes;
    public int state = 0;
    
    public MapTile(final int tileX, final int tileY, final int zoom) {
        // Placeholders are created by the first constructor call and reused by all later tiles.
        if (MapTile.loadingImage == null) {
            MapTile.loadingImage = Image.createImage(64, 64);
            final Graphics graphics = MapTile.loadingImage.getGraphics();
            graphics.setColor(200, 200, 200);
            graphics.drawRect(0, 0, 64, 64);
            // The text starts at the tile's middle, centred across it.
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.drawString("Loading", 32, 32, Graphics.HCENTER | Graphics.TOP);
        }
        if (MapTile.emptyImage == null) {
            MapTile.emptyImage = Image.createImage(64, 64);
            final Graphics graphics2 = MapTile.emptyImage.getGraphics();
            graphics2.setColor(200, 200, 200);
            graphics2.drawRect(0, 0, 64, 64);
        }
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
    }
    
    public final Image getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.state == 1) {
            return MapTile.loadingImage;
        }
        return MapTile.emptyImage;
    }
    
	/**
	 * Tries to load the given byte array as an image
	 * @param array the byte array with the image data
	 * @return true if the loading succeeded, false otherwise
	 */
	public final boolean verify(final byte[] array) {
		try {
			// A failed decode returns false and leaves the previous image unchanged.
			image = Image.createImage( array , 0 , array.length );
		} catch (Exception e ) {
			return false;
		}
		return true;
	}
    
    public final String getName() {
        // The name joins x, y and zoom with colons, e.g. "3:5:12".
        return new StringBuffer().append(this.tileX).append(":").append(this.tileY).append(":").append(this.zoom).toString();
    }
    
    /**
     * Returns the stored bytes and clears them, so a second call gets a one-byte array holding 0
     * unless new bytes were set.
     */
    public final byte[] getKey() {
        if (this.imageBytes != null && this.imageBytes.length > 0) {
            final byte[] imageBytes = this.imageBytes;
            this.imageBytes = null;
            return imageBytes;
        }
        return new byte[] { 0 };
    }
}
