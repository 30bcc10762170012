package pdf;

import java.io.IOException;

/**
 * Abstract byte stream used for both reading and writing. Only resize declares IOException.
 * <p>
 * position() and getOffset() are the offset of the next read or write and getLength() the number of
 * bytes the stream holds; setOffset and seek(long) move that offset, seekFrom moves
 * it relative to an origin (0 the start, 1 the current offset, 2 the end) and returns it; resize
 * sets the length.
 */
public abstract class ByteStream {
    public abstract int read(byte[] buffer, int offset, int length);

    public abstract long seekFrom(long value, int origin);

    public abstract void writeByte(byte value);

    public abstract void seek(long value);

    public abstract boolean isEmpty();

    public abstract void flush();

    public abstract void resize(long count) throws IOException;

    public abstract void write(byte[] buffer, int offset, int length);

    public abstract void close();

    public abstract long position();

    public abstract long getLength();

    public abstract boolean isClosed();

    /**
     * The next byte, 0 to 255, or -1 at the end.
     */
    public int readByte() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    /**
     * The offset of the next read or write: position() unless overridden.
     */
    public long getOffset() {
        return position();
    }

    public void setOffset(long value) {
        seek(value);
    }

    public long getPosition() {
        return getOffset();
    }

    public long seek(long offset, int origin) {
        return seekFrom(offset, origin);
    }
}
