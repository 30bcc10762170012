package pdf;

/**
 * A TextWriter over a byte stream: text is encoded with the given encoding (UTF-8 when none is
 * given, with no byte order mark) and written to the stream as it comes.
 */
public class StreamTextWriter extends TextWriter {
    private final ByteStream stream;
    private final Encoding encoding;

    public StreamTextWriter(ByteStream stream, Encoding encoding) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        this.stream = stream;
        this.encoding = encoding == null ? Encoding.getUtf8() : encoding;
    }

    public StreamTextWriter(ByteStream stream) {
        this(stream, null);
    }

    @Override
    public void writeRawText(String text) {
        byte[] bytes = encoding.getBytes(text);
        stream.write(bytes, 0, bytes.length);
    }

    @Override
    public void writeRawChars(char[] buffer, int index, int count) {
        writeRawText(new String(buffer, index, count));
    }

    /**
     * Writes the text; null writes nothing.
     */
    public void write(String text) {
        if (text != null) {
            writeRawText(text);
        }
    }

    public void flush() {
        stream.flush();
    }

    /**
     * Flushes and closes the underlying stream.
     */
    public void close() {
        stream.flush();
        stream.close();
    }
}
