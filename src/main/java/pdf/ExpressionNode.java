/*
 * Marker subtype of Expression that adds no members of its own.
 */
package pdf;

public interface ExpressionNode extends Expression {
}
