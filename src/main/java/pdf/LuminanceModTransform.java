/*
 * Scales a color's HSL lightness by the style value, keeping alpha and rebuilding RGB from the
 * adjusted HSL.
 */
package pdf;

class LuminanceModTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setLightness(hsl.getLightness() * getStyle().toDouble());
        return new ArgbColor(color.getAlpha(), hsl.toRgb());
    }

    @Override
    protected StyledTransform copy() {
        return new LuminanceModTransform();
    }
}
