package pdf;

import java.io.CharConversionException;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * Base of the readers that decode bytes into characters. The bytes are read into buffer; pos is
 * the next byte to decode and limit the end of the bytes read so far. Failures while reading are
 * thrown unchecked, as read declares none.
 */
public abstract class AbstractReader extends Reader {
    protected final ReaderContext context;
    protected InputStream in;
    protected byte[] buffer;
    protected int pos;
    protected int limit;
    /**
     * Whether closing the reader also closes the byte stream.
     */
    protected final boolean closeInput;

    /**
     * Decoding starts with the len bytes of buf at ofs; more come from inp.
     */
    protected AbstractReader(ReaderContext context, InputStream inp, byte[] buf, int ofs, int len,
            boolean closeInput) {
        this.context = context;
        this.in = inp;
        this.buffer = buf;
        this.pos = ofs;
        this.limit = ofs + len;
        this.closeInput = closeInput;
    }

    /**
     * Flags of the document being read, such as its XML version.
     */
    public abstract void setFlag(int flags);

    protected void checkRange(char[] cbuf, int off, int len) {
        throw new IndexOutOfBoundsException("read(buf," + off + "," + len + "), cbuf["
                + cbuf.length + "]");
    }

    /**
     * Reads the next bytes into the whole buffer, from its start; returns their count, or -1 at
     * the end of the input (or when there is no input).
     */
    protected int fillBuffer() {
        pos = 0;
        limit = 0;
        if (in == null || buffer == null) {
            return -1;
        }
        try {
            int count = in.read(buffer, 0, buffer.length);
            if (count > 0) {
                limit = count;
            }
            return count;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The input ended where it must not.
     */
    protected void handleEof() {
        throw new UncheckedIOException(new EOFException("Unexpected end of input"));
    }

    /**
     * Lets go of the buffer; read returns -1 from then on.
     */
    protected void releaseBuffer() {
        buffer = null;
    }

    /**
     * A character that the document's rules do not allow, at char and byte offsets of the input.
     */
    protected void failNonAscii(char c, int charOffset, int byteOffset) {
        throw new UncheckedIOException(new CharConversionException("Invalid character (code 0x"
                + Integer.toHexString(c) + ") at char #" + charOffset + ", byte #" + byteOffset + ")"));
    }

    @Override
    public void close() throws IOException {
        InputStream input = in;
        if (input != null) {
            in = null;
            releaseBuffer();
            if (closeInput) {
                input.close();
            }
        }
    }
}
