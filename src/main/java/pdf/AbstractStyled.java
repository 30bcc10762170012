/*
 * Finds an element's effective style by inheritance. Its own style is used unless it is a
 * NullShape; otherwise the direct parent is asked recursively if it is Styled, and null results
 * when it is not.
 */
package pdf;

abstract class AbstractStyled extends ElementNode implements Styled
{
    @Override
    public Shading resolveStyle()
    {
        if (!(getStyle() instanceof NullShape))
        {
            return getStyle();
        }

        var styled = ColorModels.tryCast(getParent(), Styled.class);
        if (styled != null)
        {
            return styled.resolveStyle();
        }

        return null;
    }

    public void setStyle(Shading value)
    {
        this.style = value;
    }

    public Shading getStyle()
    {
        if (style == null)
        {
            style = new EmptyStyle();
        }

        return style;
    }

    private Shading style;
}
