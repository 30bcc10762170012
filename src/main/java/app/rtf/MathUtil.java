package app.rtf;

import pdf.Angles;

/**
 * Each method passes its arguments straight to a Angles conversion.
 */
public class MathUtil {
    public static double roundValue(double value) {
        return Angles.pointsFromPixels96(value);
    }

    public static double computeValue(double value, double dpi) {
        return Angles.toPointsAtDpi(value, dpi);
    }

    public static double truncateValue(double value) {
        return Angles.pixelsFromPoints96(value);
    }


}
