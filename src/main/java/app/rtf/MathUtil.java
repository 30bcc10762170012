package app.rtf;

import pdf.UnitConverter;

/**
 * Each method passes its arguments straight to a UnitConverter conversion.
 */
public class MathUtil {
    public static double roundValue(double value) {
        return UnitConverter.toPixelsFromPoint96(value);
    }

    public static double computeValue(double value, double dpi) {
        return UnitConverter.toPointsAtDpi(value, dpi);
    }

    public static double truncateValue(double value) {
        return UnitConverter.pixelsFromPoints96(value);
    }


}
