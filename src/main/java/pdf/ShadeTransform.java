package pdf;

/**
 * The shade transform: each channel is scaled by the style value in linear light, so 0.5 darkens.
 */
class ShadeTransform extends StyledTransform {
    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor(color.getAlpha(), shade(color.getRed()), shade(color.getGreen()), shade(color.getBlue()));
    }

    private int shade(int channel) {
        return SrgbConverter.linearToSrgbByte(SrgbConverter.srgbToLinear(channel) * getStyle().toDouble());
    }

    @Override
    protected StyledTransform copy() {
        return new ShadeTransform();
    }
}
