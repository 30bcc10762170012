/*
 * Layout box with span 1, box type 12803 and fixed one-character text, which keeps the last value
 * passed to onTabOffset.
 */
package app.rtf;

class SymbolNode extends LayoutBox2 {

	private int value = 0;

	int getValue() {
		return value;
	}

	@Override
	int getSpan() {
		return 1;
	}

	@Override
	String getText() {
		return "\uF022";
	}

	@Override
	LayoutBox2 copyInto(LayoutBox2 target) {
		if (target == null) {
			target = new SymbolNode();
		}

		return super.copyInto(target);
	}

	@Override
	int getBoxType() {
		return 12803;
	}

	@Override
	void onTabOffset(int value) {
		this.value = value;
	}
}
