/*
 * Builder for XPath expression trees: each method creates one node from subexpressions that were
 * built earlier, from names, or from int operator and kind codes. The node-step creators (comment,
 * processing-instruction, name, text and all-node) take an int kind. The binary creators take left
 * and right subtrees, and some of them also take an operator code. Only the step creators and the
 * equality, relational, multiplicative and additive creators may throw VersionException.
 * createXPath wraps the finished root expression.
 */
package pdf;

public interface ValueFactory
{
    Expression createCommentNodeStep(int kind)
            throws VersionException;

    Expression createProcessingInstructionNodeStep(int kind, String name)
            throws VersionException;

    Expression createNameStep(int kind, String prefix, String name)
            throws VersionException;

    Comparison createOrExpr(XPathExpression left, XPathExpression right);

    XPathExpression createUnary(XPathExpression operand, int operator);

    CombinedNodeType createFilterExpr(XPathExpression expression);

    StringPair createFunctionCallExpr(String first, String second);

    ExprOperand createLiteralExpr(String value);

    BinaryExpr createEqualityExpr(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    LocationPath createRelativeLocationPath();

    Expression2 createNumber(double value);

    /**
     * The node type taken here is the kind that createFilterExpr returns, so a filtered expression
     * can be joined to a following LocationPath.
     */
    Operand createPathExpr(CombinedNodeType nodeType, LocationPath expression);

    Expression createTextNodeStep(int kind)
            throws VersionException;

    KeyedExpr createVariableReferenceExpr(String first, String second);

    BinaryExpr createUnion(XPathExpression left, XPathExpression right);

    BinaryExpr createMultiplicativeExpr(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    LocationPath createAbsoluteLocationPath();

    NegateExpr createPredicate(XPathExpression expression);

    Expression createAllNodeStep(int kind)
            throws VersionException;

    XPath createXPath(XPathExpression expression);

    BinaryExpr createAndExpr(XPathExpression left, XPathExpression right);

    BinaryExpr createRelationalExpr(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;

    BinaryExpr createAdditiveExpr(XPathExpression left, XPathExpression right, int operator)
            throws VersionException;
}
