package app.rtf;

/**
 * Represents base class of indented elements.
 *
 *
 */

abstract class IndentedBase extends LayoutBox2 {

	private int indent2;

	IndentedBase(int indent) {
		this.indent2 = indent;
	}

	/**
	 * Returns the indent given to the constructor.
	 */
	@Override
	int getBoxType() {
		return this.indent2;
	}

}
