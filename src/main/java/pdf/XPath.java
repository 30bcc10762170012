/*
 * A serializable path that evaluates to a List in a call context and can be reset.
 */
package pdf;

import java.io.Serializable;
import java.util.List;

public interface XPath extends Serializable
{
    List evaluate(CallContext context)
        throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException;

    public void reset();
}
