package pdf;

/**
 * The greenMod transform: green is scaled by the style value, so green 200 at 0.5 gives 100.
 */
class GreenModTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor(color.getAlpha(), color.getRed(),
                (int) MathUtils.round(color.getGreen() * getStyle().toDouble()), color.getBlue());
    }

    @Override
    protected StyledTransform copy() {
        return new GreenModTransform();
    }
}
