package pdf;

class HueModTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor lineStyle) {
        HslColor colorParts = new HslColor(lineStyle);
        // Only the hue is scaled by the style factor; alpha passes through unchanged.
        colorParts.setHue(colorParts.getHue() * getStyle().toDouble());
        return new ArgbColor(lineStyle.getAlpha(), colorParts.toRgb());
    }

    @Override
    protected StyledTransform copy() {
        return new HueModTransform();
    }
}
