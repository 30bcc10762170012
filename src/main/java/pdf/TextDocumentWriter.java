package pdf;

/**
 * Writes plain text to a stream in one encoding. The encoding's byte order mark, if it has one,
 * goes first, before the first text. finish flushes the stream; it does not close it.
 */
public class TextDocumentWriter {
    private final ByteStream output;
    private final Encoding encoding;
    private boolean started;

    public TextDocumentWriter(ByteStream output, Encoding encoding) {
        this.output = output;
        this.encoding = encoding;
    }

    private void start() {
        if (!this.started) {
            this.started = true;
            byte[] preamble = this.encoding.getPreamble();
            if (preamble != null && preamble.length > 0) {
                this.output.write(preamble, 0, preamble.length);
            }
        }
    }

    /**
     * Encodes the text and writes its bytes. Null or empty text writes nothing but the mark.
     */
    public void writeText(String text) {
        start();
        if (text != null && text.length() > 0) {
            byte[] bytes = this.encoding.getBytes(text);
            this.output.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Writes the mark for a document that had no text, then flushes the stream.
     */
    public void finish() {
        start();
        this.output.flush();
    }
}
