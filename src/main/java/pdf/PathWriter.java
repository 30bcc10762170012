package pdf;

/**
 * Base of the record writers of the vector output: each writes into the bit stream of the
 * document writer it was made for.
 */
abstract class PathWriter {
    private final PdfWriter3 pdfWriter;

    protected PathWriter(PdfWriter3 pdfWriter) {
        this.pdfWriter = pdfWriter;
    }

    /**
     * The document writer that owns the output and numbers the fonts, images and objects.
     */
    public PdfWriter3 getPdfWriter() {
        return pdfWriter;
    }

    /**
     * The document's bit stream that records are written to.
     */
    public BitStreamWriter getOutput() {
        return pdfWriter.getWriter();
    }
}
