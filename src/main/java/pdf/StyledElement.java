/*
 * Base for named elements holding a FloatPoint colour and a visibility flag that starts true;
 * subclasses build their paint in createPaint.
 */
package pdf;

public abstract class StyledElement extends Node2 {

	private FloatPoint color;

	private boolean visible = true;

	private String name;

	protected StyledElement(FloatPoint color, String name) {
		this.color = FloatPoint.ORIGIN;
		// The argument replaces ORIGIN, null included.
		this.color = color;
		this.name = name;
	}

	public void setColor(FloatPoint color) {
		this.color = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public abstract Rectangle2 createPaint();

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public FloatPoint getColor() {
		return color;
	}
}
