package app.rtf;

import java.util.ArrayList;

import pdf.ArgbColor;
import pdf.Clip;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.FloatPoint;

/**
 * The drawing elements of one border line from start to end. Plain and banded styles are
 * straight lines of a pen; the wave (style 20), double wave (21) and dash-dot-stroked (23) styles
 * draw their own figures inside the band of the given width centred on the line.
 */
final class BorderLines
{
    private BorderLines()
    {
    }

    /** A straight line in the colour, as wide as the band. */
    static DrawingElement createLine(FloatPoint start, FloatPoint end, float width, ArgbColor color)
    {
        return createPenLine(start, end, new DashedPen(color, width));
    }

    /** A straight line drawn with the given pen. */
    static DrawingElement createPenLine(FloatPoint start, FloatPoint end, DashedPen pen)
    {
        DrawingElement line = DrawingElement.createLine(start, end);
        line.setPen(pen);
        return line;
    }

    /** Wave: one wavy line filling the band, drawn a third of the band wide. */
    static DrawingElement createLineStyle20(FloatPoint start, FloatPoint end, float width, ArgbColor color,
                                            boolean startAligned)
    {
        DrawingElement result = new DrawingElement(new DashedPen(color, width / 3));
        result.addFigure(wave(start, end, 0, width / 3, width * 2, startAligned));
        return result;
    }

    /** Double wave: two wavy lines, one on each side of the centre line. */
    static DrawingElement createLineStyle21(FloatPoint start, FloatPoint end, float width, ArgbColor color,
                                            boolean startAligned)
    {
        DrawingElement result = new DrawingElement(new DashedPen(color, width / 6));
        result.addFigure(wave(start, end, -width / 4, width / 6, width * 2, startAligned));
        result.addFigure(wave(start, end, width / 4, width / 6, width * 2, startAligned));
        return result;
    }

    /**
     * Dash-dot-stroked: slanted strokes across the whole band, each followed by a dot on the
     * centre line.
     */
    static DrawingElement createLineStyle23(FloatPoint start, FloatPoint end, float width, ArgbColor color,
                                            boolean startAligned)
    {
        DrawingElement result = new DrawingElement(new DashedPen(color, width / 6));
        float length = length(start, end);
        if (length <= 0 || width <= 0)
        {
            return result;
        }
        float step = width * 1.5f;
        int count = Math.max(1, (int)(length / step));
        // Unless the pattern is aligned to the start, the steps are stretched to end on the end.
        if (!startAligned)
        {
            step = length / count;
        }
        for (int i = 0; i < count; i++)
        {
            float along = i * step;
            if (along >= length)
            {
                break;
            }
            float strokeEnd = Math.min(along + step / 3, length);
            result.addFigure(Clip.polyline(new FloatPoint[] {
                place(start, end, along, width / 2),
                place(start, end, strokeEnd, -width / 2) }));
            float dot = along + step * 2 / 3;
            if (dot < length)
            {
                result.addFigure(Clip.polyline(new FloatPoint[] {
                    place(start, end, dot, 0),
                    place(start, end, Math.min(dot + width / 6, length), 0) }));
            }
        }
        return result;
    }

    private static float length(FloatPoint start, FloatPoint end)
    {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The point at distance along from start towards end, moved by across at right angles to the
     * line (to the right of the drawing direction).
     */
    private static FloatPoint place(FloatPoint start, FloatPoint end, float along, float across)
    {
        float length = length(start, end);
        float ux = length == 0 ? 1 : (end.getX() - start.getX()) / length;
        float uy = length == 0 ? 0 : (end.getY() - start.getY()) / length;
        return new FloatPoint(start.getX() + ux * along - uy * across,
                              start.getY() + uy * along + ux * across);
    }

    /**
     * A sine wave along the line, its centre moved by offset across the line. Eight points are
     * taken per period; unless aligned to the start, the period is stretched so that a whole
     * number of periods fills the line.
     */
    private static Clip wave(FloatPoint start, FloatPoint end, float offset, float amplitude, float period,
                             boolean startAligned)
    {
        float length = length(start, end);
        if (period <= 0 || length <= 0)
        {
            return Clip.polyline(new FloatPoint[] { place(start, end, 0, offset), place(start, end, length, offset) });
        }
        if (!startAligned)
        {
            period = length / Math.max(1, Math.round(length / period));
        }
        ArrayList points = new ArrayList();
        float step = period / 8;
        for (float along = 0; along < length; along += step)
        {
            double phase = 2 * Math.PI * along / period;
            points.add(place(start, end, along, offset + amplitude * (float)Math.sin(phase)));
        }
        double phase = 2 * Math.PI * length / period;
        points.add(place(start, end, length, offset + amplitude * (float)Math.sin(phase)));
        return Clip.polyline((FloatPoint[])points.toArray(new FloatPoint[points.size()]));
    }
}
