package pdf;

/**
 * The ValueFactory ExpressionBuilder uses: builds the expression tree of a parsed XPath from this
 * package's expression, step, axis and operator classes.
 * <p>
 * Step kinds are axis codes as StepBase names them (1 child, 5 following-sibling, 9 attribute,
 * 11 self); axes without an axis class here are refused with VersionException. Operators are the
 * codes below; 0 means "no operator" and never reaches the factory. An operator this package has
 * no expression class for is refused with VersionException.
 */
public class DefaultExpressionFactory implements ValueFactory
{
    public static final int EQUALS = 1;
    public static final int NOT_EQUALS = 2;
    public static final int LESS_THAN = 3;
    public static final int GREATER_THAN = 4;
    public static final int LESS_THAN_EQUALS = 5;
    public static final int GREATER_THAN_EQUALS = 6;
    public static final int ADD = 7;
    public static final int SUBTRACT = 8;
    public static final int MULTIPLY = 9;
    public static final int DIV = 10;
    public static final int MOD = 11;
    public static final int NEGATIVE = 12;

    /**
     * The functions that function calls built here resolve their names against.
     */
    private final FunctionRegistry functions = new FunctionRegistry();

    public DefaultExpressionFactory()
    {
        functions.register(null, "concat", new ConcatFunction());
        functions.register(null, "ceiling", new CeilingFunction());
        functions.register(null, "ends-with", new EndsWithFunction());
        functions.register(null, "false", new FalseFunction());
        functions.register(null, "last", new LastFunction());
        functions.register(null, "local-name", new LocalNameFunction());
        functions.register(null, "lower-case", new LowerCaseFunction());
        functions.register(null, "namespace-uri", new NamespaceUriFunction());
        functions.register(null, "normalize-space", new NormalizeSpaceFunction());
        functions.register(null, "number", new NumberFunction());
        functions.register(null, "position", new PositionFunction());
        functions.register(null, "starts-with", new StartsWithFunction());
        functions.register(null, "string", new StringFunction());
        functions.register(null, "string-length", new StringLengthFunction());
        functions.register(null, "substring", new SubstringFunction());
        functions.register(null, "substring-before", new SubstringBeforeFunction());
        functions.register(null, "true", new TrueFunction());
    }

    private IterableBase createAxis(int axis)
        throws VersionException
    {
        switch (axis)
        {
            case 1:
                return new ChildAxis(axis);
            case 5:
                return new FollowingSiblingAxis(axis);
            case 9:
                return new AttributeAxis(axis);
            case 11:
                return new SelfAxis(axis);
            default:
                throw new VersionException("Unsupported axis: " + axis);
        }
    }

    /**
     * A comment() step.
     */
    @Override
    public Expression createCommentNodeStep(int kind)
        throws VersionException
    {
        return new NodeTypeStep(createAxis(kind), new PredicateList(), NodeTypeStep.COMMENT, null);
    }

    /**
     * A processing-instruction(name) step.
     */
    @Override
    public Expression createProcessingInstructionNodeStep(int kind, String name)
        throws VersionException
    {
        return new NodeTypeStep(createAxis(kind), new PredicateList(), NodeTypeStep.PROCESSING_INSTRUCTION, name);
    }

    /**
     * A name step, prefix:name or name, "*" for any name.
     */
    @Override
    public Expression createNameStep(int kind, String prefix, String name)
        throws VersionException
    {
        return new NameStep(createAxis(kind), new PredicateList(), prefix, name);
    }

    /**
     * A text() step.
     */
    @Override
    public Expression createTextNodeStep(int kind)
        throws VersionException
    {
        return new TextPathStep(createAxis(kind), new PredicateList());
    }

    /**
     * A node() step.
     */
    @Override
    public Expression createAllNodeStep(int kind)
        throws VersionException
    {
        return new NodeTypeStep(createAxis(kind), new PredicateList(), NodeTypeStep.NODE, null);
    }

    /**
     * left or right.
     */
    @Override
    public Comparison createOrExpr(XPathExpression left, XPathExpression right)
    {
        return new OrExpr(left, right);
    }

