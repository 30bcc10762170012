/*
 * Adds no members to Expression; it only marks a type.
 */
package pdf;

public interface NodeKind extends Expression {
    
}
