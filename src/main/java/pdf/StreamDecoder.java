package pdf;

/**
 * Reads a whole stream, from its start, into a byte array.
 */
public class StreamDecoder {
    private final ByteStream stream;

    public StreamDecoder(ByteStream stream) {
        this.stream = stream;
    }

    /**
     * Rewinds the stream and returns every byte it holds; an empty stream gives an empty array.
     */
    public byte[] decode() {
        return StringUtil.toBytes(this.stream);
    }
}