    /**
     * left and right.
     */
    @Override
    public BinaryExpr createAndExpr(XPathExpression left, XPathExpression right)
    {
        return new AndExpr(left, right);
    }

    /**
     * left | right.
     */
    @Override
    public BinaryExpr createUnion(XPathExpression left, XPathExpression right)
    {
        return new UnionExpr(left, right);
    }

    /**
     * The only unary operator is the minus (NEGATIVE).
     */
    @Override
    public XPathExpression createUnary(XPathExpression operand, int operator)
    {
        return new NegativeExpr(operand);
    }

    /**
     * Equality: = and !=.
     */
    @Override
    public BinaryExpr createEqualityExpr(XPathExpression left, XPathExpression right, int operator)
        throws VersionException
    {
        if (operator == NOT_EQUALS)
            return new NotEqualsExpr(left, right);
        throw new VersionException("Unsupported equality operator: " + operator);
    }

    /**
     * Relational: &lt;, &gt;, &lt;=, &gt;=. a &gt; b is built as b &lt; a, a &gt;= b as b &lt;= a.
     */
    @Override
    public BinaryExpr createRelationalExpr(XPathExpression left, XPathExpression right, int operator)
        throws VersionException
    {
        switch (operator)
        {
            case LESS_THAN:
                return new LessThanOperator(left, right);
            case GREATER_THAN:
                return new LessThanOperator(right, left);
            case LESS_THAN_EQUALS:
                return new LessThanOrEqualOperator(left, right);
            case GREATER_THAN_EQUALS:
                return new LessThanOrEqualOperator(right, left);
            default:
                throw new VersionException("Unsupported relational operator: " + operator);
        }
    }

    /**
     * Additive: + and -.
     */
    @Override
    public BinaryExpr createAdditiveExpr(XPathExpression left, XPathExpression right, int operator)
        throws VersionException
    {
        if (operator == ADD)
            return new AddOperator(left, right);
        throw new VersionException("Unsupported additive operator: " + operator);
    }

    /**
     * Multiplicative: *, div and mod.
     */
    @Override
    public BinaryExpr createMultiplicativeExpr(XPathExpression left, XPathExpression right, int operator)
        throws VersionException
    {
        if (operator == MOD)
            return new ModOperator(left, right);
        throw new VersionException("Unsupported multiplicative operator: " + operator);
    }

    /**
     * A filter expression: the source and, added later, its predicates.
     */
    @Override
    public CombinedNodeType createFilterExpr(XPathExpression expression)
    {
        return new FilterExpression(expression, new PredicateList());
    }

    /**
     * A function call, prefix:name(...); the arguments are added later.
     */
    @Override
    public StringPair createFunctionCallExpr(String prefix, String name)
    {
        return new FunctionCallExpr(functions, prefix, name);
    }

    @Override
    public ExprOperand createLiteralExpr(String value)
    {
        return new LiteralExpr(value);
    }

    @Override
    public Expression2 createNumber(double value)
    {
        return new DefaultNumberExpr(value);
    }

    /**
     * $prefix:name.
     */
    @Override
    public KeyedExpr createVariableReferenceExpr(String prefix, String name)
    {
        return new VariableReferenceExpr(prefix, name);
    }

    /**
     * A relative location path; its steps are added later.
     */
    @Override
    public LocationPath createRelativeLocationPath()
    {
        return new DefaultRelativeLocationPath();
    }

    /**
     * An absolute location path; its steps are added later.
     */
    @Override
    public LocationPath createAbsoluteLocationPath()
    {
        return new AbsoluteLocationPath();
    }

    /**
     * A path expression: a filter expression, a location path, or the path applied to the
     * filter's result.
     */
    @Override
    public Operand createPathExpr(CombinedNodeType nodeType, LocationPath expression)
    {
        return new PathExpr(nodeType, expression);
    }

    /**
     * A predicate.
     */
    @Override
    public NegateExpr createPredicate(XPathExpression expression)
    {
        return new NegateExpr(expression);
    }

    @Override
    public XPath createXPath(XPathExpression expression)
    {
        return new DefaultXPath(expression);
    }
}
