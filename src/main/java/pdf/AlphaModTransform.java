/*
 * Scales a color's alpha by the style value, rounding the product, and builds a new color from it
 * and the input color.
 */
package pdf;

class AlphaModTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor((int)(MathUtils.round(color.getAlpha() * getStyle().toDouble())), color);
    }

    @Override
    protected StyledTransform copy() {
        return new AlphaModTransform();
    }
}
