/*
 * Abstract base for layout tree nodes whose parent is getHandler and whose siblings are next and
 * prev. Each node owns a run of LayoutParts, linked through nextPart and previousPart and marked
 * by setOwnerNode. Subclasses expose the run's ends through getFirstItem and getLastItem, and
 * learn of changes to them through onAdded and onItemDetached. Ancestors are found by testing
 * getKind against bit masks. Several base methods throw IllegalStateException, so insertItem,
 * setContext and the layout moves depend on subclass overrides.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;
import pdf.ListUtils;

abstract class LayoutNode7
  extends AsyncHandler
{
  private boolean active;

  private StoryLayout container;

  private KeyedEntry context;

  private LayoutNode7 next;

  private LayoutNode7 prev;

  /**
   * Pops the counter pushed by beginUpdate on the bounds' iteration stack, so the two calls must
   * be paired.
   */
  LoopController endUpdate()
  {
    return getBounds().getIterations().pop();
  }

  void resetLayer()
  {
    getBounds().getIterations().reset();
  }

  StoryPart findStoryAncestor()
  {
    return (StoryPart)findAncestorWithFlags(2);
  }

  boolean isLast()
  {
    return getNext() == null;
  }

  boolean isFirst()
  {
    return getPrev() == null;
  }

  /**
   * Does nothing when already inactive; otherwise it clears active and forwards to the handler, or
   * to getBounds() at the top, so deactivation climbs until it meets an inactive node.
   */
  void deactivate()
  {
    if (!isReady())
      return;
    active = false;
    LayoutNode7 handler = getHandler() != null ? getHandler() : getBounds();
    handler.deactivate();
  }

  void detach()
  {
    FlagUpdater.updateChain(getFirstItem());
    if (getHandler() != null)
      getHandler().onChildRemoved(this);
  }

  @Override
  boolean isReady()
  {
    return active;
  }

  KeyedEntry getContext()
  {
    return context;
  }

  /**
   * Walks nextPart from start, or the first item, collecting parts owned by this node up to and
   * including end. Unowned parts are passed over, and a part owned by another node ends the walk:
   * A(this), B(none), C(this), D(other) gives [A, C].
   */
  List collectItems(LayoutPart start, LayoutPart end)
  {
    if (start == null)
      start = getFirstItem();
    ArrayList temp = new ArrayList();
    for (LayoutPart cursor = start; cursor != null; cursor = cursor.nextPart)
    {
      if (this == cursor.getOwnerNode())
      {
        ListUtils.append(temp, cursor);
        if (cursor == end)
          break;
      }
      else if (cursor.getOwnerNode() != null)
      {
        break;
      }
    }
    return temp;
  }

  List findPath(LayoutNode7 from, LayoutNode7 to)
  {
    return null;
  }

  LayoutPart getFirstItem()
  {
    return null;
  }

  abstract int getKind();

  LayoutPart getLastItem()
  {
    return null;
  }

  /**
   * Returns the first part at or after from that has a parent part, giving up once the run leaves
   * this node; findPrevMarked searches backwards.
   */
  LayoutPart findNextMarked(LayoutPart from)
  {
    for (LayoutPart cursor = from; (cursor != null) && (this == cursor.getOwnerNode()); cursor = cursor.nextPart)
      if (cursor.getParentPart() != null)
        return cursor;
    return null;
  }

  LayoutPart findPrevMarked(LayoutPart from)
  {
    for (LayoutPart cursor = from; (cursor != null) && (this == cursor.getOwnerNode()); cursor = cursor.previousPart)
      if (cursor.getParentPart() != null)
        return cursor;
    return null;
  }

  /**
   * linkItem reports the run's new ends through one-element arrays, which the hooks then receive.
   * getItemRoot is called whenever the item has no parent part, even if insertIntoUiTree is false.
   */
  void insertItem(LayoutPart marker, LayoutPart anchor, LayoutPart item, boolean insertIntoUiTree)
  {
    LayoutPart first = getFirstItem();
    LayoutPart last = getLastItem();
    LayoutPart[] firstRef = { first };
    LayoutPart[] lastRef = { last };
    linkItem(marker, anchor, item, firstRef, lastRef);
    LayoutPart newFirst = firstRef[0];
    LayoutPart newLast = lastRef[0];
    onAdded(newFirst);
    onItemDetached(newLast);
    if (item.getParentPart() != null)
      return;
    LayoutNode3 root = getItemRoot(item);
    if (insertIntoUiTree)
      root.insertBefore(item);
  }

  /**
   * Places item before anchor, or after marker when there is no anchor; with neither, its links
   * stay as they are. item becomes the first end if there was none or it now precedes it, and the
   * same holds for the last end.
   */
  void linkItem(LayoutPart marker, LayoutPart anchor, LayoutPart item, LayoutPart[] firstRef, LayoutPart[] lastRef)
  {
    if (anchor != null)
    {
      item.nextPart = anchor;
      item.previousPart = anchor.previousPart;
      item.nextPart.previousPart = item;
      if (item.previousPart != null)
        item.previousPart.nextPart = item;
    }
    else if (marker != null)
    {
      item.previousPart = marker;
      item.nextPart = marker.nextPart;
      item.previousPart.nextPart = item;
      if (item.nextPart != null)
        item.nextPart.previousPart = item;
    }

    if ((firstRef[0] == null) || (firstRef[0].previousPart == item))
      firstRef[0] = item;
    if ((lastRef[0] == null) || (lastRef[0].nextPart == item))
      lastRef[0] = item;
    item.setOwnerNode(this);
  }

  /**
   * Splices item out and moves an end inward when item was one; item's own nextPart and
   * previousPart are kept.
   */
  void unlinkItem(LayoutPart item)
  {
    if (item.nextPart != null)
      item.nextPart.previousPart = item.previousPart;
    if (item.previousPart != null)
      item.previousPart.nextPart = item.nextPart;
    if (item == getFirstItem())
      onAdded(item.nextPart);
    if (item == getLastItem())
      onItemDetached(item.previousPart);
    item.setOwnerNode(null);
  }

  /**
   * Setting the same context again does nothing; a change calls resetRight.
   */
  void setContext(KeyedEntry value)
  {
    if (context == value)
      return;
    context = value;
    resetRight();
  }

  void beginUpdate(int count)
  {
    getBounds().getIterations().push(count);
  }

  void setActive(boolean active)
  {
    this.active = active;
  }

  void setNext(LayoutNode7 next)
  {
    this.next = next;
  }

  void setPrev(LayoutNode7 prev)
  {
    this.prev = prev;
  }

  /**
   * Moves this node's parts to target's head, by default the handler's previous sibling. The parts
   * are removed from their parents and this node leaves its handler. Each part is re-inserted
   * under its root after target.onSplit.
   */
  void layoutForward(LinkedNodeList target)
  {
    if (target == null)
      target = (LinkedNodeList)getHandler().getPrev();
    List contents = collectItems(null, null);
    for (int i = 0; i < contents.size(); i++)
    {
      LayoutPart child = (LayoutPart)contents.get(i);
      child.getParentPart().removeChild((LayoutPart)contents.get(i), true);
    }
    getHandler().onChildRemoved(this);
    target.onSplit(null, target.getHead(), this);
    for (int i = 0; i < contents.size(); i++)
    {
      LayoutNode3 root = getItemRoot((LayoutPart)contents.get(i));
      root.insertBefore((LayoutPart)contents.get(i));
    }
  }

  /**
   * Mirrors layoutForward, defaulting to the handler's next sibling, removing parts last to first
   * and splitting at target's tail.
   */
  void layoutBackward(LinkedNodeList target)
  {
    if (target == null)
      target = (LinkedNodeList)getHandler().getNext();
    List contents = collectItems(null, null);
    for (int i = contents.size() - 1; i >= 0; i--)
    {
      LayoutPart child = (LayoutPart)contents.get(i);
      child.getParentPart().removeChild((LayoutPart)contents.get(i), true);
    }
    getHandler().onChildRemoved(this);
    target.onSplit(target.getTail(), null, this);
    for (int i = 0; i < contents.size(); i++)
    {
      LayoutNode3 root = getItemRoot((LayoutPart)contents.get(i));
      root.insertBefore((LayoutPart)contents.get(i));
    }
  }

  void refreshItems()
  {
    for (LayoutPart cursor = getLastItem(); cursor != null; cursor = cursor.previousPart)
    {
      LayoutNode3 root = getItemRoot(cursor);
      root.insertBefore(cursor);
    }
  }

  /**
   * Does nothing unless the last item is attached; then it detaches parts from the last item back
   * along previousPart until the list ends.
   */
  void notifyItems()
  {
    if ((getLastItem() == null) || (getLastItem().getParentPart() == null))
      return;
    for (LayoutPart cursor = getLastItem(); cursor != null; cursor = cursor.previousPart)
      cursor.getParentPart().removeChild(cursor, true);
  }

  /**
   * Looks up the kind 1 ancestor once and caches it; a null result is looked up again on the next
   * call.
   */
  @Override
  StoryLayout getContent()
  {
    if (container == null)
      container = (StoryLayout)findAncestorWithFlags(1);
    return container;
  }

  /**
   * Tests this node first, then each handler upward, and returns null when no kind shares a bit
   * with mask.
   */
  LayoutNode7 findAncestorWithFlags(int mask)
  {
    LayoutNode7 cursor = this;
    while (cursor != null)
    {
      if ((cursor.getKind() & mask) != 0)
        return cursor;
      cursor = cursor.getHandler();
    }
    return null;
  }

  LayoutNode7 getPrev()
  {
    return prev;
  }

  LayoutNode7 getNext()
  {
    return next;
  }

  boolean isEmpty()
  {
    return getFirstItem() == null;
  }

  void onChildRemoved(LayoutNode7 child)
  {
  }

  void onAdded(LayoutPart part)
  {
  }

  void onItemDetached(LayoutPart part)
  {
  }

  void onSplit(LayoutNode7 before, LayoutNode7 left, LayoutNode7 right)
  {
  }

  void addChild(LayoutNode7 child)
  {
    throw new IllegalStateException();
  }

  /**
   * Counts kind 4 nodes from here up to, not including, the first kind 2 node; a kind 4 node under
   * a kind 4 parent under a kind 2 node gives 2.
   */
  int countMarkers()
  {
    int count = 0;
    for (LayoutNode7 cursor = this; (cursor != null) && (cursor.getKind() != 2); cursor = cursor.getHandler())
      if (cursor.getKind() == 4)
        count++;
    return count;
  }

  LayoutNode7 getLeftPart()
  {
    throw new IllegalStateException();
  }

  void resetLeft()
  {
    throw new IllegalStateException();
  }

  void resetRight()
  {
    throw new IllegalStateException();
  }

  LayoutNode3 getItemRoot(LayoutPart item)
  {
    throw new IllegalStateException();
  }
}
