package app.rtf;

/**
 * Turns the PDF save option codes into the codes the PDF writer (pdf.PdfWriterOptions) takes.
 */
final class Mappings {
    private Mappings() {
    }

    /**
     * Image compression option to the writer's image filter code: 1, the options' default, gives 0
     * (automatic: JPEG data stays DCT, the rest goes Flate); 0 (JPEG) gives 6, the DCT filter.
     */
    static int toColorSpace(int imageCompression) {
        switch (imageCompression) {
            case 1:
                return 0;
            case 0:
                return 6;
            default:
                throw new IllegalArgumentException("Unknown image compression.");
        }
    }

    /**
     * Compliance option to the writer's PDF/A level: 0 plain PDF, 1 PDF/A-1b, 2 PDF/A-1a; the
     * writer treats 1 and 2 as PDF/A.
     */
    static int toPdfaLevel(int compliance) {
        switch (compliance) {
            case 0:
            case 1:
            case 2:
                return compliance;
            default:
                throw new IllegalArgumentException("Unknown PDF compliance.");
        }
    }
}
