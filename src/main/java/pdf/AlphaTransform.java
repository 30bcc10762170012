package pdf;

/**
 * The alpha transform: alpha becomes the style value, so 0.5 gives 128.
 */
class AlphaTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor((int) MathUtils.round(getStyle().toDouble() * 255.0), color);
    }

    @Override
    protected StyledTransform copy() {
        return new AlphaTransform();
    }
}
