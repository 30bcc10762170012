/*
 * Tints or shades each RGB channel in linear light by the style value and keeps alpha unchanged.
 */
package pdf;

class TintTransform extends StyledTransform {

	public TintTransform() {
	}

	public TintTransform(FixedPoint s) {
		setStyle(s);
	}

	private int adjustChannel(int channelPixel) {
		double linearPixel = SrgbConverter.srgbToLinear(channelPixel);
		double shadeLevel = getStyle().toDouble();
		// A positive level blends toward 1: linear 0.2 at level 0.5 gives 0.2*0.5+0.5 = 0.6. A
		// zero or negative level scales toward 0: level -0.25 gives 0.2*0.75 = 0.15.
		if (shadeLevel > 0) {
			linearPixel = linearPixel * shadeLevel + (1.0d - shadeLevel);
		} else {
			linearPixel = linearPixel * (shadeLevel + 1.0d);
		}

		return SrgbConverter.linearToSrgbByte(linearPixel);
	}

	@Override
	public ArgbColor transform(ArgbColor argbColor) {
		int r = adjustChannel(argbColor.getRed());
		int g = adjustChannel(argbColor.getGreen());
		int b = adjustChannel(argbColor.getBlue());
		return new ArgbColor(argbColor.getAlpha(), r, g, b);
	}

	@Override
	protected StyledTransform copy() {
		return new TintTransform();
	}
}
