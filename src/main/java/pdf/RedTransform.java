/*
 * Replaces a color's red channel with the style value scaled to 0–255, so a style of 1.0 gives red
 * 255.
 */
package pdf;

class RedTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor color) {
        int red = (int) MathUtils.round(getStyle().toDouble() * 255.0);
        return new ArgbColor(color.getAlpha(), red, color.getGreen(), color.getBlue());
    }

    @Override
    protected StyledTransform copy() {
        return new RedTransform();
    }
}
