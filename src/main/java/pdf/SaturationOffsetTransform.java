package pdf;

/**
 * The satOff transform: the style value is added to HSL saturation; alpha is kept.
 */
class SaturationOffsetTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setSaturation(hsl.getSaturation() + getStyle().toDouble());
        return new ArgbColor(color.getAlpha(), hsl.toRgb());
    }

    @Override
    protected StyledTransform copy() {
        return new SaturationOffsetTransform();
    }
}
