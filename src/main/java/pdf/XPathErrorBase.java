package pdf;

/**
 * The root checked exception of the XPath classes.
 */
public class XPathErrorBase extends Exception {

    public XPathErrorBase(String message) {
        super(message);
    }

    public XPathErrorBase(String message, Throwable cause) {
        super(message, cause);
    }

    public XPathErrorBase(Throwable cause) {
        super(cause);
    }
}
