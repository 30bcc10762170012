/*
 * Adds the style value times 255, rounded, to the green channel and keeps alpha, red and blue
 * unchanged; a style of 0.2 adds 51.
 */
package pdf;

/**
 * A color transformation which adjusts the green channel.
 * 
 *
 */
class GreenOffsetTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor(color.getAlpha(),
                color.getRed(), color.getGreen() + (int) MathUtils.round(
                getStyle().toDouble() * 255D), color.getBlue());
    }

    @Override
    protected StyledTransform copy() {
        return new GreenOffsetTransform();
    }
}
