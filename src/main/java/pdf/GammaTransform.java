package pdf;

/**
 * The gamma transform: channels taken as linear light are encoded to sRGB, so 128 gives 188.
 */
class GammaTransform extends BaseTransform {
    @Override
    public Filter getInner() {
        return new GammaTransform();
    }

    @Override
    public ArgbColor transform(ArgbColor color) {
        return new ArgbColor(color.getAlpha(),
                SrgbConverter.linearToSrgbByte(color.getRed() / 255.0),
                SrgbConverter.linearToSrgbByte(color.getGreen() / 255.0),
                SrgbConverter.linearToSrgbByte(color.getBlue() / 255.0));
    }
}
