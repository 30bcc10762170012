/*
 * Scales the blue channel of a color by the style value read as a double and rounds the product,
 * while alpha, red and green pass through unchanged.
 */
package pdf;

class BlueModTransform extends StyledTransform {
	@Override
	public ArgbColor transform(ArgbColor argbColor) {
		return new ArgbColor(argbColor.getAlpha(), argbColor.getRed(), argbColor.getGreen(), (int) MathUtils.round(argbColor.getBlue() * getStyle().toDouble()));
	}

	@Override
	protected StyledTransform copy() {
		return new BlueModTransform();
	}
}
