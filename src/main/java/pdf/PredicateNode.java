/*
 * Marker subtype of BinaryExpr that adds no members of its own.
 */
package pdf;

public interface PredicateNode extends BinaryExpr {
}
