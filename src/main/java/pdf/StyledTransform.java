/*
 * Base for transforms that carry a FixedPoint style: getInner gets a fresh instance from the
 * subclass's copy() and gives it its own copy of the style.
 */
package pdf;

abstract class StyledTransform
    extends BaseTransform
{
    private FixedPoint style;

    @Override
    public Filter getInner()
    {
        StyledTransform copy = copy();
        copy.setStyle(getStyle().copy());
        return copy;
    }

    public void setStyle(FixedPoint style)
    {
        this.style = style;
    }

    protected abstract StyledTransform copy();

    public FixedPoint getStyle()
    {
        return style;
    }
}
