package pdf;

/**
 * A representation of a expression in an XSPath that can be evaluated in a
 * given context.
 *
 */
public interface Expression2 extends XPathExpression {

}
