package app.rtf;

/**
 * Represents base class of indented elements.
 *
 *
 */

abstract class IndentedBase extends LayoutBox2 {

	private int boxType;

	/**
	 * The box in another story this one is tied to, such as the mark that opens the text of the
	 * note or comment this reference leads to (set by onBoxAdded).
	 */
	private LayoutBox2 linkedBox;

	@Override
	LayoutBox2 getLinkedBox() {
		return this.linkedBox;
	}

	@Override
	void onBoxAdded(LayoutBox2 box) {
		this.linkedBox = box;
	}

	IndentedBase(int boxType) {
		this.boxType = boxType;
	}

	/**
	 * Returns the box type given to the constructor.
	 */
	@Override
	int getBoxType() {
		return this.boxType;
	}

}
