package pdf;

import java.util.List;

/**
 * The XPath 'substring-before' function.
 *
 */
public class SubstringBeforeFunction implements Function {

    public static String substringBefore(Object o, Object search,
            Navigator2 nav) {
        String text = StringFunction.stringValue(o, nav);
        String match = StringFunction.stringValue(search, nav);
        String result = null;

        // Both values are converted to strings first. A missing match and an empty match both give
        // "", and ("1999/04/01", "/") gives "1999".
        int i = text.indexOf(match);
        if (i < 0) {
            result = "";
        } else {
            result = text.substring(0, i);
        }
        return result;
    }

    /**
     * This method performs the real work of the XPath function.
     *
     * @param context   context object containing xpath runtime configuration and
     *                  available namespaces, etc.
     * @param arguments a List of evaluated arguments for the function call
     * @return the Object that is the return value of the function
     */
    @Override
    public Object evaluate(CallContext context, List arguments)
            throws XPathException {
        String result = null;
        // The argument count is checked before any argument is converted.
        if (arguments.size() != 2) {
            throw new XPathException("substring-before() requires two arguments.");
        } else {
            Object a = arguments.get(0);
            Object b = arguments.get(1);
            result = substringBefore(a, b, context.getNavigator());
        }
        return result;
    }
    
}
