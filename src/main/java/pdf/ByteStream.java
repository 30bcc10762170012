package pdf;

import java.io.IOException;

/**
 * Abstract byte stream used for both reading and writing. Only skip declares IOException.
 */
public abstract class ByteStream {
    public abstract int read(byte[] buffer, int offset, int length);

    public abstract long readNumber(long value, int length);

    public abstract void writeByte(byte value);

    public abstract void writeLong(long value);

    public abstract boolean isEmpty();

    public abstract void flush();

    public abstract void skip(long count) throws IOException;

    public abstract void write(byte[] buffer, int offset, int length);

    public abstract void close();

    public abstract long position();

    public abstract int getLength();

    public abstract boolean isClosed();

    public abstract long getEnd();
}
