package pdf;

/**
 * The satMod transform: HSL saturation is scaled by the style value; alpha is kept.
 */
class SaturationModTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setSaturation(hsl.getSaturation() * getStyle().toDouble());
        return new ArgbColor(color.getAlpha(), hsl.toRgb());
    }

    @Override
    protected StyledTransform copy() {
        return new SaturationModTransform();
    }
}
