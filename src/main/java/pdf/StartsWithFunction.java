/*
 * Implements an XPath starts-with test over the string values of its two arguments.
 */
package pdf;

import java.util.List;

public class StartsWithFunction implements Function {

    public static Boolean startsWith2(Object object, Object prefix, Navigator2 navigator) {
        // Both arguments are turned into strings first, so an empty prefix string matches every
        // value.
        boolean value = StringFunction.stringValue(object, navigator).startsWith(
                StringFunction.stringValue(prefix, navigator));
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Object evaluate(CallContext context, List args) throws XPathException {
        if (args.size() != 2) throw new XPathException("starts-with() requires two arguments.");
        return startsWith2(args.get(0), args.get(1), context.getNavigator());
    }
}
