/*
 * Converts between 8-bit sRGB channel values and linear light with the sRGB transfer curve,
 * clamping out-of-range input.
 */
package pdf;

class SrgbConverter {

    public static double srgbToLinear(int color8Bit) {

        // For example, 10 gives 0.0392, below 0.04045, so the linear segment applies; below 0
        // clamps to 0, above 255 to 1.
        double srgbValue = (double)color8Bit / 255d;

        if (srgbValue < 0.0) {
            return 0.0;
        }

        if (srgbValue <= 0.04045) {
            return srgbValue / 12.92;
        }

        if (srgbValue <= 1.0) {
            return Math.pow((srgbValue + 0.055) / 1.055, 2.4);
        }

        return 1.0;
    }

    public static int linearToSrgbByte(double linear) {
        double srgbValue;
        if (linear < 0.0) {
            srgbValue = 0.0;
        } else if (linear <= 0.0031308d) {
            srgbValue = 12.92d * linear;
        } else if (linear < 1.0d) {
            // The exponent is 1/2.4, the inverse of the one in srgbToLinear.
            srgbValue = 1.055 * Math.pow(linear, 0.4166666666666667) - 0.055;
        } else {
            srgbValue = 1.0;
        }
        return (int)MathUtils.round(srgbValue * 255.0);
    }
}
