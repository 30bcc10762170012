/*
 * Callback that receives an AffineMatrix on each visit.
 */
package pdf;

public interface StateVisitor {
  void visit(AffineMatrix matrix);
}
