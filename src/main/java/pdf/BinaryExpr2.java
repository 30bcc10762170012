package pdf;

abstract class BinaryExpr2 extends BinaryOperator implements OperatorExpr {
    //~ Constructors ---------------------------------------------------------

    BinaryExpr2(XPathExpression lhs, XPathExpression rhs) {
        super(lhs, rhs);
    }

    //~ Methods --------------------------------------------------------------

    @Override
    public String toString() {
        // Uses the fully qualified class name, giving for example "[(pdf.Foo): left, right]".
        return "[(" + getClass().getName() + "): " + getLeft() + ", " + getRight() + "]";
    }
}
