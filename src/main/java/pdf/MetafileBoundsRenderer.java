/*
 * Grows a running minimum and maximum box as drawing callbacks arrive. Points go through the
 * owning MetafileRenderer's current transform, and stroked shapes are padded by half of the pen's
 * getOpacity value. The owner supplies the PageState (transform, pen, text measuring and
 * alignment) and, for lineTo, the current origin, so the callbacks must come in drawing order
 * while that state is current. Rectangle-shaped records add two opposite corners and point lists
 * add every vertex. Text adds the four corners of its aligned box, and arcs, chords and pies add
 * their end points plus side midpoints chosen by quadrant. getBounds is read after replay.
 */
package pdf;

/**
 * Collects the bounding box, in transformed coordinates, of everything a metafile draws. Path,
 * fill mode, clip path and transformed image calls throw instead of being sized.
 */
class MetafileBoundsRenderer extends ContentVisitor
{
    private float minX;

    private float minY;

    private float maxX;

    private float maxY;

    private MetafileRenderer context;

    MetafileBoundsRenderer(MetafileRenderer ownerRenderer)
    {
        // Minima start at Float.MAX_VALUE and maxima at -Float.MAX_VALUE, so the first point added
        // replaces all four.
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        context = ownerRenderer;
    }

    /**
     * Each half-axis from the center belongs to exactly one quadrant: (1,0) is 1, (0,1) is 2,
     * (-1,0) is 3, and (0,-1) and the zero vector are 4. Only 1 to 4 come back, so the default
     * branches in addArcBounds never run.
     */
    private static int quadrantOf(FloatPoint vector)
    {
        if (vector.getX() > 0.0F && vector.getY() >= 0.0F)
            return 1;
        if (vector.getX() <= 0.0F && vector.getY() > 0.0F)
            return 2;
        if (vector.getX() < 0.0F && vector.getY() <= 0.0F)
            return 3;
        return 4;
    }

    /**
     * The inflation pads all sides equally, e.g. point (5,5) with inflation 1 reaches 4 and 6 on
     * both axes.
     */
    private void expandBounds(FloatPoint point, float inflation)
    {
        minX = Math.min(minX, point.getX() - inflation);
        minY = Math.min(minY, point.getY() - inflation);
        maxX = Math.max(maxX, point.getX() + inflation);
        maxY = Math.max(maxY, point.getY() + inflation);
    }

    private void addTextBounds(FloatPoint point, String value)
    {
        PageState currentState = context.getState();
        Dimension measured = currentState.measureText(value);
        // Character spacing counts once per character, e.g. a measured width of 40 for "abcd" with
        // spacing 1 gives 44; the height is used as measured.
        Dimension boundsSize = new Dimension(measured.getWidth()
            + currentState.getCharSpacing() * (value.length()), measured.getHeight());

        FloatPoint[] text =
        {
            point
        };
        // The corners are mapped only through the transform that alignText returns, not through
        // the state's transform again.
        AffineMatrix textTransform = currentState.alignText(text, boundsSize, currentState
            .getFont());

        // The origin is read back from the array after alignText, so the corners use any change
        // that call makes to the point.
        FloatPoint origin = text[0];
        FloatPoint[] corners =
        {
            new FloatPoint(origin.getX(), origin.getY()),
            new FloatPoint(origin.getX() + boundsSize.getWidth(), origin.getY()),
            new FloatPoint(origin.getX(), origin.getY() + boundsSize.getHeight()),
            new FloatPoint(origin.getX() + boundsSize.getWidth(), origin.getY()
            + boundsSize.getHeight()),
        };
        textTransform.transformPoints(corners);
        // Text is not padded by the pen, and addPolylineWithMargin does no transform of its own,
        // since the corners are already mapped.
        addPolylineWithMargin(corners, 0.0F);
    }

