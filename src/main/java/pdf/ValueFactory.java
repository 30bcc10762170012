package pdf;

/**
 * Builds the nodes of a parsed expression. Methods that take an int kind or operator declare
 * VersionException, except createUnary. createUnary and all the other methods declare no checked
 * exception, so implementations of those cannot throw one.
 */
public interface ValueFactory
{
    Expression createExpression(int kind)
            throws VersionException;

    Expression createNamedValue(int kind, String name)
            throws VersionException;

    Expression createQualifiedValue(int kind, String prefix, String name)
            throws VersionException;

    Comparison createComparison(XPathExpression left, XPathExpression right);

    XPathExpression createUnary(XPathExpression operand, int operator);

    CombinedNodeType createCombinedNodeType(XPathExpression expression);

    StringPair createStringPair(String first, String second);

    ExprOperand createString(String value);

    BinaryExpr createBinary(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    LocationPath createEmpty();

    Expression2 createNumber(double value);

    Operand createOperand(CombinedNodeType nodeType, LocationPath expression);

    Expression createLiteral(int kind)
            throws VersionException;

    KeyedExpr createKeyed(String first, String second);

    BinaryExpr createUnion(XPathExpression left, XPathExpression right);

    BinaryExpr createOperation(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    LocationPath createNullValue();

    NegateExpr createNegate(XPathExpression expression);

    Expression createNodeValue(int kind)
            throws VersionException;

    XPath createXPath(XPathExpression expression);

    BinaryExpr createEquals(XPathExpression left, XPathExpression right);

    BinaryExpr createCompound(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    BinaryExpr createArithmetic(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;
}
