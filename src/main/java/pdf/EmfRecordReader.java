/*
 * Decodes EMF record fields from the inherited binary stream into integers, strings, points,
 * matrices, sizes, rectangles and colours. Each method consumes its bytes in the order it reads
 * them, so callers must follow the record's field order. Length-prefixed and matrix readers read
 * their counts first and then delegate to the fixed-count array readers.
 */
package pdf;

class EmfRecordReader extends BinaryReader
{
	EmfRecordReader(ByteStream stream)
	{
		super(stream);
	}

	int[] readIntArray(int count)
	{
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = super.readInt();
		}
		return values;
	}

	int[] readShortArray(int count)
	{
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = super.readShort();
		}
		return values;
	}

	String readUtf16String(int count)
	{
		// Count is in UTF-16 code units, so count 4 reads 8 bytes. All of them are consumed even
		// when a null ends the text early, which keeps the stream on the next field.
		int length = count * 2;
		byte[] bytes = super.readBytes(length);
		int end = 0;
		// stops at the first UTF-16 null character
		while (end < length && (bytes[end] != 0 || bytes[end + 1] != 0))
		{
			end += 2;
		}
		return Encoding.getUnicode().decodeRange(bytes, 0, end);
	}

	FloatPoint[] readPointArray(int count)
	{
		FloatPoint[] points = new FloatPoint[count];
		for (int i = 0; i < count; i++)
		{
			int x = super.readInt();
			int y = super.readInt();
			points[i] = new FloatPoint(x, y);
		}
		return points;
	}

	FloatPoint[] readShortPointArray(int count)
	{
		FloatPoint[] points = new FloatPoint[count];
		for (int i = 0; i < count; i++)
		{
			short x = super.readShort();
			short y = super.readShort();
			points[i] = new FloatPoint(x, y);
		}
		return points;
	}

	int[] readByteArray(int count)
	{
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
		{
			// Masking maps signed bytes to 0..255, so byte -1 becomes 255.
			values[i] = super.readByte() & 0xff;
		}
		return values;
	}

	FloatPoint[][] readShortPointMatrix()
	{
		int rows = super.readInt();
		// This second int is skipped; the per-row point counts follow it.
		super.readInt();
		FloatPoint[][] points = new FloatPoint[rows][];
		int[] counts = readIntArray(rows);
		for (int i = 0; i < rows; i++)
		{
			points[i] = readShortPointArray(counts[i]);
		}
		return points;
	}

	AffineMatrix readMatrix()
	{
		float v0 = readFloat();
		float v1 = readFloat();
		float v2 = readFloat();
		float v3 = readFloat();
		float v4 = readFloat();
		float v5 = readFloat();
		return new AffineMatrix(v0, v1, v2, v3, v4, v5);
	}

	int[] readLengthPrefixedIntArray()
	{
		int count = super.readInt();
		return readIntArray(count);
	}

	FloatPoint readPoint()
	{
		int x = super.readInt();
		int y = super.readInt();
		return new FloatPoint(x, y);
	}

	Dimension readSize()
	{
		int width = super.readInt();
		int height = super.readInt();
		return new Dimension(width, height);
	}

	Rectangle2 readRect()
	{
		// Java evaluates arguments left to right, so the four ints are read in the order fromEdges
		// takes them.
		return Rectangle2.fromEdges(readInt(), readInt(), readInt(), readInt());
	}

	ArgbColor readColor()
	{
		int red = super.readByte() & 0xff;
		int green = super.readByte() & 0xff;
		int blue = super.readByte() & 0xff;
		// The fourth byte of the colour field is read only to move past it.
		super.readByte();
		return new ArgbColor(red, green, blue);
	}

	FloatPoint[] readLengthPrefixedPointArray()
	{
		int count = super.readInt();
		return readPointArray(count);
	}

	FloatPoint[] readLengthPrefixedShortPointArray()
	{
		int count = super.readInt();
		return readShortPointArray(count);
	}

	FloatPoint[][] readPointMatrix()
	{
		int rows = super.readInt();
		// This is skipped as in readShortPointMatrix, but here each point is two ints rather than
		// two shorts.
		super.readInt();
		FloatPoint[][] points = new FloatPoint[rows][];
		int[] counts = readIntArray(rows);
		for (int i = 0; i < rows; i++)
		{
			points[i] = readPointArray(counts[i]);
		}
		return points;
	}
}
