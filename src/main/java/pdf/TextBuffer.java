/*
 * Growable char buffer. Callers write into the array from getChars or reserveChars and set the
 * used length themselves; the string form is cached until reset.
 */
package pdf;

public final class TextBuffer {
	
	private char[] chars;
	
	private String cachedString;

	private int length;
	
	public TextBuffer(int expectedLength) {
		// Capacity is 16 times the expected length, clamped to 60..120: an expected length of 2
		// gives 60, 5 gives 80 and 10 gives 120.
		int size = expectedLength << 4;
		if (size < 60) {
			size = 60;
		}
		else if (size > 120) {
			size = 120;
		}
		this.chars = new char[size];
	}
	
	private void grow(int forMinimalSpace) {

		char[] old = chars;

		int len = old.length;
		
		// Grows by half the capacity or by the shortfall, whichever is larger; a full 60-char
		// array that needs 1 more becomes 90.
		int delta = len >> 1;

		int toGrow  = forMinimalSpace - (len - length); 
		
		if (delta < toGrow) {
			delta = toGrow;
		}
		
		chars = new char[len + delta];
		
		System.arraycopy(old, 0, chars, 0, length);
	}

	public String getString() {
		if (cachedString == null) {
			cachedString = new String(chars, 0, length); 
		}
		return cachedString;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public char[] getChars() {
		return chars;
	}

	public char[] reserveChars(int chars2) {
		// Marks the whole current array as used before growing, so the new space begins at the old
		// capacity.
		length = chars.length;
		grow(1);
		return chars;
	}

	public int getLength() {
		return length;
	}
	
	public void reset() {
		length = 0;
		cachedString = null;
	}
	
	@Override
	public String toString() {
		return new String(chars, 0, length);
	}
}
