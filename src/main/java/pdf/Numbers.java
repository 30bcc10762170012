package pdf;

/**
 * Conversions between degrees and radians.
 */
public final class Numbers {

    private Numbers() {
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180D;
    }

    public static double toDegrees(double radians) {
        return radians * 180D / Math.PI;
    }

    public static double sin(double radians) {
        return Math.sin(radians);
    }
}
