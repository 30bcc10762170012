/*
 * Turns buffered bytes into chars, one byte per char, refilling when the buffer is spent. It
 * throws CharConversionException, unchecked through rethrow, for any byte above 0x7F. With utf16
 * set, a 0x7F byte also goes to a further check.
 */
package pdf;

import java.io.CharConversionException;
import java.io.InputStream;

public final class AsciiReader extends AbstractReader {

	boolean utf16 = false;
	int offset = 0;

	public AsciiReader(ReaderContext context, InputStream inp, byte[] buf,
			int ofs, int len, boolean last) {
		super(context, inp, buf, ofs, len, last);
	}

	@Override
	public void setFlag(int flags) {
		// Only the exact value 272 sets utf16; any other flags value clears it.
		utf16 = (flags == 272);
	}

	@Override
	public int read(char[] buffer, int off, int len) {
		if (off < 0 || off + len > buffer.length) {
			checkRange(buffer, off, len);
		}

		if (this.buffer == null) { // already closed...
			return -1;
		}
		if (len < 1) {
			return 0; // not -1 (other zero-lengths do end with -1)
		}
		int buffered = limit - pos;
		if (buffered <= 0) {
			// Adds the spent buffer's length before refilling, so offset plus an index is the
			// byte's absolute position in error messages.
			offset += limit;
			buffered = fillBuffer();
			if (buffered <= 0) {
				if (buffered == 0) {
					handleEof();
					return 0; /* never gets here */
				} else {
					releaseBuffer();
					return -1;
				}
			}
		}
		// Returns at most the bytes already buffered, so callers loop for more.
		if (len > buffered) {
			len = buffered;
		}

		int p = this.pos;
		final int len2 = p + len;

		while (p < len2) {
			char ch = (char) (this.buffer[p++]);
			if (ch >= 0x7F) {
				if (ch > 0x7F) {
					failNonAscii(ch, offset + p - 1);
				}
				if (utf16) {
					int p0 = offset + p - 1;
					failNonAscii(ch, p0, p0);
				}
			}
			buffer[off++] = ch;
		}
		pos = len2;
		return len;
	}

	private void failNonAscii(char c, int at) {
		try {
			throw new CharConversionException(
					"Invalid ascii byte; value above 7-bit ascii range (" + (int) c
							+ "; at pos #" + at + ")");
		} catch (CharConversionException ie) {
			throw rethrow(ie);
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
