package pdf;

import java.io.IOException;

/**
 * Represents some kind of a problem during processing of the pdf instance.
 */
public class ProcessingException extends PdfException {

    public ProcessingException(IOException ex) {
        super(ex);
    }

    public ProcessingException(String message) {
        super(message);
    }
}
