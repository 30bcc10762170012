package pdf;

/**
 * A problem while reading or writing a PDF document.
 */
public class PdfException extends Exception {

    public PdfException(String message) {
        super(message);
    }

    public PdfException(Throwable cause) {
        super(cause);
    }
}
