package pdf;

/// <summary>
/// Utility class for resolving functions that operate on common math objects.
/// </summary>
public class MathUtils {
    /// <summary>
    /// Returns the logarithm with base <paramref name="base"/> of <paramref name="value"/>.
    /// </summary>
    /// <param name="value">The value to take the logarithm of.</param>
    /// <param name="base">The base.</param>
    /// <returns>The logarithm.</returns>
    public static double logBase(double value, double base) {
        // Dividing by log(1) = 0 would give infinity, so base 1 returns NaN instead. Example:
        // logBase(8, 2) = 3.
        if (base == 1.0D)
            return Double.NaN;
        if (value != 1.0D && (base == 0.0D || base == Double.POSITIVE_INFINITY))
            return Double.NaN;
        else
            return Math.log(value) / Math.log(base);
    }

    private static final double[] POWERS_OF_TEN = {1.0D, 10D, 100D, 1000D, 10000D, 100000D, 1000000D, 10000000D, 100000000D,
            1000000000D, 10000000000D, 100000000000D, 1000000000000D, 1e13D, 1e14D, 1e15D};

    /**
     * The places must be between 0 and 15. Halves round to even: roundToPlaces(1.25, 1) computes
     * rint(12.5) = 12 and returns 1.2.
     */
    public static double roundToPlaces(double d, int i) {
        double d1 = POWERS_OF_TEN[i];
        return round(d1 * d) / d1;
    }

    public static long round(double d) {
        // NaN becomes 0, and results outside the long range are clamped by the cast.
        return (long) Math.rint(d);
    }
}
