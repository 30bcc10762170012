/*
 * Resolves a color from hex text, forcing full alpha; empty text resolves to transparent black.
 */
package pdf;

class ColorFill extends BaseColor {
    private String text;

	public ColorFill() {
	}

	static ArgbColor fromName(String name) {
		int value = 0;
		// Alpha is ORed in first, so parsed bits cannot lower it: a parsed value of 0x00FF00 gives
		// 0xFF00FF00.
		value |= 0xFF000000;
		value |= ValueFormats.parseHex(name);
		return new ArgbColor(value);
	}

	@Override
	protected ArgbColor resolveColor(Navigator navigator) {
		if(getText().length() == 0) return ArgbColor.TransparentBlack;
		
		return fromName(getText());
	}

	@Override
	public DrawableFactory copy() {
		ColorFill copy = new ColorFill();
		copy.setText(getText());
		copyTo(copy);
		return copy;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		// Null text is replaced by an empty string here, so getText never returns null.
		if (text == null) {
			text = "";
		}
		return text;
	}
}
