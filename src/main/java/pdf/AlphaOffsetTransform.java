/*
 * Adds the style value, scaled by 255 and rounded, to a color's alpha; for example a style of 0.2
 * adds 51.
 */
package pdf;

class AlphaOffsetTransform
    extends StyledTransform
{
    @Override
    public ArgbColor transform(ArgbColor color)
    {
        int alpha =
            color.getAlpha()
            + (int)MathUtils.round(getStyle().toDouble() * 255.0);
        return new ArgbColor(alpha, color);
    }

    @Override
    protected StyledTransform copy()
    {
        return new AlphaOffsetTransform();
    }
}
