/*
 * Produces a one-color brush by asking its DrawableFactory for an ArgbColor from the renderer and
 * fill, then wrapping it in a ColorAttribute.
 */
package pdf;

class SolidShading extends Shading
{
    private DrawableFactory target;

    public SolidShading()
    {
    }

    @Override
    public BrushSpec render(RenderContext context)
    {
        ArgbColor rgb =
            getTarget().createDrawable(context.getRenderer(), context.getFill());
        return new ColorAttribute(rgb);
    }

    @Override
    public void setValue(DrawableFactory value)
    {
        // Assigns into the existing factory rather than replacing it, so a ColorFill is created
        // first if none was set.
        getTarget().assign(value);
    }

    @Override
    public Shading copy()
    {
        SolidShading copy = new SolidShading();
        copy.setTarget(getTarget().copy());
        return copy;
    }

    public void setTarget(DrawableFactory target)
    {
        this.target = target;
    }

    public DrawableFactory getTarget()
    {
        return target == null ? (target = new ColorFill()) : target;
    }
}
