package pdf;

class RasterPaint implements Layoutable
{
    private boolean clipToBounds;
    private Angle options = new Angle();

    @Override
    public SegmentedPath layoutIn(Rectangle2 bounds, RenderContext context, boolean complete)
    {
        // Passes the sine of the options angle, not the angle itself.
        ShapeStyle retval = new ShapeStyle(bounds, getOptions().sine(), isClipToBounds());
        // Only complete layouts take their bounds from the context dimensions.
        if (complete)
        {
            retval.setStyle(MatrixFactory.fromDimensions(context));
        }
        return retval;
    }

    @Override
    public Layoutable copy()
    {
        RasterPaint retval = new RasterPaint();
        // The options are duplicated through copy() rather than shared.
        retval.setOptions(getOptions().copy());
        retval.setClipToBounds(isClipToBounds());
        return retval;
    }

    public void setOptions(Angle value)
    {
        this.options = value;
    }

    public void setClipToBounds(boolean value)
    {
        this.clipToBounds = value;
    }

    @Override
    public boolean isComplete()
    {
        // Always reports incomplete.
        return false;
    }

    public Angle getOptions()
    {
        return options;
    }

    public boolean isClipToBounds()
    {
        return clipToBounds;
    }
}
