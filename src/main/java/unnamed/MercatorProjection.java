/*
 * Converts between geographic coordinates and pixel positions on a Mercator map with 17 zoom
 * levels. The constructor precomputes three tables per level, starting from a 128-pixel world at
 * level 0 and doubling at each level. Longitude maps linearly through degreesPerUnit. Latitude
 * goes through the Mercator formulas; toLatitude and toPixelY evaluate them with hand-written power
 * series instead of Math.exp, asin or sin.
 */
package unnamed;

public final class MercatorProjection
{
    public int tileSize;
    public int levels;
    private double[] degreesPerUnit;
    private double[] radiansScale;
    private double[] offsets;

    public MercatorProjection()
    {
        // tileSize is half the level-0 world width, so level 0 spans 128 pixels.
        tileSize = 64;
        levels = 17;
        degreesPerUnit = new double[levels];
        radiansScale = new double[levels];
        offsets = new double[levels];
        double twoPi = 6.2831853071795862D;
        int unit = tileSize * 2;
        // At level 0 the world is 128 pixels wide, 128/360 ≈ 0.356 pixels per degree, 128/2π ≈
        // 20.37 pixels per radian, and the centre is at 64. At level 16 it is 8388608 pixels wide.
        for(int level = 0; level < levels; level++)
        {
            degreesPerUnit[level] = unit / 360D;
            radiansScale[level] = unit / twoPi;
            offsets[level] = unit / 2;
            unit *= 2;
        }
    }

    /**
     * Returns degrees per pixel: 360/128 = 2.8125 at level 0, halving with each level.
     */
    public final double getResolution(int level)
    {
        if(!isValidLevel(level))
        {
            throw new IllegalArgumentException();
        }
        else
        {
            return 1.0D / degreesPerUnit[level];
        }
    }

    public final boolean isValidLevel(int level)
    {
        if(level >= 0 && level < levels)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Inverse of toPixelX; the level must be 0..16, because only getResolution checks it. At level
     * 0, pixel 128 gives (128 − 64)/0.356 = 180 degrees.
     */
    public final double toLongitude(long pixel, int level)
    {
        return (pixel - offsets[level]) / degreesPerUnit[level];
    }

    // latitude = asin(tanh(y)), with exp and asin computed by power series
    public final double toLatitude(long pixel, int level)
    {
        // ratio is twice the Mercator y in radians, positive above the centre. The loop evaluates
        // e^ratio by Horner's rule on its Taylor series, so (e^ratio − 1)/(e^ratio + 1) equals
        // tanh(y).
        double ratio = (2D * (offsets[level] - pixel)) / radiansScale[level];
        double series = 1.0D;
        for(int n = 29; n > 0; n--)
        {
            series = 1.0D + (ratio / n) * series;
        }

        double term;
        double x;
        double sum;
        term = (x = (series - 1.0D) / (series + 1.0D));
        sum = x;
        // Each pass multiplies the previous term by x²(2k−1)²/(2k(2k+1)), the ratio between
        // successive arcsine series terms. The result is divided by π/180 to give degrees.
        for(int k = 1; k < 29; k++)
        {
            term = (term * x * x * (k + k - 1) * (k + k - 1)) / (k + k) / (k + k + 1);
            sum += term;
        }

        return sum / 0.017453292519943295D;
    }

    // y = offset - atanh(sin(latitude)) * scale, with sin and atanh computed by power series
    public final int toPixelY(ConnectionContext point, int level)
    {
        double latitude = point.latitude;
        double radians = latitude * 0.017453292519943295D;
        double sq = radians * radians;
        // Taylor series of sin up to the x^11 term, nested so each factor reuses sq.
        double series = radians * (1.0D - (sq / 6D) * (1.0D -
                (sq / 20D) * (1.0D - (sq / 42D) * (1.0D - (sq / 72D) * (1.0D - sq / 110D)))));
        double sum = 1.0D;
        // Builds atanh(s)/s = 1 + s²/3 + s⁴/5 + … from the innermost term outward. The latitude-0
        // case gives series 0 and returns the centre offset, 64 at level 0.
        for(int n = 49; n > 1; n = n - 2)
        {
            sum = 1.0D + ((n - 2) * series * series) / n * sum;
        }
        return (int)(offsets[level] - sum * series * radiansScale[level]);
    }

    public final int toPixelX(ConnectionContext point, int level)
    {
        // Longitude 180 at level 0 gives 64 + 180·0.356 = 128, the right edge.
        return (int)(offsets[level] + point.longitude * degreesPerUnit[level]);
    }

    public final long getWorldSize(int level)
    {
        return (long)offsets[level] * 2L;
    }

    /**
     * Returns 2^(level+1) − 1: level 0 gives 1 and level 3 gives 15.
     */
    public static int maskForLevel(int level)
    {
        int mask = 2;
        for(; level > 0; level--)
        {
            mask *= 2;
        }

        return mask - 1;
    }
}
