package pdf;

/**
 * A fill style of a drawing theme or shape (solid, gradient, picture ...): it makes the brush that
 * fills an area, and takes the placeholder colour it stands in for.
 */
public abstract class Shading {

    /**
     * The brush that fills with this style in the given context.
     */
    public abstract BrushSpec render(RenderContext context);

    /**
     * Takes the colour that the style's placeholder colour stands for.
     */
    public abstract void setValue(DrawableFactory value);

    public abstract Shading copy();
}
