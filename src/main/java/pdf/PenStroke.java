/*
 * Adapts a DashedPen to a Java 2D Stroke by building one BasicStroke in the constructor and
 * delegating createStrokedShape to it. The pen's getOpacity value becomes the line width, and
 * getWidth becomes the dash phase. A non-empty dash pattern is scaled by the line width before
 * use.
 */
package pdf;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;

// Stroke built from a pen's width, cap, join, miter limit and dash pattern
public class PenStroke implements Stroke
{
    private BasicStroke internal;

    public PenStroke(DashedPen pen)
    {
        if (pen == null)
        {
            throw new IllegalArgumentException("Pen cannot be null");
        }

        int basicCap = toBasicCap(pen.getCapStyle());

        if (pen.getDashPattern().length == 0)
        {
            internal = new BasicStroke(
                pen.getOpacity(),
                basicCap,
                pen.getLineJoin(),
                pen.getMiterLimit());
        }
        else
        {
            // Cloned so that scaling edits a copy, leaving the pen's own pattern untouched.
            float[] dashPattern = (float[])pen.getDashPattern().clone();

            scaleDashPattern(basicCap, pen.getOpacity(), dashPattern);

            internal = new BasicStroke(
                pen.getOpacity(),
                basicCap,
                pen.getLineJoin(),
                pen.getMiterLimit(),
                dashPattern,
                pen.getWidth());
        }
    }

    /**
     * The BasicStroke itself: Graphics2D draws a BasicStroke thinner than a pixel as a one-pixel
     * line, where a shape stroked through this wrapper would cover no pixel at all.
     */
    public BasicStroke getBasicStroke()
    {
        return internal;
    }

    @Override
    public Shape createStrokedShape(Shape shape)
    {
        return internal.createStrokedShape(shape);
    }

    private int toBasicCap(int penCap)
    {
        // Pen cap 2 maps to CAP_ROUND (1); 0, 1 and any other value map to CAP_BUTT (0).
        switch (penCap)
        {
            case (0):
                return 0;

            case (2):
                return 1;

            case (1):
            default:
                return 0;
        }
    }

    private void scaleDashPattern(int lineCap, float width, float[] pattern)
    {
        float scale = Math.max(width, (float)1);

        // toBasicCap returns only 0 or 1, so flat is true exactly for round caps: each dash gains
        // 1 and each gap loses 1 before scaling.
        boolean flat = lineCap != 0;

        for (int i = 0; i < pattern.length; i++)
        {
            if (StringUtil.isEven(i))
            {
                float dash = pattern[i];
                if (flat)
                {
                    dash += 1F;
                }
                // Example: pattern [3, 1] with width 2 gives [8, 0] with round caps and [6, 2]
                // with butt caps; widths below 1 scale by 1.
                pattern[i] = dash * scale;
            }
            else
            {
                float space = pattern[i];
                if (flat)
                {
                    space -= 1F;
                }
                pattern[i] = space * scale;
            }
        }
    }
}
