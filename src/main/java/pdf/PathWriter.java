package pdf;

/**
 * Base of the record writers of the vector output: each writes into the bit stream of the
 * document writer it was made for.
 */
abstract class PathWriter {
    private final SwfWriter pdfWriter;

    protected PathWriter(SwfWriter pdfWriter) {
        this.pdfWriter = pdfWriter;
    }

    /**
     * The document writer that owns the output and numbers the fonts, images and objects.
     */
    public SwfWriter getPdfWriter() {
        return pdfWriter;
    }

    /**
     * The document's bit stream that records are written to.
     */
    public BitStreamWriter getOutput() {
        return pdfWriter.getWriter();
    }
}
