/*
 * Converts the color to HSL, multiplies its hue by the style value, and converts back to RGB,
 * keeping the original alpha.
 */
package pdf;

class HueModTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor colorParts = new HslColor(color);
        colorParts.setHue(colorParts.getHue() * getStyle().toDouble());
        return new ArgbColor(color.getAlpha(), colorParts.toRgb());
    }

    @Override
    protected StyledTransform copy() {
        return new HueModTransform();
    }
}
