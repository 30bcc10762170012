package pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A function call, prefix:name(arguments). The function is looked up when the call is evaluated;
 * no namespace is bound in the evaluation context, so a prefix stands for its own namespace key.
 */
class FunctionCallExpr extends ListWrapper implements StringPair {
    private final NamespaceResolver2 functions;
    private final String prefix;
    private final String name;
    private final List parameters = new ArrayList();

    FunctionCallExpr(NamespaceResolver2 functions, String prefix, String name) {
        this.functions = functions;
        this.prefix = prefix;
        this.name = name;
    }

    @Override
    public void add(XPathExpression parameter) {
        parameters.add(parameter);
    }

    @Override
    public Object evaluate(CallContext context)
            throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Function function = functions.resolve(prefix, prefix, name);
        List args = new ArrayList(parameters.size());
        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
            args.add(((XPathExpression) it.next()).evaluate(context));
        }
        return function.evaluate(context, args);
    }

    @Override
    public String asString() {
        StringBuffer buf = new StringBuffer();
        if (prefix != null && prefix.length() > 0) {
            buf.append(prefix).append(':');
        }
        buf.append(name).append('(');
        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
            buf.append(((XPathExpression) it.next()).asString());
            if (it.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.append(')').toString();
    }

    @Override
    public XPathExpression simplify() {
        for (int i = 0; i < parameters.size(); i++) {
            parameters.set(i, ((XPathExpression) parameters.get(i)).simplify());
        }
        return this;
    }
}
