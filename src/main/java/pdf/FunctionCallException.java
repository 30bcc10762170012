package pdf;

/**
 * Raised by a function when it is called with arguments it cannot accept.
 */
public class FunctionCallException extends XPathException {
    public FunctionCallException(String message) {
        super(message);
    }
}
