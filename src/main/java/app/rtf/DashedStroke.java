/*
 * Renders a text decoration line from startX to endX as pen-drawn elements added to a
 * GraphicsStateStack. draw chooses one base level, or two for special underline types, and
 * drawStroke emits at each level either an offset shadow copy or a darker and a lighter edge copy
 * for embossed or engraved text, then the main line. drawSegment sends each copy either to
 * drawDashed, which builds an open zigzag point list, or to drawSolid, which draws a straight line
 * whose pen may carry a dash pattern from the static tables keyed by underline type.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.Clip;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.PointList;
import pdf.StringUtil;

/**
 * Draws a horizontal or shaped stroke.
 */
class DashedStroke {

    /**
     * Tiled dashed texture definitions.
     */
    private static HashMap dashPatterns = new HashMap();
    static {
        // Keys come in pairs 16 apart (4 and 20, 7 and 23, and so on) with equal patterns.
        // scaledDashes clones an entry before scaling it, so these arrays keep their values.
        dashPatterns.put(Integer.valueOf(4), new float[]{1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(20), new float[]{1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(7), new float[]{6f, 3f});
        dashPatterns.put(Integer.valueOf(23), new float[]{6f, 3f});
        dashPatterns.put(Integer.valueOf(9), new float[]{6f, 1.5f, 1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(25), new float[]{6f, 1.5f, 1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(10),
                new float[]{4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(26),
                new float[]{4.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f});
        dashPatterns.put(Integer.valueOf(39), new float[]{12f, 6f});
        dashPatterns.put(Integer.valueOf(55), new float[]{12f, 6f});
    }

    /**
     * Each value is the total length of the matching dash pattern, for example 6 + 1.5 + 1.5 + 1.5
     * = 10.5 for type 9. The key set matches dashPatterns, and dashPhase uses the value as the
     * repeat length.
     */
    private static HashMap patternScales;
    static {
        patternScales = new HashMap();
        patternScales.put(Integer.valueOf(4), Float.valueOf(3));
        patternScales.put(Integer.valueOf(20), Float.valueOf(3));
        patternScales.put(Integer.valueOf(7), Float.valueOf(9));
        patternScales.put(Integer.valueOf(23), Float.valueOf(9));
        patternScales.put(Integer.valueOf(9), Float.valueOf(10.5f));
        patternScales.put(Integer.valueOf(25), Float.valueOf(10.5f));
        patternScales.put(Integer.valueOf(10), Float.valueOf(12));
        patternScales.put(Integer.valueOf(26), Float.valueOf(12));
        patternScales.put(Integer.valueOf(39), Float.valueOf(18));
        patternScales.put(Integer.valueOf(55), Float.valueOf(18));
    }

    /**
     * Parent style group.
     */
    private StyleGroup context;

    /**
     * Stroke characteristics.
     */
    private TextProperties3 lineStyle;

    /**
     * Main line color.
     */
    private ArgbColor basePaint;

    /**
     * Shadow line color.
     */
    private ArgbColor innerPaint;

    /**
     * Base color for the embossed/engraved edge lines.
     */
    private ArgbColor sidePaint;

    /**
     * H-coord start.
     */
    private float startX;

    /**
     * H-coord end.
     */
    private float endX;

    /**
     * Constructor.
     */
    DashedStroke(StyleGroup context, TextProperties3 lineStyle, ArgbColor basePaint, ArgbColor innerPaint,
                 ArgbColor sidePaint, float startX, float endX) {

        // Fields are stored as given; drawStroke may later replace sidePaint.
        this.context = context;
        this.lineStyle = lineStyle;
        this.basePaint = basePaint;
        this.innerPaint = innerPaint;
        this.sidePaint = sidePaint;
        this.startX = startX;
        this.endX = endX;
    }

    /**
     * Possibly adjust for texture cell width.
     *
     * @return dash phase
     */
    private float dashPhase(float startX, float width) {
        // Hidden lines skip the table lookup, which matches scaledDashes returning a fixed pattern
        // for them.
        if (lineStyle.isHidden()) {
            return 0f;
        }
        // The cast and floatValue need an entry for the type. drawSolid calls this only after
        // scaledDashes found a pattern, and both maps share keys. Example: startX 20, type 7
        // (repeat 9), width 2 gives (20 % 9) / 2 = 1.
        Float repeat = (Float) patternScales.get(Integer.valueOf(lineStyle.getUnderlineType()));
        return (startX % repeat.floatValue()) / width;
    }

    /**
     * Draws a text stroke.
     *
     * @param basePos base level
     * @param graphics graphics state
     */
    private void drawStroke(float basePos, GraphicsStateStack graphics) {
        FloatPoint first = new FloatPoint(startX, basePos);
        FloatPoint last = new FloatPoint(endX, basePos);

        // The shadow copy moves diagonally by the scaled font size. It is drawn before the main
        // line, so the main line is painted over it.
        if (lineStyle.isShadow()) {
            float shadowOffs = RtfPageRenderer.scaleOffset((float) lineStyle.getFontSize());

            drawSegment(new FloatPoint(first.getX() + shadowOffs, first.getY() + shadowOffs),
                        new FloatPoint(last.getX() + shadowOffs, last.getY() + shadowOffs),
                        innerPaint, graphics);

        } else if (lineStyle.isEmbossed() || lineStyle.isEngraved()) {

            // A transparent edge colour becomes white. Because the field itself changes, later
            // calls such as the second level in draw also see white.
            if (sidePaint.isTransparent()) {
                sidePaint = ArgbColor.White;
            }

            ArgbColor darkPaint = RtfPageRenderer.darken(sidePaint);
            ArgbColor lightPaint = RtfPageRenderer.lighten(sidePaint);

            // For embossed text the dark copy shifts by -0.8 on both axes and the light copy by
            // +0.8. Engraved negates the shift, which swaps the side each tone falls on.
            float sign = (lineStyle.isEmbossed()) ? 0.8f : -0.8f;

            drawSegment(new FloatPoint(first.getX() - sign, first.getY() - sign),
                        new FloatPoint(last.getX() - sign, last.getY() - sign),
                        darkPaint, graphics);
            drawSegment(new FloatPoint(first.getX() + sign, first.getY() + sign),
                        new FloatPoint(last.getX() + sign, last.getY() + sign),
                        lightPaint, graphics);
        }
        // The main line is always added last, after any shadow or edge copies.
        drawSegment(first, last, basePaint, graphics);
    }

    /**
     * Draws a simple text stroke part.
     *
     * @param start left point
     * @param end right point
     * @param drawn paint color
     */
    private void drawSegment(FloatPoint start, FloatPoint end,
                             ArgbColor drawn, GraphicsStateStack graphics) {

        // Hidden lines always take the straight path; other types use the zigzag only when
        // RunMerger classes them as break types.
        if (!lineStyle.isHidden() && RunMerger.isBreakType(lineStyle.getUnderlineType())) {
            drawDashed(start, end, drawn, graphics, lineStyle.getUnderlineType());
        } else {
            drawSolid(start, end, drawn, graphics);
        }
    }

    /**
     * Draws a zigzag stroke line.
     *
     * @param start left point
     * @param end right point
     * @param drawn paint color
     * @param graphics graphics object
     * @param dashType dash type
     */
    private void drawDashed(FloatPoint start, FloatPoint end, ArgbColor drawn,
                           GraphicsStateStack graphics, int dashType) {
        DrawingElement polygonPath;

        // Both ends are converted to origin-offset coordinates first, so all vertex maths below
        // works in that space.
        FloatPoint leftPos = graphics.offsetByOrigin(start);
        FloatPoint rightPos = graphics.offsetByOrigin(end);

        // Type 27 gets a wider pen than every other zigzag type.
        float penWidth = (dashType == 27)
                ? 1.5f
                : 1.0f;
        DashedPen graphicsPen = new DashedPen(drawn, penWidth);

        polygonPath = new DrawingElement(graphicsPen);
        graphics.addElement(polygonPath);

        // prepare clipping
        Clip clip = new Clip();
        // The figure stays open, so the last vertex is not joined back to the first.
        clip.setClosed(false);
        polygonPath.addFigure(clip);

        // One vertex every 2 units plus the start point. A span of 9 gives (int) 4.5 + 1 = 5
        // points at x offsets 0, 2, 4, 6, 8. A span under 2 gives just the start point and the
        // loop does not run.
        int pointCount = (int) ((float) (rightPos.getX() - leftPos.getX()) / 2f) + 1;
        float[] coords = new float[pointCount * 2];

        coords[0] = leftPos.getX();
        coords[1] = leftPos.getY();

        float basePos = leftPos.getY();
        float halfBaseWidth = context.getQueue().getAverageWidth() / 2.0f;

        // Vertices alternate about the base line with amplitude half the queue's average width:
        // even i goes to base + half, odd i to base - half. The last vertex can stop short of
        // rightPos.
        for (int i = 0; i < pointCount - 1; i++) {
            coords[2 + i * 2] = leftPos.getX() + (float) (i + 1) * 2.0f;
            if (StringUtil.isOdd(i)) {
                coords[2 + i * 2 + 1] = basePos - halfBaseWidth;
            } else {
                coords[2 + i * 2 + 1] = basePos + halfBaseWidth;
            }
        }

        PointList points = new PointList(coords);
        clip.setPoints(points);
    }

    /**
     * Get dash pattern scaled for line width.
     *
     * @param width line width
     * @return dash pattern
     */
    private float[] scaledDashes(float width) {
        // Hidden lines get a fixed {1, 2} pattern whatever their type.
        if (lineStyle.isHidden()) {
            return new float[] {1, 2};
        }
        float[] result = (float[]) dashPatterns.get(Integer.valueOf(lineStyle.getUnderlineType()));
        if (result == null) {
            return null;
        } else {
            // The table entry is cloned so that scaling does not change the shared array.
            result = (float[]) result.clone();
            // Segments shrink by the width only when it exceeds 1. Width 2 with type 7 gives {3,
            // 1.5}; widths up to 1 keep the table values.
            if (width > 1f) {
                for (int i = 0; i < result.length; i++) {
                    result[i] = result[i] / width;
                }
            }
            return result;
        }
    }

    /**
     * Draws a simple text stroke part.
     *
     * @param start left point
     * @param end right point
     * @param drawn paint color
     */
    private void drawSolid(FloatPoint start, FloatPoint end, ArgbColor drawn,
                          GraphicsStateStack graphics) {
        // Hidden lines use a 1-unit pen; otherwise the queue's average width sets the thickness.
        float baseWidth = (lineStyle.isHidden())
                ? 1.0f
                : context.getQueue().getAverageWidth();

        DashedPen graphicsPen = new DashedPen(drawn, baseWidth);

        float[] dashes = scaledDashes(baseWidth);
        if (dashes != null) {
            graphicsPen.setDashPattern(dashes);
            graphicsPen.setWidth(dashPhase(start.getX(), baseWidth));
        }

        // Both ends pass through offsetByOrigin, the same conversion drawDashed uses.
        DrawingElement e = DrawingElement.createLine(
                graphics.offsetByOrigin(start),
                graphics.offsetByOrigin(end));

        e.setPen(graphicsPen);
        graphics.addElement(e);
    }

    /**
     * Draws the element stroke.
     *
     * @param graphics graphics state stack
     */
    void draw(GraphicsStateStack graphics) {

        // Hidden lines and types RunMerger does not class as special get one stroke at max width
        // plus the average offset. Special types get two strokes, placed with the first two
        // entries of getAverageOffsets.
        if (((lineStyle.isHidden()) || !RunMerger.isSpecialType(lineStyle.getUnderlineType()))) {
            // main stroke render
            drawStroke(context.getMaxWidth() + context.getQueue().getAverageOffset(), graphics);
        } else {
            // fancy styles
            for (int i = 0; i < 2; i++) {
                drawStroke(context.getMaxWidth() + context.getQueue().getAverageOffsets()[i], graphics);
            }
        }
    }
}
