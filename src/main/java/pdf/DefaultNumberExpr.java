package pdf;

/**
 * Constant number expression. evaluate ignores the call context.
 */
class DefaultNumberExpr extends ListWrapper implements Expression2 {
    //~ Instance variables ---------------------------------------------------

    private Double number;

    //~ Constructors ---------------------------------------------------------

    DefaultNumberExpr(Double wrapped) {
        number = wrapped;
    }

    //~ Methods --------------------------------------------------------------

    @Override
    public Object evaluate(CallContext cxt) {
        return getNumber();
    }

    @Override
    public String asString() {
        // Uses Double.toString, so 3 prints as "3.0". A null number throws here.
        return getNumber().toString();
    }

    public Number getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "[(DefaultNumberExpr): " + getNumber() + "]";
    }
}
