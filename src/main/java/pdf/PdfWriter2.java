/*
 * Low-level PDF serializer that writes tokens, dictionaries, arrays and strings byte by byte to a
 * ByteStream. All text ends up in writeRaw or writeByte, which keep only the low 8 bits of each
 * char. Once setEncryptor has supplied an encryptor, named strings and text strings are encrypted
 * and written as hex; otherwise they are written as literal strings in parentheses. writeKeyValue,
 * writeNamedString and writeNamedText write nothing, not even the key, when the value has no text.
 */
package pdf;

public class PdfWriter2 {
	private KeyResult encryptor;
	private ByteStream stream;

	public ByteStream getStream() {
		return stream;
	}

	public PdfWriter2(ByteStream stream) {
		// A null stream fails here rather than on the first write.
		if (stream == null) {
			throw new IllegalArgumentException("stream");
		}

		this.stream = stream;
		encryptor = null;
	}
	
	/**
	 * Returns one more than the number of whole multiples of 32767 in the larger magnitude: 40000
	 * and -10 give (int)(40000 / 32767) + 1 = 2, and any value below 32767 gives 1.
	 */
	static int computeScaleShift(float arg1, float arg2) {
		float max = Math.max(Math.abs(arg1), Math.abs(arg2));
		return (int) (max / 32767) + 1;
	}

	/**
	 * Maps each 0–255 channel to 0–1 before formatting, e.g. red 255, green 0, blue 128 give 1, 0
	 * and about 0.502; alpha is not written.
	 */
	static String colorToString(ArgbColor pdfRGBColor) {
		return MessageFormatter.format("{0} {1} {2}", formatFloat(pdfRGBColor.getRed() / 255f), formatFloat(pdfRGBColor.getGreen() / 255f), formatFloat(pdfRGBColor.getBlue() / 255f));
	}

	private static String booleanToString(boolean input) {
		return input ? "true" : "false";
	}

	static String formatFloat(float value) {
		return ValueFormats.formatFloat(value);
	}

	public void writeByte(byte value) {
		// Escapes bytes that would break a PDF literal string: parentheses and backslash get a
		// leading backslash, and a carriage return becomes the octal escape \015 so a reader does
		// not treat it as a line end.
		switch (value) {
			case '(':
			case ')':
			case '\\':
				writeRawByte((byte) '\\');
				writeRawByte(value);
				break;
			case '\r':
				writeRaw("\\015");
				break;
			default:
				writeRawByte(value);
				break;
		}
	}

	public void writeFloat(float value) {
		writeRaw(formatFloat(value));
	}

	/**
	 * Writes the high byte and then the low byte, each through writeByte so delimiter bytes are
	 * escaped; 0x0028 writes 0x00 followed by \(.
	 */
	public void writeShort(int value) {
		writeByte((byte) (value >> 8));
		writeByte((byte) value);
	}

	/**
	 * Writes the six entries separated by spaces without brackets; writeNamedMatrix adds the
	 * brackets.
	 */
	public void writeMatrix(AffineMatrix matrix) {
		writeFloat(matrix.getA());
		writeSpace();
		writeFloat(matrix.getB());
		writeSpace();
		writeFloat(matrix.getC());
		writeSpace();
		writeFloat(matrix.getD());
		writeSpace();
		writeFloat(matrix.getE());
		writeSpace();
		writeFloat(matrix.getF());
	}

	/**
	 * A non-null value switches writeNamedString and writeTextString to encrypted hex output;
	 * null, the constructor's value, gives literal strings.
	 */
	void setEncryptor(KeyResult encryptorStream) {
		encryptor = encryptorStream;
	}

	public void writeLine(String line) {
		writeRaw(line);
		writeNewline();
	}

	public void writeFormatted(String format, String text) {
		writeLine(MessageFormatter.format(format, text));
	}

	public void writeFormattedPair(String format, String a, String b) {
		writeLine(MessageFormatter.format(format, a, b));
	}

	/**
	 * Unlike the one- and two-value forms, no newline follows.
	 */
	public void writeFormattedTriple(String format, String a, String b, String c) {
		writeRaw(MessageFormatter.format(format, a, b, c));
	}

	/**
	 * The string follows the name directly, with no space between them.
	 */
	public void writeNamedString(String name, String value, boolean addParens) {
		if (!StringUtil.hasText(value)) {
			return;
		}

		writeRaw(name);

		if (encryptor != null) {
			// One byte per char, since the ASCII encoding maps each char to a single byte.
			byte[] buffer = new byte[value.length()];
			Encoding.getAscii().encodeRange(value, 0, value.length(), buffer, 0);
			byte[] encoded = encryptor.encrypt(buffer);
			writeRaw("<");
			writeRaw(StringUtil.toHex(encoded));
			writeRaw(">");
		} else {
			writeRaw("(");
			// True escapes delimiter bytes through writeEscapedString; false writes the value
			// unescaped.
			if (addParens) {
				writeEscapedString(value);
			} else {
				writeRaw(value);
			}
			writeRaw(")");
		}
	}

	public void writeNamedBoolean(String key, boolean value) {
		writeKeyValue(key, booleanToString(value));
	}

	public void writeNamedFloat(String key, float value) {
		writeKeyValue(key, formatFloat(value));
	}

