package pdf;

/** Callback that visits a node. */
public interface XPathVisitor {

  /**
   * Returns nothing, so the visitor must keep any results itself.
   */
  public void visit(NamedNode n);
}
