package pdf;

/**
 * Base of the record writers of the vector output: each writes into the bit stream of the
 * document writer it was made for.
 */
abstract class PathWriter {
    private final SwfWriter swfWriter;

    protected PathWriter(SwfWriter swfWriter) {
        this.swfWriter = swfWriter;
    }

    /**
     * The document writer that owns the output and numbers the fonts, images and objects.
     */
    public SwfWriter getSwfWriter() {
        return swfWriter;
    }

    /**
     * The document's bit stream that records are written to.
     */
    public BitStreamWriter getOutput() {
        return swfWriter.getWriter();
    }
}
