package pdf;

/**
 * Adds no members to DefaultEnclosedExpression.
 */
public interface PathExpression extends DefaultEnclosedExpression {
}
