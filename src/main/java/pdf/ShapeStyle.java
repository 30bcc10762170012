/*
 * Rectangle bounds with a stroke colour and a fill colour, on a SegmentedPath built with 3. The
 * first constructor gives both colours TransparentBlack. The colour setters reject null with
 * IllegalArgumentException, so neither colour is ever null. Bounds start as Rectangle2.EMPTY, but
 * setBounds stores any value it is given, null included.
 */
package pdf;

public class ShapeStyle extends SegmentedPath
{
    public ShapeStyle(Rectangle2 rectangle, double size, boolean isSmooth)
    {
        this(rectangle, ArgbColor.TransparentBlack, ArgbColor.TransparentBlack);
    }

    public ShapeStyle(Rectangle2 rectangle, ArgbColor line, ArgbColor fill)
    {
        super(3);

        setBounds(rectangle);
        setStroke(line);
        setFill(fill);
    }

    public void setStroke(ArgbColor value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value");
        }

        stroke = value;
    }

    public void setBounds(Rectangle2 value)
    {
        bounds = value;
    }

    public void setFill(ArgbColor value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value");
        }

        fill = value;
    }

    public Rectangle2 getBounds()
    {
        return bounds;
    }

    public ArgbColor getStroke()
    {
        return stroke;
    }

    public ArgbColor getFill()
    {
        return fill;
    }

    private ArgbColor fill;
    private ArgbColor stroke;
    private Rectangle2 bounds = Rectangle2.EMPTY;
}
