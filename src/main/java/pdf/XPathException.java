/*
 * XPath error type whose constructors pass a message, and optionally an underlying exception, up
 * to XPathErrorBase.
 */
package pdf;

public class XPathException extends XPathErrorBase {
    public XPathException(String message) {
        super(message);
    }

    public XPathException(String message, Exception baseException) {
        super(message, baseException);
    }
}
