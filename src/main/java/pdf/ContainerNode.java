/*
 * A node that keeps an ordered list of child nodes and makes itself each child's parent when the
 * child is added or inserted. It executes the children in list order against a visitor, and the
 * first exception a child throws stops the rest.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class ContainerNode extends Node2 {
  private ArrayList children = new ArrayList();

  public Node2 getChild(int index) {
    return (Node2) this.children.get(index);
  }

  public void insertChild(int index, Node2 child) {
    child.setParent(this);
    this.children.add(index, child);
  }

  @Override
  public void execute(PdfVisitor visitor) throws IOException, ClassNotFoundException,
      IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {
    for (int i = 0; i < children.size(); i++)
      ((Node2) children.get(i)).execute(visitor);
  }

  public void addChildren(Node2[] children) {
    for (int i = 0; i < children.length; i++)
      addChild(children[i]);
  }

  /**
   * The returned position is whatever ListUtils.append reports.
   */
  public int addChild(Node2 child) {
    child.setParent(this);
    return ListUtils.append(this.children, child);
  }

  public int getChildCount() {
    return this.children.size();
  }
}
