package pdf;

public final class IntSize {
	/**
	 * EMPTY is 0 by 0.
	 */
	public static final IntSize EMPTY = new IntSize();

	private int width;

	private int height;

	public IntSize() {
	}

	public IntSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * True for the same reference, including both null. False when only one is null.
	 */
	public static boolean sameSize(IntSize size1, IntSize size2) {
		if (size1 == size2)
			return true;
		return size1 == null || size2 == null ? false : size1.width == size2.width
				&& size1.height == size2.height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntSize && sameSize(this, (IntSize)obj);
	}

	@Override
	public int hashCode() {
		// XOR keeps equal sizes on equal hashes, though 1 by 2 and 2 by 1 both hash to 3.
		return width ^ height;
	}
}
