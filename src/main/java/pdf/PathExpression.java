package pdf;

/**
 * Adds no members to ParsedXPath.
 */
public interface PathExpression extends ParsedXPath {
}
