package pdf;

class LuminanceTransform extends StyledTransform {
	@Override
	public ArgbColor transform(ArgbColor srcArgb) {
		// Replaces HSL lightness with the style value and keeps alpha.
		HslColor hsl = new HslColor(srcArgb);
		hsl.setLightness(getStyle().toDouble());
		ArgbColor destRgb = new ArgbColor(srcArgb.getAlpha(), hsl.toRgb());
		return destRgb;
	}

	@Override
	protected StyledTransform copy() {
		return new LuminanceTransform();
	}
}
