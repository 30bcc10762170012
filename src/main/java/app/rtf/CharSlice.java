/*
 * Holds a run of chars and where it sits in an owner: an index into the owner and an offset that
 * grows by one per char, or by two when the owner is fixed-size.
 */
package app.rtf;

class CharSlice {
	private char[] chars;
	private OwnerIndex position;
	private int bitOffset;

	/**
	 * End is exclusive. For example, start 3 on a fixed-size owner adds 3 to the index and 6 to
	 * the offset.
	 */
	CharSlice(CharSlice other, int start, int end) {
		int len = end - start;
		this.chars = new char[len];
		System.arraycopy(other.chars, start, this.chars, 0, len);
		this.position = new OwnerIndex(other.getPosition().getOwner(), other.getPosition().getIndex() + start);
		// wide characters take two bytes each
		this.bitOffset = other.getBitOffset() + start * (!other.getPosition().getOwner().fixedSize ? 1 : 2);
	}

	CharSlice(char[] chars, OwnerIndex position, int bitOffset) {
		this.chars = chars;
		this.position = position;
		this.bitOffset = bitOffset;
	}

	/**
	 * Counts from the owner's geometry start.
	 */
	int absoluteOffset(int i) {
		return this.position.getOwner().getGeometry().getStart() + this.position.getIndex() + i;
	}

	char[] getChars() {
		return this.chars;
	}

	int bitPosition(int i) {
		return this.bitOffset + i * (!this.position.getOwner().fixedSize ? 1 : 2);
	}

	OwnerIndex getPosition() {
		return this.position;
	}

	int getBitOffset() {
		return this.bitOffset;
	}

	boolean isWide() {
		return this.position.getOwner().fixedSize;
	}

	/**
	 * A copy with its own chars and the same owner, index and byte offset.
	 */
	CharSlice copy() {
		return new CharSlice(this, 0, this.chars.length);
	}

	char lastChar() {
		// An empty slice throws ArrayIndexOutOfBoundsException here.
		return this.chars[this.chars.length - 1];
	}
}
