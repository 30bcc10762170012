package pdf;

/**
 * A class for XPathExpression objects that represent a 'path' expression an XPath.
 *
 */
class PathExpr extends ListWrapper implements Operand {
    private XPathExpression left;
    private LocationPath right;

    /**
     * Creates a new PathExpr object.
     *
     * @param xpr the expression evaluated first
     * @param locpath the location path applied to its result
     */
    PathExpr(XPathExpression xpr, LocationPath locpath) {
        left = xpr;
        right = locpath;
    }

    /**
     * Returns the value of this Expression as evaluated for the context
     * supplied.
     */
    @Override
    public Object evaluate(CallContext context)
            throws UnsupportedAxisException, StreamWrapper, XPathException,
            RangeException {
        Object result = null;
        CallContext ccontext = null;

        if (getLeft() != null) {
            result = getLeft().evaluate(context);
            // The left value becomes the node set of a fresh context. When left is null the
            // location path gets a null context; simplify returns the path alone in that case.
            ccontext = new CallContext(context.getExecContext());
            ccontext.setNodeSet(ListWrapper.toList(result));
        }

        // Without a location path the result is the left value itself.
        if (getRight() != null) {
            // A Location Path was supplied for this step
            result = getRight().evaluate(ccontext);
        }
        return result;
    }

    @Override
    public String asString() {
        StringBuffer buffer = new StringBuffer();

        if (getLeft() != null) {
            buffer.append(getLeft().asString());
        }

        if (getRight() != null) {
            // The slash appears only when the path has steps, so a left side followed by an empty
            // path prints with no trailing slash.
            if (!getRight().getSteps().isEmpty()) {
                buffer.append("/");
            }

            buffer.append(getRight().asString());
        }
        return buffer.toString();
    }

    /**
     * Resolve the sub-expressions of this expression.
     */
    @Override
    public XPathExpression simplify() {
        if (getLeft() != null) {
            // The left side is replaced by its simplified form; the right side is simplified in
            // place and its return value is not used.
            left = getLeft().simplify();
        }

        if (getRight() != null) {
            getRight().simplify();
        }
        // Collapses to whichever side is present, or to null when neither is, so the result can be
        // null.
        if (getLeft() == null && getRight() == null) {
            return null;
        } else if (getRight() == null) {
            return getLeft();
        } else if (getLeft() == null) {
            return getRight();
        } else {
            return this;
        }
    }

    public void setLeft(XPathExpression xpr) {
        left = xpr;
    }

    public XPathExpression getLeft() {
        return left;
    }

    public LocationPath getRight() {
        return right;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        if (getRight() != null) {
            buffer.append("[(DefaultPathExpr): ");
            buffer.append(getLeft());
            buffer.append(", ");
            buffer.append(getRight());
        } else {
            buffer.append("[(DefaultPathExpr): ");
            buffer.append(getLeft());
        }
        buffer.append("]");
        return buffer.toString();
    }
    
}
