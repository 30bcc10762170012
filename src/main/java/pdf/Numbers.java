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

    public static double degreesToRadians(double degrees) {
        return toRadians(degrees);
    }

    public static double radiansToDegrees(double radians) {
        return toDegrees(radians);
    }

    /**
     * Degrees given as a fixed-point angle's whole value, returned in radians.
     */
    public static double fromFixedAngle(double degrees) {
        return toRadians(degrees);
    }

    /**
     * Radians returned in degrees, the unit of a fixed-point angle.
     */
    public static double toFixedAngle(double radians) {
        return toDegrees(radians);
    }

    public static double sin(double radians) {
        return Math.sin(radians);
    }
}
