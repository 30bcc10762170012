package pdf;

import java.util.List;

public class StringLengthFunction implements pdf.Function {
    //~ Constructors ---------------------------------------------------------

    public StringLengthFunction() {
    }

    //~ Methods --------------------------------------------------------------

    public static Double stringLength(Object arg, Navigator2 nav)
                               throws XPathException {
        // Counts code points, so a valid surrogate pair counts once: "a" followed by one pair
        // gives 2.
        String n = StringFunction.stringValue(arg, nav);
        char[] data = n.toCharArray();

        int count = 0;

        for (int i = 0; i < data.length; i++) {
            char ch = data[i];
            // A lone low surrogate is counted as one character.
            count++;

            // A high surrogate must be followed by a low one. A high surrogate at the end of the
            // string reaches the catch.
            if (ch >= 0xD800 && ch <= 0xDBFF) {

                // high surrogate -- check for low surrogate
                i += 1;

                try {
                    char ch1 = data[i];

                    if (ch1 >= 0xDC00 && ch1 <= 0xDFFF) {

                        // low surrogate -- do nothing
                    } else {
                        throw new XPathException("Bad surrogate pair in string " +
                                               n);
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    throw new XPathException("Bad surrogate pair in string " +
                                           n);
                }
            }
        }

        return new Double(count);
    }

    @Override
    public Object evaluate(CallContext context, List args)
                    throws pdf.XPathException {
        Object arg;

        // With no argument the context node set is used. More than one argument is rejected.
        if (args.size() == 0) {
            arg = context.getNodeSet();
        } else if (args.size() == 1) {
            arg = args.get(0);
        } else {
            throw new XPathException("string-length() requires one argument.");
        }

        return stringLength(arg, context.getNavigator());
    }
}
