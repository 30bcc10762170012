/*
 * Lays out a table whose children are row layouts. It lazily derives column widths and a cached
 * pair of size values through a TableMeasurer, using Integer.MIN_VALUE to mean "not yet computed".
 * Structural and context changes call invalidate, which dispatches a flag-2 FunctionCall to this
 * node at most once per content iteration. onAsync then re-measures, may forward flag 2 to an
 * enclosing table, and clears widths down through rows, cells and nested tables. createDisplayList
 * turns the leading header rows and the first row's text shapes into one positioned ContentNode.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;
import pdf.AffineMatrix;
import pdf.ContentNode;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.ListUtils;
import pdf.ColorModels;
import pdf.Node2;
import pdf.Point;
import pdf.Rectangle2;
import pdf.Angles;

class TableLayoutNode extends LinkedNodeList {
	private int[] widths;
	private TableMeasurer measurer;
	/**
	 * Integer.MIN_VALUE here and in cachedHeight and totalSpan marks a value to compute on next
	 * read; lastVersion starts at -1 so the first invalidate always dispatches.
	 */
	private int cachedWidth = Integer.MIN_VALUE;
	private int cachedHeight = Integer.MIN_VALUE;
	private int lastVersion = -1;
	private int totalSpan = Integer.MIN_VALUE;
	TableLayoutNode() {
		new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}
	/**
	 * One layout pass fills both cached values, so whichever getter runs first also serves the
	 * other.
	 */
	private void updateCache() {
		getMeasurer().layoutPass();
		cachedWidth = getMeasurer().getTotalWidth();
		cachedHeight = getMeasurer().getWidth();
	}
	private TableMeasurer getMeasurer() {
		if (measurer == null){
			measurer = new TableMeasurer(this);
		}
		return measurer;
	}
	// Re-measures and reports whether the cached size changed.
	private boolean resetIfDirty() {
		int oldWidth = cachedWidth;
		boolean changed = true;
		if (Integer.MIN_VALUE != oldWidth) {
			int oldHeight = cachedHeight;
			if (Integer.MIN_VALUE != oldHeight) {
				// Dropping the measurer makes the getters below re-measure with a new
				// TableMeasurer.
				measurer = null;
				cachedWidth = Integer.MIN_VALUE;
				cachedHeight = Integer.MIN_VALUE;
				if (oldWidth == getCachedWidth() && oldHeight == getCachedHeight()) {
					changed = false;
				}
			}
		}
		return changed;
	}
	@Override
	int getKind() {
		return 4;
	}
	@Override
	LayoutPart getFirstItem() {
		return null;
	}
	@Override
	LayoutPart getLastItem() {
		return null;
	}
	@Override
	LayoutNode7 getLeftPart() {
		TableLayoutNode copy = new TableLayoutNode();
		copy.setContext(this.getContext());
		return copy;
	}
	/**
	 * Kind 16 is the handler kind onAsync casts to CellLayout, so a true result means this table
	 * sits in a cell.
	 */
	boolean isRoot() {
		return getHandler().getKind() == 16;
	}
	StyleFormat getStyle() {
		return (StyleFormat)super.getContext();
	}
	RowLayout getFirstChild() {
		return (RowLayout)getHead();
	}
	RowLayout getNextLink() {
		return (RowLayout)getTail();
	}
	RowLayout getLastChild() {
		return (RowLayout)getTail();
	}
	/**
	 * Style tab stops are used as widths only when the widest row's cell count equals the tab
	 * count and every stop is positive. For example, 3 cells with stops 100, 200, 0 falls back to
	 * measuring. Measured columns are clamped at 0, and the measurer is dropped afterwards so
	 * later size reads measure afresh.
	 */
	int[] getSizes() {
		if (widths == null){
			int cellCount = TableLayout.computeMaxCells(this);
			if (cellCount == getStyle().getTabCount()) {
				int stopCount = getStyle().getTabStops().length;
				for (int i = 0; i < stopCount; ++i) {
					if (getStyle().getTabStops()[i] <= 0.0F) {
						cellCount = 0;
						break;
					}
				}
				if (cellCount > 0) {
					widths = getStyle().getTabStops();
				}
			}
			if (widths == null) {
				getMeasurer().layout();
				widths = new int[getMeasurer().columnCount()];
				for (int i = 0; i < widths.length; ++i) {
					int columnWidth = Angles.fiftyToInt(getMeasurer().column(i).leftEdge);
					widths[i] = Math.max(0, columnWidth);
				}
				measurer = null;
			}
		}
		return widths;
	}
	/**
	 * Sums the getNextHeight of consecutive header rows from the first row and stops at the first
	 * non-header row. The total is 0 inside a cell and is computed only once until reset.
	 */
	int getTotalSpan() {
		if(totalSpan == Integer.MIN_VALUE) {
			totalSpan = 0;
			if (isRoot()) {
				return totalSpan;
			}
			for (RowLayout child = getFirstChild(); child != null && child.getRowFormat().isHeaderRow(); child = (RowLayout) child.getPrev()) {
				totalSpan += child.getFirstItem().getNextHeight();
			}
		} 
		return totalSpan;
	}
	int getCachedHeight() {
		if (Integer.MIN_VALUE == cachedHeight) {
			updateCache();
		}
		return cachedHeight;
	}
	int getCachedWidth() {
		if (Integer.MIN_VALUE == cachedWidth) {
			updateCache();
		}
		return cachedWidth;
	}
	/**
	 * Returns null inside a cell. Otherwise the node is translated first by origin and then by the
	 * first item's inset offset, and its rectangle is anchored using that offset and the header
	 * span.
	 */
	ContentNode createDisplayList(FloatPoint origin) {
		if (isRoot()) {
			return null;
		}
		ContentNode node = new ContentNode();
		for (RowLayout child = getFirstChild(); child != null
				&& child.getRowFormat().isHeaderRow(); child = (RowLayout) child.getPrev()) {
			node.addChild((ContentNode) child.getFirstItem().getLayoutInfo());
		}
		ArrayList<Object> shapes = new ArrayList<Object>();
		ShapeBuilder.collectTextShapes(getFirstChild().getFirstItem(), shapes, false, true);
		node.addChildren(ColorModels.cast(ListUtils.toTypedArray(shapes, Node2.class), Node2[].class));
		node.setMatrix(new AffineMatrix());
		node.getMatrix().translate(origin.getX(), origin.getY(), 1);
		LayoutPart firstItem = (WidthBox) getFirstChild().getFirstItem();
		// x is leftInset minus xOffset, and y is rightInset minus yOffset; leftInset 10 and
		// xOffset 4 give x = 6.
		Point offset = new Point(firstItem.getParentPart().leftInset() - firstItem.getXOffset(), firstItem.getParentPart().rightInset() - firstItem.getYOffset());
		FloatPoint scaledOffset = Angles.toPoint(offset);
		node.getMatrix().translate(scaledOffset.getX(), scaledOffset.getY(), 1);
		Rectangle2 anchor = Angles.toRect(ShapeBuilder
				.buildAnchor(getFirstChild().getPrevLinkTyped(), -offset.getY(), getTotalSpan()));
		node.setDrawing(DrawingElement.createRectangle(anchor));
		return node;
	}
	@Override
	void onAdded(LayoutPart part) {
	}
	@Override
	void onItemDetached(LayoutPart part) {
	}
	@Override
	void layoutForward(LinkedNodeList target) {
		if (target == null) {
			target = (LinkedNodeList) this.getHandler().getPrev();
		}
		List<LayoutPart> items = collectItems((LayoutPart) null, (LayoutPart) null);
		for (int i = items.size() - 1; i >= 0; --i) {
			items.get(i).getParentPart().removeChild(items.get(i), true);
		}
		TableLayoutNode copy = (TableLayoutNode) getLeftPart();
		target.onSplit((LayoutNode7) null, target.getHead(), copy);
		List<LayoutNode7> path = findPath((LayoutNode7) null, (LayoutNode7) null);
		for (int i = path.size() - 1; i >= 0; --i) {
			path.get(i).layoutForward(copy);
		}
	}
	@Override
	void layoutBackward(LinkedNodeList target) {
		if (target == null) {
			target = (LinkedNodeList) this.getHandler().getNext();
		}
		TableLayoutNode copy = (TableLayoutNode) getLeftPart();
		target.onSplit(target.getTail(), (LayoutNode7) null, copy);
		List<LayoutNode7> path = findPath((LayoutNode7) null, (LayoutNode7) null);
		for (int i = 0; i < path.size(); ++i) {
			path.get(i).layoutBackward(copy);
		}
	}
	@Override
	void notifyItems() {
		for (RowLayout child = getFirstChild(); child != null; child = (RowLayout) child.getPrev()) {
			child.notifyItems();
		}
	}
	@Override
	void refreshItems() {
		for (RowLayout child = getFirstChild(); child != null; child = (RowLayout) child.getPrev()) {
			child.refreshItems();
		}
	}
	@Override
	void setContext(KeyedEntry context) {
		super.setContext(context);
		invalidate(this);
	}
	@Override
	void onSplit(LayoutNode7 before, LayoutNode7 after, LayoutNode7 node) {
		this.invalidate(this);
		super.onSplit(before, after, node);
	}
	@Override
	void onChildRemoved(LayoutNode7 child) {
		this.invalidate(this);
		super.onChildRemoved(child);
	}
	@Override
	void onAsync(Object source, FunctionCall call) {
		if (getHandler() == null) {
			return;
		}
		int flags = call.getFlags();
		// A changed size in a cell resets the cell's extents and either forwards flag 2 to the
		// outer table when its style isBold, or falls back to flag 1. An unchanged size leaves
		// flag 2, so the clearing below still runs.
		if (flags == 2 && resetIfDirty()) {
			if (16 == getHandler().getKind()) {
				((CellLayout) getHandler()).resetExtents();
				TableLayoutNode outer = (TableLayoutNode) getHandler().getHandler().getHandler();
				if (outer.getStyle().isBold()) {
					dispatch(this, new FunctionCall(outer, 2, lastVersion, null));
				} else {
					flags = 1;
				}
			} else {
				flags = 1;
			}
		}
		if (flags == 2 || flags == 1) {
			setSizes((int[]) null);
			for (RowLayout row = getFirstChild(); row != null; row = (RowLayout) row.getPrev()) {
				for (CellLayout cell = row.firstChild(); cell != null; cell = cell.getNextBox()) {
					// Uses the same not-computed sentinel as this class, then asks nested tables
					// (kind 4, as getKind returns here) to clear as well.
					cell.setWidth(Integer.MIN_VALUE);
					cell.joinMergeAbove();
					for (LayoutNode7 node = cell.getHead(); node != null; node = node.getPrev()) {
						if (4 == node.getKind()) {
							dispatch(this, new FunctionCall(node, 1, lastVersion, null));
						} else if (32 == node.getKind()) {
							FlagUpdater.updateBoxRun(node);
						}
					}
				}
			}
		}
	}
	/**
	 * Acts only on its own source or when the style isBold. Comparing with the content's iteration
	 * count dispatches at most once per iteration; if iterations is 7 and lastVersion is 7,
	 * nothing is sent.
	 */
	void invalidate(Object source) {
		if (getStyle() == null) {
			return;
		}
		if (source == this || getStyle().isBold()) {
			StoryLayout content = getContent();
			if (content == null) return;
			if (lastVersion == content.getIterations()) return;
			
			lastVersion = content.getIterations();
			dispatch(this, new FunctionCall(this, 2, lastVersion, null));
		}
	}
	void setSizes(int[] sizes) {
		this.widths = sizes;
	}
	@Override
	LayoutNode3 getItemRoot(LayoutPart part) {
		return getHandler().getItemRoot(part);
	}
}
