package pdf;

import java.io.Serializable;

/**
 * A predicate: the bracketed expression that filters the nodes of a step or filter expression.
 */
public class NegateExpr implements Serializable {
    private XPathExpression expr;

    public NegateExpr(XPathExpression expr) {
        this.expr = expr;
    }

    public XPathExpression getExpr() {
        return expr;
    }

    public void setExpr(XPathExpression expr) {
        this.expr = expr;
    }

    public String asString() {
        return "[" + getExpr().asString() + "]";
    }

    public void simplify() {
        setExpr(getExpr().simplify());
    }

    /**
     * Evaluates the expression for one node; the context holds that node, its position and the
     * size of the set it came from.
     */
    public Object evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        return getExpr().evaluate(context);
    }

    @Override
    public String toString() {
        return "[(DefaultPredicate): " + getExpr() + "]";
    }
}
