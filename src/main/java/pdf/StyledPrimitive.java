/*
 * Brush specification that carries a matrix style, created on first get, and an integer opacity
 * that starts at 0.
 */
package pdf;

public abstract class StyledPrimitive extends BrushSpec {
	private AffineMatrix style;
	private int opacity = 0;

	protected StyledPrimitive(int type) {
		super(type);
	}

	public void setOpacity(int value) {
		opacity = value;
	}

	public void setStyle(AffineMatrix style) {
		this.style = style;
	}

	public AffineMatrix getStyle() {
		if (style == null) style = new AffineMatrix();
		return style;
	}

	public int getOpacity() {
		return opacity;
	}
}
