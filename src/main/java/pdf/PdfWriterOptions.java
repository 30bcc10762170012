package pdf;

// Defines the options used for PDF output.
public class PdfWriterOptions {

    // encryption options, or null when the output is not encrypted
    private Encryption encryption;

    // defines the width of the output.
    private int width;

    // defines the height of the output.
    private int height;

    // defines the number of bits
    private int depth;

    // Indicate whether the output is linearized
    private boolean linearized;

    // Indicate whether images are interpolated
    private boolean interpolate;

    // Indicate whether the document is tagged
    private boolean tagged;

    // the color space used for exporting images.
    private int colorSpace = 3;

    // specifies the page rotation.
    private int rotation = 0;

    // defines the JPEG quality level (0 to 100).
    private int jpegQuality = 95;

    // defines the PDF/A conformance level.
    private int pdfaLevel = 0;

    // the compression of content streams: 0 none, 1 Flate, 2 LZW, 3 ASCII85.
    private int filterType = 1;

    /**
     * Defaults: JPEG quality 95, PDF/A level 0, rotation 0, color space 3, filter type 1. Width,
     * height and depth start at 0, and encryption starts null.
     */
    public PdfWriterOptions() {

    }

    public int getDepth() {
        return this.depth;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getPdfaLevel() {
        return this.pdfaLevel;
    }

    public void setInterpolate(boolean interpolate) {
        this.interpolate = interpolate;
    }

    /**
     * Not range-checked. Only 1 and 2 are treated as PDF/A by isPdfa.
     */
    public void setPdfaLevel(int pdfaLevel) {
        this.pdfaLevel = pdfaLevel;
    }

    public boolean isInterpolate() {
        return this.interpolate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Bounds are inclusive: 0 and 100 are accepted, and anything outside throws
     * IllegalArgumentException.
     */
    public void setJpegQuality(int jpegQuality) {
        if (jpegQuality < 0 || jpegQuality > 100) {
            throw new IllegalArgumentException("value");
        }
        this.jpegQuality = jpegQuality;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public int getColorSpace() {
        return this.colorSpace;
    }

    // Indicates whether encryption options are set.
    boolean hasEncryption() {
        return this.encryption != null;
    }

    /**
     * Every other level, including the default 0, means no PDF/A.
     */
    public boolean isPdfa() {
        // levels 1 and 2 request PDF/A conformance
        return this.pdfaLevel == 1 || this.pdfaLevel == 2;
    }

    public int getRotation() {
        return this.rotation;
    }

    public boolean isLinearized() {
        return this.linearized;
    }

    public Encryption getEncryption() {
        return this.encryption;
    }

    public void setEncryption(Encryption encryption) {
        this.encryption = encryption;
    }

    public boolean isTagged() {
        return this.tagged;
    }

    /**
     * The PDF/A and encryption conflict is checked before any encryption context is built.
     */
    public void validate() {
        // PDF/A does not allow encryption
        if (this.isPdfa() && this.hasEncryption()) {
            throw new IllegalArgumentException("You have requested both PDF/A compliance and PDF encryption but these " +
                "options cannot be used together.");
        }
        if (this.encryption != null) {
            // the document writer builds the encryption context from these settings
            this.encryption.validate();
        }
    }
}
