/*
 * Filter that replaces a color's HSL saturation with the style value and keeps the original alpha.
 */
package pdf;

class SaturationTransform extends StyledTransform {
	@Override
	public ArgbColor transform(ArgbColor input) {
		HslColor hsl = new HslColor(input);
		hsl.setSaturation(getStyle().toDouble());
		
		return new ArgbColor(input.getAlpha(), hsl.toRgb());
	}

	@Override
	protected StyledTransform copy() {
		return new SaturationTransform();
	}
}
