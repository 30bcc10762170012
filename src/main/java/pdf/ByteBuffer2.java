package pdf;

import java.util.Arrays;

/**
 * A growable in-memory stream of bytes, read and written at one shared offset.
 */
public class ByteBuffer2 extends ByteStream {

    private byte[] data;
    private int length;
    private int offset;
    private boolean closed;

    public ByteBuffer2() {
        this(256);
    }

    public ByteBuffer2(int capacity) {
        data = new byte[Math.max(capacity, 0)];
    }

    /**
     * Wraps the given bytes (not copied); the stream starts at offset 0 and holds all of them.
     */
    public ByteBuffer2(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    /**
     * Holds a copy of count bytes of source from index on.
     */
    public ByteBuffer2(byte[] source, int index, int count) {
        if (index == 0 && count == source.length) {
            data = source;
        } else {
            data = Arrays.copyOfRange(source, index, index + count);
        }
        length = count;
    }

    private void ensureCapacity(long size) {
        if (size > data.length) {
            data = Arrays.copyOf(data, (int) Math.max(size, Math.max(16L, data.length * 2L)));
        }
    }

    @Override
    public int read(byte[] buffer, int index, int count) {
        int n = Math.min(count, length - offset);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(data, offset, buffer, index, n);
        offset += n;
        return n;
    }

    public int read() {
        return readByte();
    }

    @Override
    public int readByte() {
        return offset < length ? data[offset++] & 0xFF : -1;
    }

    @Override
    public long seekFrom(long value, int origin) {
        long base = origin == 1 ? offset : origin == 2 ? length : 0;
        seek(base + value);
        return offset;
    }

    @Override
    public void seek(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("offset");
        }
        offset = (int) value;
    }

    @Override
    public void resize(long value) {
        // The stream's abstract length setter: the buffer is cut or zero-extended to value.
        setLength(value);
    }

    @Override
    public void writeByte(byte value) {
        ensureCapacity(offset + 1L);
        data[offset++] = value;
        if (offset > length) {
            length = offset;
        }
    }

    public void write(byte value) {
        writeByte(value);
    }

    @Override
    public void write(byte[] buffer, int index, int count) {
        ensureCapacity((long) offset + count);
        System.arraycopy(buffer, index, data, offset, count);
        offset += count;
        if (offset > length) {
            length = offset;
        }
    }

    /**
     * Writes all bytes the other buffer holds.
     */
    public void append(ByteBuffer2 other) {
        write(other.data, 0, other.length);
    }

    /**
     * Stores value as one byte at index without moving the offset, growing the stream to reach it.
     */
    public void putAt(long index, int value) {
        ensureCapacity(index + 1);
        if (index > length) {
            Arrays.fill(data, length, (int) index, (byte) 0);
        }
        data[(int) index] = (byte) value;
        if (index >= length) {
            length = (int) index + 1;
        }
    }

    /**
     * Writes all bytes this buffer holds to the target stream.
     */
    public void writeTo(ByteStream target) {
        target.write(data, 0, length);
    }

    public void setLength(long value) {
        ensureCapacity(value);
        if (value > length) {
            Arrays.fill(data, length, (int) value, (byte) 0);
        }
        length = (int) value;
        if (offset > length) {
            offset = length;
        }
    }

    public void setCapacity(long value) {
        if (value >= length) {
            data = Arrays.copyOf(data, (int) value);
        }
    }

    public void clear() {
        length = 0;
        offset = 0;
    }

    @Override
    public long position() {
        return offset;
    }

    @Override
    public long getLength() {
        return length;
    }

    public long length() {
        return length;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    /**
     * The backing array; its first getLength() bytes are the stream's.
     */
    public byte[] getBuffer() {
        return data;
    }

    /**
     * A copy of the bytes the stream holds.
     */
    public byte[] toArray() {
        return Arrays.copyOf(data, length);
    }

    public byte[] toByteArray() {
        return toArray();
    }

    @Override
    public boolean isEmpty() {
        return length == 0;
    }

    /**
     * Nothing to do: every write already lands in memory.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
