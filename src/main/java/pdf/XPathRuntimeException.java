package pdf;

/**
 * Carries a checked exception out of a method that cannot declare it, such as Iterator.next.
 */
public class XPathRuntimeException extends RuntimeException {
    public XPathRuntimeException(Throwable cause) {
        super(cause);
    }
}
