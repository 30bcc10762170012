package pdf;

/**
 * The comp transform: the hue turns half way round, so red gives cyan; alpha is kept.
 */
class ComplementTransform extends BaseTransform {
    @Override
    public Filter getInner() {
        return new ComplementTransform();
    }

    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        double hue = hsl.getHue() + 0.5;
        hsl.setHue(hue >= 1 ? hue - 1 : hue);
        return new ArgbColor(color.getAlpha(), hsl.toRgb());
    }
}
