package pdf;

/**
 * Encodes characters with one code page into a buffer and hands the bytes to a stream whenever
 * the buffer reaches its size (and on flushBuffer).
 */
public class CodePageWriter {

    private final ByteStream stream;
    private final Encoding encoding;
    private final int bufferSize;
    private final ByteBuffer2 buffer;
    private final char[] one = new char[1];

    public CodePageWriter(ByteStream stream, Encoding encoding, int bufferSize) {
        this.stream = stream;
        this.encoding = encoding;
        this.bufferSize = Math.max(bufferSize, 1);
        this.buffer = new ByteBuffer2(this.bufferSize);
    }

    public Encoding getEncoding() {
        return this.encoding;
    }

    /**
     * The bytes encoded but not yet handed to the stream. Bytes appended here are written out
     * with them, after what is already there.
     */
    public ByteBuffer2 getBuffer() {
        return this.buffer;
    }

    public void writeChar(char c) {
        this.one[0] = c;
        byte[] bytes = this.encoding.getBytes(this.one);
        this.buffer.write(bytes, 0, bytes.length);
        flushIfFull();
    }

    public void writeString(String s) {
        if (s == null || s.length() == 0) {
            return;
        }
        byte[] bytes = this.encoding.getBytes(s);
        this.buffer.write(bytes, 0, bytes.length);
        flushIfFull();
    }

    private void flushIfFull() {
        if (this.buffer.getLength() >= this.bufferSize) {
            flushBuffer();
        }
    }

    /**
     * Writes the buffered bytes to the stream and empties the buffer.
     */
    public void flushBuffer() {
        if (this.buffer.getLength() > 0) {
            this.buffer.writeTo(this.stream);
            this.buffer.clear();
        }
        this.stream.flush();
    }
}
