/*
 * Describes an inset as a fraction of the width or height on each edge, and applies it to
 * rectangles and images. insetBox and insetRect shrink a rectangle by the fractions, expandRect
 * uses only the negative ones, and loadFrom crops decoded image bytes to insetBox of the full
 * image. The hash helpers build a key from image content, from the inset when it has any positive
 * fraction, and from an optional color.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Margins
{
    private double leftFraction;
    private double rightFraction;
    private double topFraction;
    private double bottomFraction;

    public Margins(double leftFraction, double rightFraction, double topFraction, double bottomFraction)
    {
        this.leftFraction = leftFraction;
        this.rightFraction = rightFraction;
        this.topFraction = topFraction;
        this.bottomFraction = bottomFraction;
    }

    public static int hashOf(byte[] imageBytes, Margins inset)
    {
        // Null, zero and all-negative insets add nothing, so they hash the same as the plain image
        // bytes.
        return Md5Guid.fromBytes(imageBytes).hashCode() ^ (inset != null && inset.hasInset() ? inset.hashCode() : 0);
    }

    public static int hashOfWithColor(byte[] imageBytes, Margins inset, ArgbColor color)
    {
        int result = hashOf(imageBytes, inset);

        if (color != null && !ArgbColor.sameColor(color, ArgbColor.TransparentBlack))
        {
            // TransparentBlack is treated like no color, so it keeps the plain image hash.
            result = (result * 397) ^ color.hashCode();
        }

        return result;
    }

    public static boolean isNullOrZero(Margins inset)
    {
        return inset == null || inset.isZero();
    }

    public BitmapImage loadFrom(byte[] imageBytes)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException
    {
        BitmapImage source = new BitmapImage(imageBytes);

        try
        {
            // The crop box is the whole image inset by these fractions; the source is disposed in
            // finally even if cropping throws.
            return source.crop(insetBox(new IntRect(0, 0, source.getWidth(), source.getHeight())));
        }
        finally
        {
            source.dispose();
        }
    }

    public IntRect insetBox(IntRect rect)
    {
        // Negative fractions clamp to 0, so the box never grows. Example: rect 0,0,200,100 with
        // left 0.1, right 0.25 and bottom 0.5 gives edges 20, 0, 150, 50 before rounding.
        double left = rect.getLeft() + (rect.getWidth() * Math.max(0.0, leftFraction));
        double right = rect.getLeft() + (rect.getWidth() * (1.0 - Math.max(0.0, rightFraction)));
        double top = rect.getTop() + (rect.getHeight() * Math.max(0.0, topFraction));
        double bottom = rect.getTop() + (rect.getHeight() * (1.0 - Math.max(0.0, bottomFraction)));

        return IntRect.ofEdges(StringUtil.round(left), StringUtil.round(top), StringUtil.round(right), StringUtil.round(bottom));
    }

    public Rectangle2 insetRect(Rectangle2 rect)
    {
        // Unlike insetBox, there is no clamping: a negative fraction moves the edge outward, so
        // left -0.1 on width 200 puts the left edge 20 before x.
        double left = rect.getX() + (rect.getWidth() * leftFraction);
        double right = rect.getX() + (rect.getWidth() * (1.0 - rightFraction));
        double top = rect.getY() + (rect.getHeight() * topFraction);
        double bottom = rect.getY() + (rect.getHeight() * (1.0 - bottomFraction));

        return Rectangle2.fromEdges(
            (float)left,
            (float)top,
            (float)right,
            (float)bottom);
    }

    public boolean hasInset()
    {
        // Only positive fractions count, while isZero tests for exact zeros, so an all-negative
        // inset is neither zero nor an inset.
        return leftFraction > 0.0 || rightFraction > 0.0 || topFraction > 0.0 || bottomFraction > 0.0;
    }

    public Rectangle2 expandRect(Rectangle2 rect)
    {
        // Only negative fractions matter. Example: left -0.25, right 0, width 100, x 0 gives
        // xScale 1/1.25 = 0.8, x = 100*0.25*0.8 = 20 and x1 = 100. That leaves an 80-wide area,
        // which a 25% expansion grows back to 100.
        double xScale = 1.0 / (1.0 - Math.min(0.0, leftFraction + rightFraction));
        double yScale = 1.0 / (1.0 - Math.min(0.0, topFraction + bottomFraction));
        double left = -Math.min(0.0, leftFraction);
        double right = -Math.min(0.0, rightFraction);
        double top = -Math.min(0.0, topFraction);
        double bottom = -Math.min(0.0, bottomFraction);

        double x = rect.getX() + (rect.getWidth() * left * xScale);
        float width = rect.getWidth();
        float height = rect.getHeight();
        double y = rect.getY() + (height * top * yScale);
        double x1 = rect.getX() + (width * (1.0 - (right * xScale)));
        double y1 = rect.getY() + (height * (1.0 - (bottom * yScale)));

        return Rectangle2.fromEdges((float)x, (float)y, (float)x1, (float)y1);
    }

    public boolean isZero()
    {
        return leftFraction == 0.0 && rightFraction == 0.0 && topFraction == 0.0 && bottomFraction == 0.0;
    }

    @Override
    public int hashCode()
    {
        // Each edge's hash gets a different shift before the XOR, so swapping two edges' fractions
        // usually changes the result.
        return NumberHashes.hashDouble(leftFraction) >> 1
            ^ NumberHashes.hashDouble(rightFraction) << 3
            ^ NumberHashes.hashDouble(topFraction) << 1
            ^ NumberHashes.hashDouble(bottomFraction) >> 3;
    }
}
