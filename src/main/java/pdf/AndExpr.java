/*
 * Evaluates a logical and of two sub-expressions, converting each result to a boolean with the
 * context's navigator and returning a Boolean.
 */
package pdf;

/**
 * A class for XPathExpression objects that represent an 'and' operator.
 *
 */
class AndExpr extends AbstractPairNode {
    AndExpr(XPathExpression o, XPathExpression e) {
        super(o, e);
    }

    @Override
    public Object evaluate(CallContext o)
            throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Object n;
        Navigator2 nav = o.getNavigator();
        n = getLeft().evaluate(o);
        // Short-circuits: when the left side converts to false, the right side is never evaluated,
        // so its side effects and exceptions are skipped.
        if (!BooleanConverter.convert(n, nav)) {
            return false;
        }
        n = getRight().evaluate(o);
        if (!BooleanConverter.convert(n, nav)) {
            return false;
        }

        return true;
    }

    @Override
    public String getOperator() {
        return "and";
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[(DefaultAndExpr): ");
        b.append(getLeft());
        b.append(", ");
        b.append(getRight());
        b.append("]");
        return b.toString();
    }
}
