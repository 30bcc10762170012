/*
 * Holds one ArgbColor for a brush whose base is built with 0; that color can never be null.
 */
package pdf;

/**
 * SolidColorBrush.
 */
public class ColorAttribute extends BrushSpec
{
    private ArgbColor color;

    public ColorAttribute(ArgbColor color)
    {
        super(0);
        setColor(color);
    }

    public void setColor(ArgbColor color)
    {
        // The constructor also goes through this check, so a null color is rejected from the
        // start.
        if (color == null)
        {
            throw new IllegalArgumentException("value");
        }

        this.color = color;
    }

    public ArgbColor getColor()
    {
        return color;
    }
}
