/*
 * Maps measurements from a path's own coordinate space onto a fixed target size. moveTo must run
 * first: it sets the path size, derives the x and y scales and resets the origin. Before it runs,
 * both scales are zero, so every measure returns 0. measure and mapPoint then evaluate
 * measurements against the style lookup and scale them. createPath renders with a temporary fill
 * and stroke set on the shared RenderContext.
 */
package pdf;

class PathLayout implements Canvas
{
    private double pathHeight;
    private double pathWidth;
    private boolean flipped;
    private FloatPoint transform = FloatPoint.ORIGIN;
    private double xScale;
    private double yScale;
    private ValueLookup resources;
    private RenderContext graphics;
    private Shading renderer;
    private double defaultHeight;
    private double defaultWidth;
    private RenderableFactory penFactory;

    public PathLayout(double width, double height, RenderableFactory penFactory, Shading renderer, RenderContext graphics, ValueLookup resources)
    {
        defaultWidth = width;
        defaultHeight = height;
        this.penFactory = penFactory;
        this.renderer = renderer;
        this.graphics = graphics;
        this.resources = resources;
    }

    @Override
    public double measure(Measurement measurement, boolean horizontal)
    {
        // Example: target width 200 and path width 100 give xScale 2, so a measurement of 10 maps
        // to 20 before rounding.
        return MathUtils.round(measurement.evaluate(getStyle()) * (horizontal ? xScale : yScale));
    }

    // <param name="stroke">The overriding stroke to use when drawing the path</param>
    @Override
    public BrushSpec createPath(Filter fill, DrawingElement stroke)
    {
        Filter oldFill = getGraphics().getFill();
        DrawingElement oldStroke = getGraphics().getStroke();

        try
        {
            // The overrides are set on the shared graphics context and restored in finally, so a
            // renderer that throws cannot leave them in place for later calls.
            getGraphics().setFill(fill);
            getGraphics().setStroke(stroke);

            return renderer.render(getGraphics());
        }
        finally
        {
            getGraphics().setFill(oldFill);
            getGraphics().setStroke(oldStroke);
        }
    }

    @Override
    public FloatPoint getOrigin()
    {
        return transform;
    }

    @Override
    public FloatPoint mapPoint(LinePoints point)
    {
        return new FloatPoint(
                (float)measure(point.getStart(), true),
                (float)measure(point.getEnd(), false));
    }

    @Override
    public void moveTo(double width, double height)
    {
        // -1 selects the target size, so moveTo(-1, -1) gives scales of exactly 1.
        pathWidth = (width == -1) ?
                    defaultWidth : width;

        pathHeight = (height == -1) ?
                     defaultHeight : height;

        // The sizes are stored before these checks, so a rejected call keeps the bad size while
        // the scales stay as they were.
        if (getPathWidth() <= (double)0)
        {
            throw new IllegalArgumentException("Parameter name: pathWidth");
        }

        if (getPathHeight() <= (double)0)
        {
            throw new IllegalArgumentException("Parameter name: pathHeight");
        }

        xScale = getWidth() / getPathWidth();
        yScale = getHeight() / getPathHeight();

        moveToPoint(FloatPoint.ORIGIN);
    }

    // <param name="point">The point on the rendering surface to place the origin</param>
    @Override
    public void moveToPoint(FloatPoint point)
    {
        this.transform = point;
    }

    public void setFlipped(boolean flipped)
    {
        this.flipped = flipped;
    }

    @Override
    public ValueLookup getStyle()
    {
        return resources;
    }

    @Override
    public boolean isVisible()
    {
        return flipped;
    }

    @Override
    public DashedPen getFont()
    {
        // Each call gets a new pen from the factory, built from the current graphics context.
        DashedPen pen = penFactory.create(getGraphics());
        // The pen gets alignment 2 only when isVisible is true, which reports the flipped
        // flag.
        if (isVisible())
        {
            pen.setAlignment(2);
        }
        return pen;
    }

    @Override
    public double getWidth()
    {
        return defaultWidth;
    }

    @Override
    public double getHeight()
    {
        return defaultHeight;
    }

    public double getPathWidth()
    {
        return pathWidth;
    }

    public double getPathHeight()
    {
        return pathHeight;
    }

    public RenderContext getGraphics()
    {
        return graphics;
    }
}
