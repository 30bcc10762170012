/*
 * Raises a color's blue channel by the style value scaled to the 0–255 range.
 */
package pdf;

class BlueOffsetTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor color) {
        // A style of 0.2 gives an offset of 51.
        int offset = (int) MathUtils.round(getStyle().toDouble() * 255.0);
        return new ArgbColor(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue() + offset);
    }

    @Override
    protected StyledTransform copy() {
        return new BlueOffsetTransform();
    }
}
