/*
 * Maps a device point to a color for filling shapes from a linear or radial gradient or from a
 * bitmap. prepare must run before getColor: it caches start, end and radius, multiplied by 256
 * when coordinates are relative to the box, computes their deltas, and builds matrix from the
 * object and shader transforms and inverts it. For gradients, getColor turns a point into an index
 * from 0 to 256 into colors, shaped by tileMode through wrapCoordinate. Because that index can
 * reach 256, colors needs 257 entries. The bitmap types read a pixel from image instead.
 */
package unnamed;

/**
 * GradientShader represents a possibly tiled linear or radial
 * gradient, or a bitmap, to use when filling a shape.
 *
 */
public final class GradientShader {

    // Permissible values for type
    public static final int LINEAR_TYPE   = 1;
    public static final int RADIAL_TYPE   = 2;
    public static final int BITMAP_TYPE   = 3;
    public static final int PIXEL_TYPE    = 4;

    /** The image that this shader renders */
    public PixelBuffer image;

    // Properties of a gradient applicable to both types
    public int type;
    public int radius;
    /**
     * A nonzero value means the gradient points are in units of the box and are scaled in prepare.
     */
    public int relative;
    public AffineTransform transform;

    // Points representing the start and end of the gradient
    // Radial gradients use only (x1,y1)
    public int x1, x2;
    public int y1, y2;

    // For a radial gradient, the radius of the gradient
    private int scaledRadius;

    // This matrix maps from path space to color space
    public AffineTransform matrix;

    // Predigested state for mapping a point to a color
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int deltaX;
    private int deltaY;
    private int lengthSquared;
    private int[] colors;

    // Tile mode specifies how to pad the colors
    public static final int SPREAD_TILING = 0;
    public static final int REFLECT_TILING = 1;
    public static final int REPEAT_TILING = 2;
    /**
     * One of the *_TILING constants; any value other than repeat or reflect behaves as spread in
     * wrapCoordinate.
     */
    public int tileMode;

    /**
     * Mirror the coordinate value to handle reflect and repeat tiling
     *
     * @param value      Sampled X or Y coordinate
     * @param loDelta    Ranged adjust value
     * @return           Parallel coordinate value
     */
    private final int wrapCoordinate(int value, int loDelta) {
        // Under reflect or repeat, values above 512 in magnitude keep only their low eight bits,
        // which folds them into 0 to 255 before the checks below.
        if (PathRenderer.abs(value) > 512 && tileMode != SPREAD_TILING) {
            value &= 0xff;
        }

        // Adjust the value if necessary
        if (loDelta > 256) {
            // Only the linear case can pass a loDelta above 256; the radial case passes 0 and
            // never enters this branch.
            if (tileMode == REPEAT_TILING) {
                value += 256;
                if (value < 0) {
                    value += 256;
                }
            } else
            if (tileMode == REFLECT_TILING) {
                // Reverse the value to change direction
                value = -value;
            } else {
                // Spread tiling has no delta
                value = 0;
            }
        }

        // Execute the tiling modes
        if (value > 256) {
            // Example for 300: repeat gives 44, reflect gives 212, and spread gives 256.
            if (tileMode == REPEAT_TILING) {
                value -= 256;
            } else
            if (tileMode == REFLECT_TILING) {
                // Mirror the value
                value = 512 - value;
            } else {
                // Spread tiling
                value = 256;
            }
        }

        // Never allow the value to go out of range
        if (value < 0) {
            // The final clamp keeps the result a valid index from 0 to 256 whatever the mode
            // produced; for example, a negative value under spread becomes 0.
            value = 0;
        }
        if (value > 256) {
            value = 256;
        }
        return value;
    }

