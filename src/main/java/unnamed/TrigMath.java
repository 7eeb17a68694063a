/*
 * Approximates trigonometric and map-projection functions without Math.atan or Math.sinh. The
 * gudermannian function builds atan(sinh x) from a truncated sinh series and a range-reduced
 * rational arctangent. mercatorY evaluates the spherical Mercator ordinate for a latitude in
 * degrees as a series in its sine.
 */
package unnamed;

public final class TrigMath {
    private static double atan(double x) {
        double x2 = x * x;
        double num = (((16.15364129822302 * x2 + 268.42548195503974) * x2 + 1153.029351540485) * x2 + 1780.406316433197) * x2 + 896.7859740366387;
        double denom = ((((x2 + 58.95697050844462) * x2 + 536.2653740312153) * x2 + 1666.7838148816338) * x2 + 2079.33497444541) * x2 + 896.7859740366387;
        return num / denom * x;
    }

    /**
     * Uses tan(π/8) = √2−1 and tan(3π/8) = √2+1 as cutoffs, so the approximation only ever sees
     * small arguments. Large x uses atan(x) = π/2 − atan(1/x), and the middle band uses π/4 +
     * atan((x−1)/(x+1)).
     */
    private static double atanUnsigned(double x) {
        if (x < 0.41421356237309503D) {
            return atan(x);
        }
        if (x > 2.414213562373095D) {
            return 1.5707963267948966D - atan(1.0D / x);
        }
        return atan((x - 1.0D) / (x + 1.0D)) + 0.7853981633974483D;
    }

    private static double atanSigned(double x) {
        if (x > 0.0D) {
            return atanUnsigned(x);
        }
        return -atanUnsigned(-x);
    }

    private static double[] factCoeffs = null;

    /**
     * Sums the first ten odd Taylor terms, x^(2k+1)/(2k+1)!. The reciprocal factorials are
     * computed once and cached. The largest of them, 19!, still fits in a long.
     */
    private static double sinh(double x) {
        if (factCoeffs == null) {
            factCoeffs = new double[10];
            for (int idx = 0; idx < 10; idx++) {
                factCoeffs[idx] = 1.0D / factorial(2 * idx + 1);
            }
        }

        double result = 0.0D;
        for (int idx = 0; idx < 10; idx++) {
            result += factCoeffs[idx] * power(x, 2 * idx + 1);
        }
        return result;
    }

    private static long factorial(int n) {
        long result = 1L;
        while (n > 0) {
            result *= n--;
        }
        return result;
    }

    private static double power(double base, int exp) {
        double result = 1.0D;
        while (exp > 0) {
            result *= base;
            exp--;
        }
        return result;
    }

    public static double gudermannian(double value) {
        return atanSigned(sinh(value));
    }

    /**
     * The loop builds Σ s^(2n)/(2n+1) for n = 0..24 in nested form. Multiplying by s = sin(angle)
     * gives atanh(s), the Mercator y in radians for a unit sphere.
     */
    public static double mercatorY(double angle) {
        double sin = Math.sin(Math.PI * angle / 180.0D);
        double sinSquared = sin * sin;
        double result = 1.0D;
        for (int k = 49; k > 1; k -= 2) {
            result = 1.0D + (k - 2) * sinSquared / k * result;
        }
        result *= sin;
        return result;
    }
}
