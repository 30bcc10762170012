package app.rtf;

import pdf.Clip;
import pdf.FloatPoint;

/**
 * Writes the sides of a framed range (a picture's border) into the drawing of a shape. Each side
 * is an open figure of its own, so the pen strokes it from end to end and the sides are not
 * joined at the corners.
 */
final class RangeBorderWriter {

    private RangeBorderWriter() {
    }

    /**
     * Adds the side from start to end, both already in drawing coordinates, to the drawing held by
     * context.
     */
    static void addRangeBorder(GraphicsState context, FloatPoint start, FloatPoint end) {
        context.getDrawing().addFigure(Clip.polyline(new FloatPoint[] {start, end}, false));
    }
}
