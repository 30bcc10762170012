/*
 * Maps node types to layout nodes of layout type 2, found by walking a copied cursor until the
 * node before the start node. indexOf returns the match's count, or -1 when nothing matches.
 */
package app.rtf;

import java.util.HashMap;

final class ShapeIndex extends IndexedValueProvider
{
  private HashMap indexByKey = new HashMap();

  ShapeIndex(RtfLayoutNode startNode)
  {
    RtfLayoutNode stopNode = startNode.getPrevious();
    NodeCursor cursor = startNode.getContent().getCursor().copy();
    cursor.remove(startNode);

    while (true)
    {
      LayoutBox2 node = (LayoutBox2)cursor.peekCurrent();

      if (cursor.peekCurrent() == stopNode)
        break;
      if (((node instanceof RtfLayoutNode)) && (node.getLayoutType() == 2))
        this.indexByKey.put(((RtfLayoutNode)node).getNodeType(), node);
      // Running out of nodes before the stop node is reached throws.
      if (!(cursor.moveNext())) {
        throw new IllegalStateException();
      }
    }
  }

  @Override
  int indexOf(FieldBeginChar key) {
    RtfLayoutNode node = (RtfLayoutNode)this.indexByKey.get(key);

    if (node == null) {
      return -1;
    }
    return node.getCount();
  }

  @Override
  int pageNumberStyle(FieldBeginChar key) {
    return RtfLayoutNode.pageNumberStyleOf((RtfLayoutNode)this.indexByKey.get(key));
  }
}