    /**
     * Returns the sampled color value
     *
     * @param x  Starting horizontal position
     * @param y  Starting vertical position
     */
    public final int getColor(int x, int y) {
        switch (type) {

            case RADIAL_TYPE:
                // Distance of the point from the center
                int rx = (x - startX);
                int ry = (y - startY);
                int rd  = PathRenderer.fixedPow(rx, ry);
                int cp  = PathRenderer.divFixed(rd, scaledRadius) >> 8;

                // Normalize the closest point
                return colors[wrapCoordinate(cp, 0)];


            case LINEAR_TYPE:
                // The start and end distances for the point
                int xs = (x - startX);
                int ys = (y - startY);
                int xl = (endX - x);
                int yl = (endY - y);
                int np = PathRenderer.mulFixed(xs, deltaX) + PathRenderer.mulFixed(ys, deltaY);
                int ps = PathRenderer.divFixed(np, lengthSquared);
                int ne = PathRenderer.mulFixed(xl, deltaX) + PathRenderer.mulFixed(yl, deltaY);
                int pe = PathRenderer.divFixed(ne, lengthSquared);

                int sp = PathRenderer.divFixed(ps, lengthSquared) >> 8;
                int se = PathRenderer.divFixed(pe, lengthSquared) >> 8;

                // Normalize the closest point
                return colors[wrapCoordinate(sp, se)];


            // Sample from a bitmap
            case BITMAP_TYPE:
                // Coordinates drop their low eight bits before sampling; BITMAP_TYPE clamps at the
                // edges while PIXEL_TYPE repeats.
                return sampleBitmap(x >> 8, y >> 8, true);

            case PIXEL_TYPE:
                return sampleBitmap(x >> 8, y >> 8, false);
        }
        // An unrecognized type gives 0.
        return 0;
    }


    /**
     * Prepare for rendering
     *
     * @param object  Affine transform to the Drawable
     * @param box     Drawable bounds
     */
    public final void prepare(AffineTransform object, Rect box) {
        // Create a matrix to map from path space to lineal space
        matrix = new AffineTransform(object);

        // Compute the matrix and constant values
        // for this particular gradient
        if (type == LINEAR_TYPE ||
            type == RADIAL_TYPE)
        {
            // Compute the scale factor relative to the path bounds
            if (relative == 0) {
                // Use the gradient coordinates as they are
                startX = x1;
                // With relative 0 the gradient points and radius are used exactly as given.
                startY = y1;
                endX = x2;
                endY = y2;
                scaledRadius = radius;
            } else {
                // Create a matrix to translate to the correct location in path space
                AffineTransform relMatrix = new AffineTransform();
                // relMatrix is built from the box width, height and top-left corner and is then
                // composed into matrix below.
                relMatrix.scaleX = (box.right - box.left);
                relMatrix.scaleY = (box.bottom - box.top);
                relMatrix.translateX = (box.left);
                relMatrix.translateY = (box.top);

                // Map the values to the translation scaling
                startX = x1 * 256;
                // Relative coordinates are multiplied by 256 here, so a relative x1 of 1 becomes
                // 256.
                startY = y1 * 256;
                endX = x2 * 256;
                endY = y2 * 256;
                scaledRadius = radius * 256;

                // Apply the relative matrix to convert from unit to path space
                matrix.composeReverse(relMatrix);
            }
            
            // Compute the deltas used in the conversion formulas
            deltaX = (endX - startX);
            deltaY = (endY - startY);
            // These cached deltas and lengthSquared are what the linear case of getColor divides
            // and multiplies by.
            lengthSquared = PathRenderer.fixedPow(deltaX, deltaY);
        }

        // Build the conversion matrix from path to color space
        matrix.compose(transform);
        // matrix is replaced by the inverse of the composed transform.
        matrix = matrix.invert();
    }

    /**
     * Handle picking bitmap pixels
     *
     * @param x            Requested horizontal position
     * @param y            Requested vertical position
     * @param clamp        True to clamp, false to repeat
     */
    private int sampleBitmap(int x, int y, boolean clamp) {

        // Safely return the correct color
        if (image == null || image.pixels == null) {
            // A missing image or pixel array returns this fixed color instead of reading pixels.
            return 0xFF7B7B72;
        }

        // Get the vital bitmap info
        int h = image.height;
        int w = image.width;
        int[] pixels = image.pixels;

        // Pad the values
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (y >= h) {
            // Example with h of 10: y of 12 becomes 9 when clamping and 2 when repeating; negative
            // values become 0 in both modes.
            y = (clamp) ? (h - 1) : (y % h);
        }
        if (x >= w) {
            x = (clamp) ? (w - 1) : (x % w);
        }
        
        // Return the pixel color
        int index = (y * w) + x;
        // Pixels are stored row by row, so (x, y) sits at y * w + x.
        return pixels[index];
    }
}
