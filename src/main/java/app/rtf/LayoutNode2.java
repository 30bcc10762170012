/*
 * Layout container that tracks a visibility flag and a level, and decides where floating boxes
 * land. resolveItem and resolveItems register boxes with a container, refreshing any box whose
 * source the container does not yet hold or which is stale. When a box is accepted they derive the
 * result code from resolveLevel. The sibling walks skip classified parts by jumping over the range
 * a classified sibling spans, and stop when a sibling belongs to another parent.
 */
package app.rtf;

abstract class LayoutNode2 extends LayoutNode3
{
  private boolean visible;
  private int level;

  /**
   * Kind 1024 gives 1. Kind 2 gives 9 when the enclosing paragraph has no leading edge and
   * unclassified content lies between its container's last child and the paragraph. Otherwise the
   * result is 0 if the node is unclassified or unclassified siblings precede it in its parent,
   * else 1.
   */
  static int resolveLevel(LayoutPart node, int kind)
  {
    switch (kind)
    {
      case 1024:
        return 1;

      case 2:
        LayoutBox paragraph = (LayoutBox) node.getParentPart().findAncestorWithType(2);
        if (!paragraph.hasLeadingEdge())
        {
          LayoutPart section = paragraph.getContainer().lastChildNode();
          if (hasContentBetween(section, paragraph))
            return 9;
        }
        break;

      default:
    }
    if ((!NodeUtils.hasClassification(node)) || (
      hasContentBetween(node.getParentPart().firstChildNode(), node)))
    {
      return 0;
    }
    return 1;
  }

  /**
   * Walks next siblings from start up to, but not including, end, and returns true at the first
   * unclassified part. A null start returns false; if end is never met, the walk runs to the last
   * sibling.
   */
  static boolean hasContentBetween(LayoutPart start, LayoutPart end)
  {
    LayoutPart current = start;
    while ((current != null) && (current != end))
    {
      if (!NodeUtils.hasClassification(current))
        return true;
      current = current.getNextSibling();
    }
    return false;
  }

  int resolveItem(PositionedBox box, Container2 pl, int kind)
  {
    // A box that is already computed returns 1 without touching the container.
    if (box.isComputed())
      return 1;
    if ((!pl.containsFloat(box.getSource())) || (box.isStale()))
    {
      box.refresh();
    }
    // A rejected add returns 1; an accepted add takes its level from the box's start part.
    return !pl.addFloat(box, true) ? 1 : resolveLevel(box.getStart(), kind);
  }

  int resolveItems(PositionedBox[] items, Container2 pl, int kind)
  {
    boolean added = false;
    for (int i = 0; i < items.length; i++)
    {
      PositionedBox box = items[i];
      // Null boxes and computed boxes are skipped. added becomes true if any box is accepted, and
      // pending floats are released once, after the loop.
      if ((box != null) && (!box.isComputed()))
      {
        if ((!pl.containsFloat(box.getSource())) || (box.isStale()))
        {
          box.refresh();
        }
        added |= pl.addFloat(box, false);
      }
    }
    if (added)
    {
      pl.releasePending(true);
      // The level comes from the first movable part of the line holding the last item's start, so
      // the last array entry must be non-null here.
      return resolveLevel(((LineNode)items[(items.length - 1)].getStart().getParentPart()).findFirstMovable(), kind);
    }
    return 1;
  }

  void setVisible(boolean isVisible) {
    this.visible = isVisible;
  }

  /**
   * Returns null for a node without child parts. A null start begins at the last child. A classified
   * part is replaced by the nearest unclassified part found through previous siblings.
   */
  LayoutPart findNextVisible(LayoutPart part)
  {
    if (isEmpty()) {
      return null;
    }
    LayoutPart current = part;
    if (current == null) {
      current = lastChildNode();
    }
    if (NodeUtils.hasClassification(current)) {
      current = findNextSibling(current);
    }
    return current;
  }

  LayoutPart findPrevVisible(LayoutPart part)
  {
    // Returns null while an active document exists.
    if (hasActiveDocument()) {
      return null;
    }
    LayoutPart current = part;
    if (current == null) {
      current = firstChildNode();
    }
    if (NodeUtils.hasClassification(current)) {
      current = findPrevSibling(current);
    }
    return current;
  }

  /**
   * Walks through next siblings while they belong to this node and returns the first unclassified
   * one. A classified sibling is jumped over to the end of the range that PositionedBox builds
   * from it.
   */
  LayoutPart findPrevSibling(LayoutPart part)
  {
    while (true)
    {
      LayoutPart sibling = part.getNextSibling();
      if ((sibling == null) || (sibling.getParentPart() != this))
        break;
      if (!NodeUtils.hasClassification(sibling))
        return sibling;
      part = PositionedBox.create(sibling).getEnd();
    }

    return null;
  }

  /**
   * The mirror walk: goes through previous siblings and jumps to the start of each classified
   * sibling's range.
   */
  LayoutPart findNextSibling(LayoutPart part)
  {
    while (true)
    {
      LayoutPart sibling = part.getPreviousSibling();
      if ((sibling == null) || (sibling.getParentPart() != this))
        break;
      if (!NodeUtils.hasClassification(sibling))
        return sibling;
      part = PositionedBox.create(sibling).getStart();
    }

    return null;
  }

  void setLevel(int depth) {
    this.level = depth;
  }

  LayoutHolder firstHolder() {
    return (LayoutHolder)firstChildNode();
  }

  LayoutHolder lastHolder() {
    return (LayoutHolder)lastChildNode();
  }

  boolean isVisible() {
    return this.visible;
  }

  int getLevel() {
    return this.level;
  }
}
