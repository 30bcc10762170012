/*
 * Replaces a color's lightness with the style value by converting through HSL, and keeps the
 * original alpha.
 */
package pdf;

class LuminanceTransform extends StyledTransform {
	@Override
	public ArgbColor transform(ArgbColor srcArgb) {
		HslColor hsl = new HslColor(srcArgb);
		hsl.setLightness(getStyle().toDouble());
		return new ArgbColor(srcArgb.getAlpha(), hsl.toRgb());
	}

	@Override
	protected StyledTransform copy() {
		return new LuminanceTransform();
	}
}
