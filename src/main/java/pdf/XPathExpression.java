/*
 * Contract for serializable XPath expressions: evaluate against a call context, render back to
 * text with asString, and simplify to a possibly different expression.
 */
package pdf;

import java.io.Serializable;

public interface XPathExpression extends Serializable {
    Object evaluate(CallContext paramCallContext) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException;

    String asString();

    XPathExpression simplify();
}
