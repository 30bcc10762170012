package pdf;

/**
 * The invGamma transform: sRGB channels are decoded to linear light, so 188 gives 128.
 */
class InverseGammaTransform extends BaseTransform {
    @Override
    public Filter getInner() {
        return new InverseGammaTransform();
    }

    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor(color.getAlpha(), toLinear(color.getRed()), toLinear(color.getGreen()),
                toLinear(color.getBlue()));
    }

    private static int toLinear(int channel) {
        return (int) MathUtils.round(SrgbConverter.srgbToLinear(channel) * 255.0);
    }
}
