package pdf;

public final class IntSize {
	/**
	 * EMPTY is 0 by 0.
	 */
	public static final IntSize EMPTY = new IntSize();

	private int major;

	private int minor;

	public IntSize() {
	}

	public IntSize(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * True for the same reference, including both null. False when only one is null.
	 */
	public static boolean sameVersion(IntSize version1, IntSize version2) {
		if (version1 == version2)
			return true;
		return version1 == null || version2 == null ? false : version1.major == version2.major
				&& version1.minor == version2.minor;
	}

	public int getHeight() {
		return minor;
	}

	public int getWidth() {
		return major;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntSize && sameVersion(this, (IntSize)obj);
	}

	@Override
	public int hashCode() {
		// XOR keeps equal versions on equal hashes, though 1.2 and 2.1 both hash to 3.
		return major ^ minor;
	}
}
