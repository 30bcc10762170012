/*
 * Lays out a paint as a ShapeStyle built from the bounds, the sine of its angle and the clip flag.
 * It adds a matrix style only on a complete pass, and it never reports itself complete.
 */
package pdf;

class RasterPaint implements Layoutable
{
    private boolean clipToBounds;
    private Angle angle = new Angle();

    @Override
    public SegmentedPath layoutIn(Rectangle2 bounds, RenderContext context, boolean complete)
    {
        // Passes the sine of the angle, not the angle itself.
        ShapeStyle retval = new ShapeStyle(bounds, getAngle().sine(), isClipToBounds());
        if (complete)
        {
            // The context's dimensions supply the matrix, and only when the caller asks for a
            // complete layout.
            retval.setStyle(MatrixFactory.fromDimensions(context));
        }
        return retval;
    }

    @Override
    public Layoutable copy()
    {
        RasterPaint retval = new RasterPaint();
        // The angle is duplicated through copy() rather than shared.
        retval.setAngle(getAngle().copy());
        retval.setClipToBounds(isClipToBounds());
        return retval;
    }

    public void setAngle(Angle value)
    {
        this.angle = value;
    }

    public void setClipToBounds(boolean value)
    {
        this.clipToBounds = value;
    }

    @Override
    public boolean isComplete()
    {
        // This always reports incomplete, whatever the fields hold.
        return false;
    }

    public Angle getAngle()
    {
        return angle;
    }

    public boolean isClipToBounds()
    {
        return clipToBounds;
    }
}
