/*
 * Sets a color's blue channel to the style value times 255, rounded, and keeps alpha, red and
 * green; a style value of 1.0 gives 255.
 */
package pdf;

class BlueTransform extends StyledTransform
{
    @Override
    public ArgbColor transform(ArgbColor color)
    {
        return new ArgbColor(color.getAlpha(),
                                      color.getRed(),
                                      color.getGreen(),
                                      (int)MathUtils.round(255D * getStyle().getValue()));
    }

    @Override
    protected StyledTransform copy()
    {
        return new BlueTransform();
    }
}
