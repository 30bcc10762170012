/*
 * Places an image on a PathGeometry's style through four steps run by apply, in fixed order. First
 * lineCap is passed on as the opacity. Then one matrix combines a DPI conversion with the color
 * and shadowColor scale factors. Next a translation aligns the scaled image with the clip bounds
 * according to blendMode. Last comes a translation by distance and offsetY. Each step multiplies
 * or translates the same style, so later steps build on earlier ones.
 */
package pdf;

/**
 * Effect that sets the line cap, scale, alignment and offset of a drawing.
 */
class ShadowEffect implements ImagePlacement
{
    /**
     * Selects one of nine alignments, 0 to 8, in writeShadowPath; any other value throws when
     * apply runs.
     */
    private int blendMode;
    private double distance;

    /**
     * Values 0 to 3 are handed to the builder as its opacity; any other value throws when apply
     * runs.
     */
    private int lineCap;

    private double offsetY;

    /**
     * These are the horizontal and vertical scale factors, 1.0 by default, so a fresh effect
     * applies only the DPI scale.
     */
    private FixedPoint color = FixedPoint.fromValue(1.0);
    private FixedPoint shadowColor = FixedPoint.fromValue(1.0);

    private void writeLineCap(PathGeometry builder)
    {
        int cap = getLineCap();
        switch (cap)
        {
            case 0:

                builder.setOpacity(0);
                break;

            case 1:

                builder.setOpacity(1);
                break;

            case 2:

                builder.setOpacity(2);
                break;

            case 3:

                builder.setOpacity(3);
                break;

            default:

                throw new IllegalArgumentException();
        }
    }

    private void writeScale(PathGeometry builder, ImageInfo items)
    {
        AffineMatrix matrix = new AffineMatrix();
        // The first scale sizes one image unit at each axis's DPI. The second applies the user
        // factors on top in the same matrix.
        matrix.scale(
            (float)Angles.toPointsAtDpi(1.0, items.getHorizontalDpi()),
            (float)Angles.toPointsAtDpi(1.0, items.getVerticalDpi()));
        matrix.scale((float)(color.toDouble()), (float)(shadowColor.toDouble()));
        // Multiplying into the existing style stacks this scale on whatever opacity and earlier
        // transforms the builder already holds.
        builder.getStyle().multiply(matrix, 1);
    }

    private void writeOffset(PathGeometry builder)
    {
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate((float)getDistance(), (float)getOffsetY(), 1);
        builder.getStyle().multiply(matrix, 1);
    }

    private void writeShadowPath(PathGeometry builder, RenderContext context, ImageInfo items)
    {
        Rectangle2 rect = new Rectangle2(0, 0, items.getWidth(), items.getHeight());
        AffineMatrix matrix = new AffineMatrix();
        // Only the user factors, not the DPI conversion, size the image rectangle used for
        // alignment here.
        matrix.scale((float)(color.toDouble()), (float)(shadowColor.toDouble()));
        Rectangle2 shadowRect = matrix.apply(rect);
        FloatPoint shadowPoint = RectangleCenters.centerOf(shadowRect);
        Rectangle2 sourceRect = context.getClipPath();
        // Only the clip's size matters: moving it to the origin lets both rectangles share (0,0).
        sourceRect = new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight());
        FloatPoint sourcePoint = RectangleCenters.centerOf(sourceRect);
        float distanceX = 0;
        float distanceY = 0;
        // Aligns the scaled image inside the clip bounds by centers, top edges or right edges.
        switch (getBlendMode())
        {
            case 0:

                break;

            case 1:

                // For horizontal centering, a clip 200 wide and an image 100 wide scaled by 0.5
                // (so 50 wide) have centers at 100 and 25. That gives distanceX = 75.
                distanceX = sourcePoint.getX() - shadowPoint.getX();
                break;

            case 2:

                // Right edges, with the same sizes: 200 minus 50 gives distanceX = 150.
                distanceX = sourceRect.getRight() - shadowRect.getRight();
                break;

            case 3:

                distanceY = sourcePoint.getY() - shadowPoint.getY();
                break;

            case 4:

                distanceX = sourcePoint.getX() - shadowPoint.getX();
                distanceY = sourcePoint.getY() - shadowPoint.getY();
                break;

            case 5:

                distanceY = sourcePoint.getY() - shadowPoint.getY();
                distanceX = sourceRect.getRight() - shadowRect.getRight();
                break;

            case 6:

                distanceY = sourceRect.getY() - shadowRect.getY();
                break;

            case 7:

                distanceY = sourceRect.getY() - shadowRect.getY();
                distanceX = sourcePoint.getX() - shadowPoint.getX();
                break;

            case 8:

                distanceY = sourceRect.getY() - shadowRect.getY();
                distanceX = sourceRect.getRight() - shadowRect.getRight();
                break;

            default:

                throw new IllegalArgumentException();
        }
        // The alignment is added after the scale, so it acts on the scaled geometry, and before
        // writeOffset's user shift.
        builder.getStyle().translate(distanceX, distanceY, 1);
    }

    @Override
    public ImagePlacement copy()
    {
        ShadowEffect retval = new ShadowEffect();
        retval.setBlendMode(getBlendMode());
        retval.setDistance(getDistance());
        // The scale factors go through copy() rather than being shared by reference.
        retval.setColor(getColor().copy());
        retval.setOffsetY(getOffsetY());
        retval.setShadowColor(getShadowColor().copy());
        retval.setLineCap(getLineCap());
        return retval;
    }

    public void setDistance(double value)
    {
        this.distance = value;
    }

    public void setLineCap(int value)
    {
        this.lineCap = value;
    }

    public void setColor(FixedPoint value)
    {
        this.color = value;
    }

    @Override
    public void apply(PathGeometry builder, RenderContext context, ImageInfo items)
    {
        // The order matters because the alignment is measured on the scaled size and the user
        // offset is applied last.
        writeLineCap(builder);
        writeScale(builder, items);
        writeShadowPath(builder, context, items);
        writeOffset(builder);
    }

    public double getDistance()
    {
        return distance;
    }

    public void setOffsetY(double y)
    {
        this.offsetY = y;
    }

    public double getOffsetY()
    {
        return offsetY;
    }

    public int getLineCap()
    {
        return lineCap;
    }

    public FixedPoint getColor()
    {
        return color;
    }

    public void setShadowColor(FixedPoint value)
    {
        this.shadowColor = value;
    }

    public void setBlendMode(int value)
    {
        this.blendMode = value;
    }

    public FixedPoint getShadowColor()
    {
        return shadowColor;
    }

    public int getBlendMode()
    {
        return blendMode;
    }
}