	public void writeNamedInt(String key, int value) {
		writeKeyValue(key, ValueFormats.formatIntCompact(value));
	}

	public void writeNamedMatrix(String key, AffineMatrix matrix) {
		writeRaw(key);
		writeSpace();
		writeRaw("[");
		writeMatrix(matrix);
		writeRaw("]");
	}

	public void writeNamedDate(String key, DateTime objDateTime) {
		// DateTime.NONE stands for no date, so nothing is written; otherwise the value gets the D:
		// prefix and is written escaped.
		if (DateTime.areEqual(objDateTime, DateTime.NONE)) {
			return;
		}

		String dateTime = MessageFormatter.format("D:{0}", ValueFormats.formatCompactDateTime(objDateTime));
		writeNamedString(key, dateTime, true);
	}

	/**
	 * The four coordinates are written in the order left, top, right, bottom.
	 */
	public void writeNamedRect(String key, Rectangle2 rect) {
		writeRaw(key);
		writeSpace();
		writeRaw("[");
		writeFloat(rect.getLeft());
		writeSpace();
		writeFloat(rect.getTop());
		writeSpace();
		writeFloat(rect.getRight());
		writeSpace();
		writeFloat(rect.getBottom());
		writeRaw("]");
	}

	public void writeNamedBooleanArray(String key, boolean[] value) {
		writeRaw(key);
		writeSpace();
		writeBooleanArray(value);
	}

	public void writeNamedFloatArray(String key, float[] value) {
		writeRaw(key);
		writeSpace();
		writeFloatArray(value);
	}

	public void writeNamedIntArray(String key, int[] value) {
		writeRaw(key);
		writeSpace();
		writeIntArray(value);
	}

	public void writeBytes(byte[] buffer, int offset, int count) {
		stream.write(buffer, offset, count);
	}

	public void writeFloatArray(float[] value) {
		writeRaw("[");
		// Spaces go only between elements, so an empty array writes [].
		for (int i = 0; i < value.length; ++i) {
			writeFloat(value[i]);
			if (i < (value.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	public void writeIntArray(int[] value) {
		writeRaw("[");
		for (int i = 0; i < value.length; ++i) {
			writeRaw(ValueFormats.formatIntCompact(value[i]));
			if (i < (value.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	public void writeBooleanArray(boolean[] value) {
		writeRaw("[");
		for (int i = 0; i < value.length; ++i) {
			writeRaw(booleanToString(value[i]));
			if (i < (value.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	public void flush() {
		stream.flush();
	}

	public void writeRawByte(byte value) {
		stream.writeByte(value);
	}

	/**
	 * Appends a trailing space to separate the token from whatever follows.
	 */
	public void writeToken(String token) {
		writeRaw(token);
		writeSpace();
	}

	public void writeRawFormatted(String format, String text) {
		writeRaw(MessageFormatter.format(format, text));
	}

	public void writeRawFormattedPair(String format, String a, String b) {
		writeRaw(MessageFormatter.format(format, a, b));
	}

	public void writeSpace() {
		writeRaw(" ");
	}

	/**
	 * Writes UTF-16BE text led by the FE FF byte-order mark, the form PDF uses for Unicode text
	 * strings.
	 */
	public void writeTextString(String content) {
		if (encryptor != null) {
			// Two bytes per char plus two for the mark, so "Hi" needs 6 bytes.
			byte[] buffer = new byte[content.length() * 2 + 2];
			buffer[0] = (byte) 0xFE;
			buffer[1] = (byte) 0xFF;
			Encoding.getBigEndianUnicode().encodeRange(content, 0, content.length(), buffer, 2);

			byte[] encoded = encryptor.encrypt(buffer);
			writeRaw("<");
			writeRaw(StringUtil.toHex(encoded));
			writeRaw(">");
		} else {
			writeRaw("(");

			writeRawByte((byte) 0xFE);
			writeRawByte((byte) 0xFF);

			// Each code unit goes through writeShort, so any of its bytes that equal a delimiter
			// are escaped; the mark bytes above are written raw.
			for (int i = 0; i < content.length(); ++i) {
				writeShort(content.charAt(i));
			}

			writeRaw(")");
		}
	}

	/**
	 * A single space separates key and value; an empty value leaves the key out as well.
	 */
	public void writeKeyValue(String key, String value) {
		if (!StringUtil.hasText(value)) {
			return;
		}

		writeRaw(key);
		writeSpace();
		writeRaw(value);
	}

	public void writeNewline() {
		writeRaw("\r\n");
	}

	public void writeEscapedString(String value) {
		for (int i = 0; i < value.length(); ++i) {
			// The cast keeps only the low 8 bits of each char before escaping.
			writeByte((byte) value.charAt(i));
		}
	}

	public void writeNamedText(String key, String value) {
		if (!StringUtil.hasText(value)) {
			return;
		}

		writeRaw(key);
		writeTextString(value);
	}

	public void beginDict() {
		writeRaw("<<");
	}

	/**
	 * Bypasses both escaping and the encryptor, truncating each char to its low byte, so only
	 * ASCII is written exactly.
	 */
	public void writeRaw(String input) {
		for (int i = 0; i < input.length(); i++) {
			stream.writeByte((byte) input.charAt(i));
		}
	}

	public void endDict() {
		writeRaw(">>");
	}

}
