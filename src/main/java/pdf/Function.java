package pdf;

import java.util.List;

/**
 * A function that an expression can call: it gets the call context and the evaluated arguments.
 */
public interface Function {
    Object evaluate(CallContext context, List args) throws XPathException;
}
