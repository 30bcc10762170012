/*
 * Reads typed values from a byte stream on top of BinaryReader: zero-terminated strings, arrays of
 * 16-bit values, points, rectangles, colors and counted point lists. Every multi-value reader is
 * built from readShort calls, so each point coordinate and each rectangle edge takes two bytes.
 */
package pdf;

class DataInputReader extends BinaryReader {
	DataInputReader(ByteStream s) {
		super(s);
	}

	/**
	 * Reads exactly length bytes but decodes only up to the first zero byte. For example, length 8
	 * with bytes 'A', 'B', 0 yields a two-character string, and the stream still advances by 8.
	 */
	String readString(int length, Encoding encoding) {
		byte[] data = super.readBytes(length);
		int end = 0;
		while (end < length && data[end] != 0) {
			end++;
		}
		return encoding.decodeRange(data, 0, end);
	}

	int[] readIntArray(int length) {
		int[] array = new int[length];
		for (int i = 0; i < array.length; i++) {
			array[i] = super.readShort();
		}
		return array;
	}

	FloatPoint[] readPointArray(int length) {
		FloatPoint[] a = new FloatPoint[length];
		for (int i = 0; i < a.length; i++) {
			short x = super.readShort();
			short y = super.readShort();
			a[i] = new FloatPoint(x, y);
		}
		return a;
	}

	Rectangle2 readMatrixReversed() {
		int[] m = readIntArray(4);
		/* values are passed in reverse order */
		return Rectangle2.fromEdges(m[3], m[2], m[1], m[0]);
	}

	Rectangle2 readMatrix() {
		int[] a = readIntArray(4);
		// Passes the four values to the constructor in last-to-first order, whereas
		// readMatrixForward hands them to fromEdges in the order they were read.
		return new Rectangle2(a[3], a[2], a[1], a[0]);
	}

	FloatPoint readPoint() {
		// Unlike readPointArray, this record stores y before x.
		short y = super.readShort();
		short x = super.readShort();
		return new FloatPoint(x, y);
	}

	Dimension readOffset() {
		short dx = super.readShort();
		short dy = super.readShort();
		// The two shorts are swapped when building the Dimension, so the first value read becomes
		// the second argument.
		return new Dimension(dy, dx);
	}

	Rectangle2 readMatrixForward() {
		int[] m = readIntArray(4);
		return Rectangle2.fromEdges(m[0], m[1], m[2], m[3]);
	}

	ArgbColor readColor() {
		int r = super.readByte() & 0xFF;
		int g = super.readByte() & 0xFF;
		int b = super.readByte() & 0xFF;
		// The fourth byte is read and discarded so that each color record takes 4 bytes.
		super.readByte();
		return new ArgbColor(r, g, b);
	}

	FloatPoint[] readPointList() {
		int length = super.readUnsignedShort() & 0xFFFF;
		return readPointArray(length);
	}

	/**
	 * Reads a count, then count 16-bit line lengths, then the points of each line in that order.
	 */
	FloatPoint[][] readPointListTable() {
		int count = super.readUnsignedShort();
		FloatPoint[][] lines = new FloatPoint[count][];
		int tableLength = count & 0xFFFF;
		int[] lineLengths = readIntArray(tableLength);
		for (int i = 0; i < tableLength; i++) {
			lines[i] = readPointArray(lineLengths[i] & 0xFFFF);
		}
		return lines;
	}
}
