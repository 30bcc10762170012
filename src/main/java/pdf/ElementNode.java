/*
 * Base for tree nodes that keep a parent link, turn into a Node2 under a Context2, and give their
 * own transform.
 */
package pdf;

abstract class ElementNode {
  private ElementNode parent;

  public abstract Node2 process(Context2 context2);

  public void setParent(ElementNode parent) {
    this.parent = parent;
  }

  public ElementNode getParent() {
    return parent;
  }

  public abstract GraphicsTransform getTransform();
}
