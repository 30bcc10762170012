/*
 * Static conversions between numeric units: integer thousandths to floats, EMU-named divisors to
 * points, points to pixels at a given dpi, twips, fixed point and rotation values. Most integer
 * results go through StringUtil.round. The helpers call one another; for instance, pixelsAtDpi
 * feeds toPixelsAtDpi, toPixelCount and scaleSize, and pixelsFromPoints96 feeds toPixelInt and
 * emuToPixels. Every method is static and no state is kept.
 */
package pdf;

/**
 * Unit conversion utilities.
 */
public class Angles {

    /**
     * Multiplies by 500 before rounding, so 0.25 gives 125.
     */
    public static int toHalfPointsFromPixels(double a) {
        return StringUtil.round(a * 500.0);
    }

    /**
     * Divides by 1000 and then by 12, so 12000 gives 1.0.
     */
    public static float unitsToFeet(int a) {
        return a / 1000F / 12F;
    }

    /**
     * Clamps the input first: the upper bound times 65536 is exactly 2147483647, the largest int,
     * so large positive values saturate instead of wrapping; 1.5 gives 98304.
     */
    public static int toFixedPoint(double value) {
        if (value > 32767.99998474121) {
            value = 32767.99998474121;
        } else if (value < -32768.99998474121) {
            value = -32768.99998474121;
        }
        return StringUtil.round(value * 65536D);
    }

    public static int toPixelsAtDpi(double sourceWidth, double horizontalResolution) {
        return StringUtil.round(pixelsAtDpi(sourceWidth,
                horizontalResolution));
    }

    /**
     * A transparent color is returned as the same instance; any other color is rebuilt from its
     * red, green and blue components only.
     */
    public static ArgbColor copyIfFrozen(
            ArgbColor a) {
        return a.isTransparent() ? a : new ArgbColor(
                a.getRed(), a.getGreen(), a.getBlue());
    }

    /**
     * Each integer coordinate is treated as thousandths, so (1500, -250) becomes (1.5, -0.25).
     */
    public static FloatPoint toPoint(
            Point a) {
        return new FloatPoint(thousandthToFloat(
                a.getX()), thousandthToFloat(a.getY()));
    }

    public static Rectangle2 toRect(IntRect c) {
        return new Rectangle2(thousandthToFloat(c.getX()),
                thousandthToFloat(c.getY()),
                thousandthToFloat(c.getWidth()),
                thousandthToFloat(c.getHeight()));
    }

    /**
     * Each of the four fields goes through emuToPoints, which divides by 12700, and is narrowed to
     * float; 12700 gives 1.0.
     */
    public static Rectangle2 roundRect(Rectangle2 c) {
        return new Rectangle2(
                (float) emuToPoints(
                c.getX()),
                (float) emuToPoints(
                c.getY()),
                (float) emuToPoints(
                c.getWidth()),
                (float) emuToPoints(
                c.getHeight()));
    }

    /**
     * Scale and dpi must both be positive, or IllegalArgumentException is thrown. Each side is
     * scaled, then converted from points to pixels at dpi and rounded, so a width of 72 at scale 1
     * and 96 dpi gives 96.
     */
    public static IntSize scaleSize(
            Dimension a, float s, double dpi) {
        if (s <= 0.0F) {
            throw new IllegalArgumentException(
                    "Parameter name: scale");
        }
        if (dpi <= 0.0D) {
            throw new IllegalArgumentException(
                    "Parameter name: dpi");
        }
        return new IntSize(toPixelsAtDpi(a.getWidth() * s,
                dpi), toPixelsAtDpi(a.getHeight() * s, dpi));
    }

    public static Dimension toSize(IntSize a) {
        return new Dimension(thousandthToFloat(a.getWidth()),
                thousandthToFloat(a.getHeight()));
    }

    /**
     * Divides by 60000 to get degrees before converting, so 5400000 gives π/2.
     */
    public static double rotationToRadians(double rotation) {
        return Numbers.toRadians(rotation / 60000D);
    }

    /**
     * Inverse of toFixedPoint: 98304 gives 1.5.
     */
    public static double fromFixedPoint(int fp) {
        return (double) fp / 65536D;
    }

    /**
     * Rounds up instead of to nearest and never returns less than 1; 10 points at 96 dpi is 13.33
     * and gives 14, and 0 gives 1.
     */
    public static int toPixelCount(double a, double dpi) {
        return Math.max((int) Math.ceil(pixelsAtDpi(
                a, dpi)), 1);
    }

    public static double radiansToRotation(double a) {
        // Inverse of rotationToRadians: π/2 radians gives 5400000.
        return Numbers.toDegrees(a) * 60000D;
    }