    // Adds the arc end points and every axis extreme of the ellipse that the arc sweeps past.
    private void addArcBounds(Rectangle2 sourceBounds, FloatPoint start, FloatPoint end)
    {
        // The end points come first with the pen margin, so an arc that returns early below still
        // adds them.
        float spacing = halfLineWidth();
        addPointsWithMargin(new FloatPoint[]
        {
            start, end
        }, spacing);

        // The center is the middle of sourceBounds, e.g. x 0, y 0, width 10, height 20 gives
        // center (5,10), and a start at (10,10) gives vector (5,0), which is quadrant 1.
        FloatPoint min = new FloatPoint(sourceBounds.getX(), sourceBounds.getY());
        FloatPoint max = new FloatPoint(sourceBounds.getX() + sourceBounds.getWidth(), sourceBounds
            .getY() + sourceBounds.getHeight());
        FloatPoint center = new FloatPoint((min.getX() + max.getX()) / 2.0F, (min.getY() + max
            .getY()) / 2.0F);
        FloatPoint startVector = new FloatPoint(start.getX() - center.getX(), start.getY()
            - center.getY());
        FloatPoint endVector = new FloatPoint(end.getX() - center.getX(), end.getY() - center.getY());
        int startQuadrant = quadrantOf(startVector);
        int endQuadrant = quadrantOf(endVector);
        FloatPoint target;
        // The outer switch takes the start quadrant and the inner switch the end quadrant. Each
        // case adds a fixed set of side midpoints of sourceBounds (left, right, top or bottom edge
        // on the center line) and picks target, which is added after the switch.
        switch (startQuadrant)
        {
        case 1:
            switch (endQuadrant)
            {
            case 1:
                // When both ends lie in quadrant 1, an end vector smaller on both axes than the
                // start returns with only the end points, e.g. start (5,1) and end (4,0.5).
                // Otherwise, e.g. start (4,0.5) and end (5,1), all four midpoints are added. The
                // other same-quadrant cases follow this pattern with their own comparisons.
                if (endVector.getX() < startVector.getX() && endVector.getY() < startVector.getY())
                    return;

                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), min.getY());
                break;

            case 2:
                target = new FloatPoint(center.getX(), min.getY());
                break;

            case 3:
                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), min.getY());
                break;

            case 4:
                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), min.getY());
                break;

            default:
                throw new IllegalStateException("Unknown quarter.");
            }
            break;

        case 2:
            switch (endQuadrant)
            {
            case 1:
                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                target = new FloatPoint(min.getX(), center.getY());
                break;

            case 2:
                if (endVector.getX() < startVector.getX() && endVector.getY() > startVector.getY())
                    return;

                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                target = new FloatPoint(min.getX(), center.getY());
                break;

            case 3:
                target = new FloatPoint(min.getX(), center.getY());
                break;

            case 4:
                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                target = new FloatPoint(min.getX(), center.getY());
                break;

            default:
                throw new IllegalStateException("Unknown quarter.");
            }
            break;

        case 3:
            switch (endQuadrant)
            {
            case 1:
                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), max.getY());
                break;

            case 2:
                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), max.getY());
                break;

            case 3:
                if (endVector.getX() > startVector.getX() && endVector.getY() > startVector.getY())
                    return;

                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                addTransformedPoint(new FloatPoint(max.getX(), center.getY()), spacing);
                target = new FloatPoint(center.getX(), max.getY());
                break;

            case 4:
                target = new FloatPoint(center.getX(), max.getY());
                break;

            default:
                throw new IllegalStateException("Unknown quarter.");
            }
            break;

        case 4:
            switch (endQuadrant)
            {
            case 1:
                target = new FloatPoint(max.getX(), center.getY());
                break;

            case 2:
                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                target = new FloatPoint(max.getX(), center.getY());
                break;

            case 3:
                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                target = new FloatPoint(max.getX(), center.getY());
                break;

            case 4:
                if (endVector.getX() > startVector.getX() && endVector.getY() < startVector.getY())
                    return;

                addTransformedPoint(new FloatPoint(center.getX(), max.getY()), spacing);
                addTransformedPoint(new FloatPoint(min.getX(), center.getY()), spacing);
                addTransformedPoint(new FloatPoint(center.getX(), min.getY()), spacing);
                target = new FloatPoint(max.getX(), center.getY());
                break;

            default:
                throw new IllegalStateException("Unknown quarter.");
            }
            break;

        default:
            throw new IllegalStateException("Unknown quarter.");
        }
        addTransformedPoint(target, spacing);
    }

    /**
     * The corners (x, y) and (x + width, y + height) are mapped and padded; e.g. rectangle
     * (0,0,10,5) with half width 1 under an identity transform spans -1 to 11 and -1 to 6.
     */
    private void addRectBounds(Rectangle2 rectangle)
    {
        float pad = halfLineWidth();
        addPointsWithMargin(new FloatPoint[]
        {
            new FloatPoint(rectangle.getX(), rectangle.getY()),
            new FloatPoint(rectangle.getX() + rectangle.getWidth(), rectangle.getY()
            + rectangle.getHeight()),
        }, pad);
    }

    /**
     * All the callbacks that cannot be sized share this IllegalStateException, so a single such
     * record stops the replay there unless the caller catches it.
     */
    private static void throwMetafileUnsupported()
    {
        throw new IllegalStateException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * No selected pen gives no margin.
     */
    private float halfLineWidth()
    {
        DashedPen activePen = context.getState().getPen();
        return activePen != null ? activePen.getOpacity() / 2.0F : 0.0F;
    }

    @Override
    void closeFigure()
    {
        throwMetafileUnsupported();
    }

    @Override
    void setFillMode(int mode)
    {
        throwMetafileUnsupported();
    }

    /**
     * Only the region's bounds rectangle is used, padded by the current pen and not by the pen or
     * brush passed in.
     */
    @Override
    void paintRegion(RegionRecord image, DashedPen pen, BrushSpec brush)
    {
        addRectBounds(image.getBounds());
    }

    /**
     * The segment starts at whatever origin the owner holds when this runs.
     */
    @Override
    void lineTo(FloatPoint endpoint)
    {
        float spacing = halfLineWidth();
        addPointsWithMargin(new FloatPoint[]
        {
            context.getOrigin(), endpoint
        }, spacing);
    }

    /**
     * The arc code adds its side midpoints through this, since they are built in untransformed
     * coordinates.
     */
    void addTransformedPoint(FloatPoint point, float inflation)
    {
        FloatPoint[] points =
        {
            point
        };
        context.getState().getTransform().transformPoints(points);
        expandBounds(points[0], inflation);
    }

    @Override
    void setPixel(FloatPoint point, ArgbColor color)
    {
        addTransformedPoint(point, halfLineWidth());
    }

    @Override
    void textOut(FloatPoint origin, String text)
    {
        addTextBounds(origin, text);
    }

    @Override
    void drawRectangle(Rectangle2 rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void drawArc(Rectangle2 sourceBounds, FloatPoint start, FloatPoint end)
    {
        addArcBounds(sourceBounds, start, end);
    }

    @Override
    void drawTransformedImage(Rectangle2 imageBounds, Rectangle2 clipBounds, AffineMatrix transform,
        ArgbColor maskColor, int pixelCount, byte[] compressedData)
    {
        throwMetafileUnsupported();
    }

    @Override
    void drawImage(Rectangle2 imageBounds, Rectangle2 clipBounds, byte[] compressedData)
    {
        // Only clipBounds counts; imageBounds adds nothing.
        addRectBounds(clipBounds);
    }

    @Override
    void drawRoundRect(Rectangle2 rectangle, Dimension unused)
    {
        // The corner dimension is ignored, because rounded corners stay inside the rectangle.
        addRectBounds(rectangle);
    }

    /**
     * Draws nothing, so the bounds stay unchanged.
     */
    @Override
    public void finishPoints(boolean enabled)
    {
    }

    @Override
    void drawPolyline(FloatPoint[] points)
    {
        addPointsWithMargin(points, halfLineWidth());
    }

    /**
     * expandBounds reads the points back from the same array after transformPoints, so the
     * caller's array holds the mapped points afterwards; drawPolyline, drawPolygon and
     * drawPolyBezier pass theirs straight in.
     */
    void addPointsWithMargin(FloatPoint[] points, float pad)
    {
        context.getState().getTransform().transformPoints(points);
        for (int pointIndex = 0; pointIndex < points.length; ++pointIndex)
            expandBounds(points[pointIndex], pad);
    }

    @Override
    void drawPolyPolyline(FloatPoint[][] paths)
    {
        addSubpathsWithMargin(paths, halfLineWidth());
    }

    /**
     * Each subpath is handled on its own with the same pad; an empty outer array changes nothing.
     */
    void addSubpathsWithMargin(FloatPoint[][] paths, float pad)
    {
        for (int pathIndex = 0; pathIndex < paths.length; ++pathIndex)
            addPointsWithMargin(paths[pathIndex], pad);
    }

    @Override
    void beginPath()
    {
        throwMetafileUnsupported();
    }

    @Override
    void selectClipPath(int mode)
    {
        throwMetafileUnsupported();
    }

    @Override
    void extTextOut(FloatPoint origin, String text)
    {
        addTextBounds(origin, text);
    }

    @Override
    void fillRectangle(Rectangle2 rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void drawChord(Rectangle2 sourceBounds, FloatPoint start, FloatPoint end)
    {
        addArcBounds(sourceBounds, start, end);
    }

    @Override
    void drawPolyBezier(FloatPoint[] points)
    {
        // Adding only the control points still covers the curve, because a Bézier curve lies
        // inside the hull of its control points.
        addPointsWithMargin(points, halfLineWidth());
    }

    void addPolylineWithMargin(FloatPoint[] points, float pad)
    {
        for (int pointIndex = 0; pointIndex < points.length; ++pointIndex)
            expandBounds(points[pointIndex], pad);
    }

    @Override
    void drawPolyPolygon(FloatPoint[][] paths)
    {
        addSubpathsWithMargin(paths, halfLineWidth());
    }

    @Override
    void endPath()
    {
        throwMetafileUnsupported();
    }

    @Override
    void fillBackground(Rectangle2 rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void drawPie(Rectangle2 sourceBounds, FloatPoint start, FloatPoint end)
    {
        addArcBounds(sourceBounds, start, end);
    }

    @Override
    void drawPolygon(FloatPoint[] points)
    {
        addPointsWithMargin(points, halfLineWidth());
    }

    @Override
    void updatePath()
    {
        throwMetafileUnsupported();
    }

    @Override
    void drawEllipse(Rectangle2 rectangle)
    {
        addRectBounds(rectangle);
    }

    @Override
    void fillPath()
    {
        throwMetafileUnsupported();
    }

    @Override
    void strokePath()
    {
        throwMetafileUnsupported();
    }

    @Override
    void strokeAndFillPath()
    {
        throwMetafileUnsupported();
    }

    /**
     * If no callback added a point, the edges are still ±Float.MAX_VALUE and the minima lie above
     * the maxima.
     */
    Rectangle2 getBounds()
    {
        return Rectangle2.fromEdges(minX, minY, maxX, maxY);
    }
}
