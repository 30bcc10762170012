package app.rtf;

/**
 * A kind-8 node that caches three width extents. Integer.MIN_VALUE marks a cache as not yet
 * computed.
 */
class RowLayout extends LinkedNodeList
{
 private LayoutPart prevLink;
 private LayoutPart nextLink;
 /**
  * A computed extent equal to Integer.MIN_VALUE would be recomputed on every call.
  */
 private int cachedWidth = Integer.MIN_VALUE;

 private int cachedLeftPart = Integer.MIN_VALUE;
 private int cachedRightPart = Integer.MIN_VALUE;

 @Override
 int getKind() {
  return 8;
 }

 @Override
 LayoutPart getFirstItem() {
  return prevLink;
 }

 @Override
 LayoutPart getLastItem() {
  return nextLink;
 }

 @Override
 LayoutNode7 getLeftPart() {
  RowLayout row = new RowLayout();
  row.setContext(getContext());
  return row;
 }

 CellLayout firstChild() {
  return (CellLayout) getHead();
 }

 CellLayout lastChild() {
  return (CellLayout) getTail();
 }

 /**
  * The box of the row's first cell where it meets a neighbouring row: the cell's last piece when
  * the row lies above (bottom true), its first piece when it lies below. The columns another row
  * leaves blank before its cells take their borders from it.
  */
 LayoutPart getFirstCellBox(boolean bottom) {
  return bottom ? firstChild().getLastItem() : firstChild().getFirstItem();
 }

 /**
  * The same for the row's last cell, the one before the mark that closes the row; the columns
  * another row leaves blank after its cells take their borders from it.
  */
 LayoutPart getLastCellBox(boolean bottom) {
  CellLayout cell = lastChild().getPrevBox();
  return bottom ? cell.getLastItem() : cell.getFirstItem();
 }

 TableLayoutNode getParentNode() {
  return (TableLayoutNode) getHandler();
 }

 RowLayout getPrevSibling() {
  return (RowLayout) getPrev();
 }

 RowLayout getNextSibling() {
  return (RowLayout) getNext();
 }

 /**
  * The first row of the table this row belongs to; for the first row itself, the row.
  */
 RowLayout getFirst() {
  return getParentNode() != null ? getParentNode().getFirstChild() : this;
 }

 WidthBox getPrevLinkTyped() {
  return (WidthBox) getFirstItem();
 }

 WidthBox getNextLinkTyped() {
  return (WidthBox) getLastItem();
 }

 FormatSettings getRowFormat() {
  return (FormatSettings) getContext();
 }

 /**
  * Space kept above the row's cells: the row's cell spacing (key 4290).
  */
 int getPadding() {
  return getRowFormat().getGap();
 }

 /**
  * Space kept below the row's cells: the row's cell spacing as well.
  */
 int getGutter() {
  return getRowFormat().getGap();
 }

 /**
  * Width of the row's bottom border (slot 0, as StyleBuilder.tableIndex numbers the row
  * borders), in layout units.
  */
 int getBottomBorderWidth() {
  return getRowFormat().getBorders().getBorder(0).measure();
 }

 /**
  * Width of the row's top border (slot 3), in layout units; laid out above a table's first row.
  */
 int getTopBorderWidth() {
  return getRowFormat().getBorders().getBorder(3).measure();
 }


 int getWidth() {
  if (Integer.MIN_VALUE == cachedWidth) {
   cachedWidth = LayoutUtil2.getMaxRightExtent(this);
  }
  return cachedWidth;
 }

 int getTotalExtent() {
  return getLeftExtent() + getRightExtent();
 }

 int getLeftExtent() {
  if (Integer.MIN_VALUE == cachedLeftPart) {
   cachedLeftPart = LayoutUtil2.getMaxContentWidth(this);
  }
  return cachedLeftPart;
 }

 int getRightExtent() {
  if (Integer.MIN_VALUE == cachedRightPart) {
   cachedRightPart = LayoutUtil2.getMaxLeftExtent(this);
  }
  return cachedRightPart;
 }

 @Override
 void onAdded(LayoutPart part) {
  prevLink = part;
 }

 /**
  * Must be called after children or their widths change, or the getters keep returning stale
  * extents.
  */
 void clearCaches() {
  cachedWidth = Integer.MIN_VALUE;
  cachedLeftPart = Integer.MIN_VALUE;
  cachedRightPart = Integer.MIN_VALUE;
 }

 @Override
 void onItemDetached(LayoutPart part) {
  nextLink = part;
 }

 int sumChildSizes() {
  int val = 0;
  // Starts at the first item and follows previousPart links.
  for (LayoutPart part = getFirstItem(); part != null; part = part.previousPart) {
   val += part.getNextHeight();
  }
  return val;
 }

 /**
  * Subtracts the row start, then each child's column span, and returns the child where the
  * running value turns negative: the cell in that grid column. For example, with start 1 and
  * spans 2, 2, 2, offset 3 gives the second child. The last child is never returned, and an
  * offset past the others gives null.
  */
 CellLayout childAtOffset(int offset) {
  CellLayout child = null;
  int w = offset - getRowFormat().getStart();
  child = firstChild();
  while (child != null && child.getNextBox() != null) {
   w -= child.getCellFormat().getLineCount();
   if (w < 0) {
    return child;
   }
   child = child.getNextBox();
  }
  return null;
 }

 @Override
 LayoutNode3 getItemRoot(LayoutPart part) {
  // Kind-8 parts are resolved by the parent. With no items, a WidthBox is created. When there is
  // one item, or the part has no next part or no previous marked part, the first item is used.
  if (8 == part.getKind()) {
   return getParentNode().getItemRoot(part);
  }
  if (getFirstItem() == null) {
   insertItem(null, null, new WidthBox(), true);
   return (LayoutNode3) getFirstItem();
  } else if (getFirstItem() == getLastItem()) {
   return (LayoutNode3) getFirstItem();
  } else {
   LayoutPart prevPart = part.getHandler().findPrevMarked(part);
   if (part.nextPart == null || prevPart == null) {
    return (LayoutNode3) getFirstItem();
   }
   return prevPart.getParentPart();
  }
 }
}