    /**
     * 36 units at 72 dpi is half of 1440, giving 720.
     */
    public static int toTwips(double a, double dpi) {
        return StringUtil.round((a / dpi) * 1440D);
    }

    /**
     * Scales by 60/25, so 25 gives 60.
     */
    public static int toHundredthsPixel(int a) {
        return StringUtil.round((a * 60D) / 25D);
    }

    public static double toMillisFromPt(double a) {
        return 60000D * a;
    }

    public static double toPointsAtDpi(double a, double dpi) {
        return (a / dpi) * 72D;
    }

    public static double halfToDouble(int span) {
        return (double) span / 2D;
    }

    /**
     * Treats the input as points at 72 per inch, so 72 at 300 dpi gives 300.
     */
    public static double pixelsAtDpi(double a, double horizontalResolution) {
        return (a / 72D) * horizontalResolution;
    }

    public static double eighthsToDouble(int span) {
        return (double) span / 8D;
    }

    /**
     * Uses a fixed 96 dpi, so 72 gives 96.
     */
    public static int toPixelInt(double a) {
        return StringUtil.round(pixelsFromPoints96(a));
    }

    public static double pointsFromEmu(double emu) {
        return emu / 0.0028346457984298468D;
    }

    public static int toQuarterUnits(int a) {
        return StringUtil.round(a * 2.5D);
    }

    public static double toPoints(double a) {
        return 72D * a;
    }

    public static double twentiethsToDouble(int span) {
        return (double) span / 20D;
    }

    public static double twipsToMm(int span) {
        return (double) span / 56.69291338582678D;
    }

    public static int toPixelsFromPoints(double pointValue) {
        return StringUtil.round(pointsFromEmu(
                pointValue));
    }

    public static double mmToPoints(double a) {
        return a * 2.834645669291339D;
    }

    public static double twoFortiethsToDouble(int span) {
        return (double) span / 240D;
    }

    public static int mmToTwips(double a) {
        return StringUtil.round(a *
                56.69291338582678D);
    }

    public static int twipsToEmu(int a) {
        return StringUtil.round(a * 635D);
    }

    public static double emuIntToPoints(int span) {
        return (double) span / 12700D;
    }

    public static int mmToPixelInt(double a) {
        return StringUtil.round(mmToPixels(a));
    }

    public static double mmToPixels(double a) {
        return (a * 96D) / 25.4D;
    }

    public static double emuToInches(int emu) {
        return (double) emu / 914400D;
    }

    public static double cmToPoints(double a) {
        return a * 28.34645669291339D;
    }

    /**
     * Divides by 12700 first and then converts at 96 dpi, so 12700 gives about 1.333.
     */
    public static float emuToPixels(int units) {
        return (float) pixelsFromPoints96(
                (double) units / 12700D);
    }

    public static double toPointsFromPica(double a) {
        return a * 12D;
    }

    public static double thirtySixThousandthsToDouble(int span) {
        return (double) span / 36000.00000000001D;
    }

    /**
     * 96 pixels gives 72.
     */
    public static double pointsFromPixels96(double p) {
        return toPointsAtDpi(p, 96D);
    }

    public static float thousandthToFloat(int thousandths) {
        return (float) thousandths / 1000F;
    }

    public static double pointsToInches(double span) {
        return span / 72D;
    }

    public static int fiftyToInt(int span) {
        return 50 * span;
    }

    public static double pixelsFromPoints96(double a) {
        return pixelsAtDpi(a, 96D);
    }

    /**
     * Integer division truncates toward zero, so 149 gives 2 and -149 gives -2; fiftyToInt(2)
     * gives 100, so the pair is an exact round trip only for multiples of 50.
     */
    public static int intFiftieths(int span) {
        return span / 50;
    }

    public static double twelfthsFromPoints(double a) {
        return a / 12D;
    }

    public static float halfThousandthToFloat(
            int i) {
        return (float) i / 500F;
    }

    public static int toHalfPoints(double a) {
        return StringUtil.round(a * 2D);
    }

    public static int toEighthPoints(double a) {
        return StringUtil.round(a * 8D);
    }

    public static int toTwentiethPoints(double a) {
        return StringUtil.round(a * 20D);
    }

    public static double fromTwentieths(double span) {
        return span / 20D;
    }

    public static int toTwips1440(double a) {
        return StringUtil.round(a * 1440D);
    }

    public static int toEmuFromPoints12700(double a) {
        return StringUtil.round(a * 12700D);
    }

    public static double emuToPoints(double emu) {
        return emu / 12700D;
    }

    public static int toThousandths(double a) {
        return StringUtil.round(a * 1000D);
    }

}
