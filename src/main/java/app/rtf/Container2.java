/*
 * Tracks the floating boxes of one layout container and works out where flowing content may go
 * around them. addFloat stores a box or hands it to the enclosing container. applyFloatExclusion
 * then records in pendingItems each child whose item area overlaps the float, and releasePending
 * later flags those children. availableRects turns a section rectangle into the horizontal pieces
 * left free: it moves the section below floats that block it, computes the free spans beside each
 * float and intersects them. Spans are Points whose x is the start and y the width, and the
 * container counts as the top-level flow when its kind is 1, working then through its column
 * children.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.IntRect;
import pdf.ListUtils;
import pdf.Point;
import pdf.Angles;

class Container2 {
	/**
	 * Span set returned when a float covers the whole section; it holds only Point.ORIGIN, the
	 * same value intersectSpans uses for a consumed span.
	 */
	private static Point[] EMPTY_SPANS = {
		Point.ORIGIN
	};
	private LayoutNode3 container;
	/**
	 * Floats in insertion order, matched by the identity of their source object; addFloat keeps at
	 * most one entry per source.
	 */
	private ArrayList floats = new ArrayList();
	/**
	 * Children found by addExclusions to overlap a float; releasePending flags them and empties
	 * the list only when asked to reset.
	 */
	private ArrayList pendingItems = new ArrayList();
	
	Container2 (LayoutNode3 root) {
		container = root;
	}

	/**
	 * Area of one child inside its parent: x from the left inset, y shifted by the child's own
	 * offset, height from the child. In the top-level flow the parent's origin in the root is
	 * added, so the result is in the same root coordinates as the float rectangle it is tested
	 * against.
	 */
	private IntRect itemRect(LayoutPart child, LayoutNode3 parent) {
		IntRect itemRect = new IntRect (
		   parent.leftInset(),
		   parent.rightInset() + child.getYOffset(), 
		   parent.getWidth() - (parent.leftInset() + parent.topMargin()),
		   child.getHeight()
		);

		if (isTopLevelFlow()) {
			Point origin = parent.getOriginInRoot();
			itemRect = new IntRect (
				itemRect.getX() + origin.getX(),
				itemRect.getY() + origin.getY(),
				itemRect.getWidth(),
				itemRect.getHeight()
			);
		}
		
		return itemRect;
	}
	
	/**
	 * Returns the box stored for the same source in the float container of the float's layout
	 * node. If that container doesn't exist or holds no such float, the given box comes back.
	 * Passing false means the lookup never creates a container.
	 */
	static PositionedBox resolveFloat(PositionedBox floatBox) {
		LayoutPart source = floatBox.layoutNode();
		Container2 c = (source.getKind() == 16) ?
			((CellPart)source).getExtra(false) : 
			((TableBlock)source).getOrCreateSideList(false);
		if (c != null) {
			PositionedBox fp = c.getFloatFor(floatBox.getSource());
			if (fp != null) {
				return fp;
			}
		}

		return floatBox;
	}
	
	/**
	 * Clips the float rectangle to the parent's inner area, then queues every child that is not
	 * classified, is ready and whose item area meets the clipped float.
	 */
	private void addExclusions(LayoutNode3 parent, IntRect floatRect) {
		IntRect parentRect = parent.getBounds2();
		// When the parent's height is Integer.MIN_VALUE the inner area gets Integer.MAX_VALUE / 2
		// as height, so adding the root offset below stays within int range.
		IntRect parentBounds = new IntRect (
		   parent.leftInset(),
		   parent.rightInset(),
		   parentRect.getWidth() - (parent.leftInset() + parent.topMargin()), 
		   (parentRect.getHeight() == Integer.MIN_VALUE) ?
		   	Integer.MAX_VALUE / 2 : 
		   	parentRect.getHeight() - (parent.bottomMargin() + parent.rightInset())
		);
		
		if (isTopLevelFlow()) {
			Point origin = parent.getOriginInRoot();
			parentBounds = new IntRect(
				parentBounds.getX() + origin.getX(),
				parentBounds.getY() + origin.getY(),
			    parentBounds.getWidth(),
			    parentBounds.getHeight()
			);
		}
		
		// Clipping first means only the part of the float inside the parent can pull children into
		// pendingItems.
		floatRect = IntRect.intersect(floatRect, parentBounds);
		for (LayoutPart child = parent.firstChildNode(); child != null; child = child.getNextSibling()) {
			if (    !NodeUtils.hasClassification(child) && 
				    child.isReady() &&
					floatRect.intersects(itemRect(child, parent))) {
				ListUtils.append(pendingItems, child);
			}
		}
	}
	
	/**
	 * Fills the two parallel lists, index for index, with each float that is not placement 1 and
	 * its outer bounds clipped to sectionBounds; floats whose clipped area is empty are left out.
	 */
	private void collectFloats(ArrayList floatPositions, ArrayList floatRects, IntRect sectionBounds) {
		for (int i = 0; i < floatCount(); i++) {
			PositionedBox p = getFloat(i);
			
			if (p.getPlacement() == 1) {
				continue;
			}
			
			IntRect fr = p.intersectOuter(sectionBounds);
			if (!fr.isEmpty()) {
				ListUtils.append(floatPositions, p);
				ListUtils.append(floatRects, fr);
			}
		}
	}
	
	/**
	 * Free horizontal spans of the section beside one float, as (start, width) points. With no
	 * overlap the whole section width is free, and a float covering the section gives EMPTY_SPANS.
	 * A float against the left edge leaves the right part, and one against the right edge leaves
	 * the left part. One inside leaves both: section x 0 to 100 with a float from 30 to 60 gives
	 * (0, 30) and (60, 40).
	 */
	private static Point[] freeSpans(IntRect sectionBounds, IntRect frameRect, int gap) {
		if (
			frameRect.getBottom() <= sectionBounds.getTop() ||
		 	frameRect.getTop() >= sectionBounds.getBottom() ||
			frameRect.getRight() <= sectionBounds.getLeft() ||
			frameRect.getLeft() >= sectionBounds.getRight()
		) {
			return new Point[] {
				new Point(sectionBounds.getX(), sectionBounds.getWidth())
			};
		}
		
		if(frameRect.getLeft() <= sectionBounds.getLeft() &&
				frameRect.getRight() >= sectionBounds.getRight() &&
				frameRect.getTop() <= sectionBounds.getTop() &&
				frameRect.getBottom() >= sectionBounds.getBottom()) {
				return EMPTY_SPANS;
			}
		
		Point span1;
		Point span2 = Point.ORIGIN;
		
		if (frameRect.getLeft() <= sectionBounds.getLeft() && frameRect.getRight() <= sectionBounds.getRight()) {
			span1 = new Point(
				frameRect.getRight(),
				sectionBounds.getRight() - frameRect.getRight()
			);
		}
		else {
		   if (frameRect.getLeft() >= sectionBounds.getLeft() && frameRect.getRight() >= sectionBounds.getRight()) {
			   span1 = new Point(
				 sectionBounds.getLeft(),
				 frameRect.getLeft() - sectionBounds.getLeft()
			   );
		   }
		   else {
			   span1 = new Point(
			      sectionBounds.getLeft(),
				  frameRect.getLeft() - sectionBounds.getLeft()
			   );
			   
			   span2 = new Point(
			      frameRect.getRight(),
				  sectionBounds.getRight() - frameRect.getRight()
			   );
		   }
		}
		
		// Spans no wider than gap are dropped; if both are dropped the result is a single ORIGIN
		// span, which availableRects reads as no room.
		if (span1.getY() > gap) {
			return
				span2.getY() > gap ?
			        new Point[] {
					span1, span2
				} : new Point[] {
					span1
				}
			;
		}
		else {
			return
				span2.getY() > gap ? 
				    new Point[] {
					     span2
				    } : new Point[] {
				     Point.ORIGIN
				    }
			;
		}
	}
	
	/**
	 * Merges two span lists, each sorted by start, into the spans covered by both. sp1 and sp2
	 * hold what is left of the current span of each list, and a width of zero or less means it is
	 * reloaded from the next index. After an overlap, the span reaching further keeps its
	 * remainder from the overlap's end. Example: s1 = [(0,100)] and s2 = [(20,30),(70,50)] give
	 * [(20,30),(70,30)].
	 */
	private static Point[] intersectSpans(Point[] s1, Point[] s2) {
		Point sp1 = Point.ORIGIN;
		Point sp2 = Point.ORIGIN;
		int i = 0;
		int j = 0;
		
		ArrayList ret = new ArrayList ();
		while (i < s1.length && j < s2.length) {
			if (sp1.getY() <= 0) {
				sp1 = s1[i];
			}
			
			if (sp1.getY() <= 0) {
				++i;
				continue;
			}
			
			if (sp2.getY() <= 0) {
				sp2 = s2[j];
			}
			
			if (sp2.getY() <= 0) {
				++j;
				continue;
			}
			
			int i0 = sp1.getX();
			int i1 = sp1.getX() + sp1.getY();
			int j0 = sp2.getX();
			int j1 = sp2.getX() + sp2.getY();

			if (i0 < j1 && i1 > j0) {
				int k0 = Math.max(i0, j0);
				int k1 = Math.min(i1, j1);
				
				ListUtils.append(ret, new Point(k0, k1 - k0));
				
				if (j1 > i1) {
					sp2 = new Point(k1, j1 - k1);
					sp1 = Point.ORIGIN;
					i++;
				}
				else {
					if (i1 > j1) {
						sp1 = new Point(k1, i1 - k1);
						sp2 = Point.ORIGIN;
						j++;
					}
					else {
						sp1 = sp2 = Point.ORIGIN;
						i++;
						j++;
					}
				}
			}
			else {
				// No overlap: the span that starts earlier is discarded, since in sorted lists it
				// cannot meet any later span of the other list.
				if (sp1.getX() < sp2.getX()) {
					sp1 = Point.ORIGIN;
					i++;
				}
				else {
					sp2 = Point.ORIGIN;
					j++;
				}
			}
		}
		
		Point[] ps = new Point[ret.size()];
		for (i = 0; i < ps.length; i++) {
			ps[i] = (Point) ret.get(i);
		}
		
		return ps;
	}
	
	/**
	 * Folds intersectSpans over every float's span set, stopping once nothing is left; spans must
	 * hold at least one set.
	 */
	private static Point[] intersectAll(Point[][] spans) {
		Point[] ps = spans[0];
		for (int i = 1; i < spans.length; i++) {
			ps = intersectSpans(ps, spans[i]);
			if (ps.length <= 0) {
				break;
			}
		}
		
		return ps;
	}
	
	/**
	 * Moves the slice down, keeping its height, until no float blocks it. A float with border
	 * style 1 blocks whenever it touches the slice. Any other float blocks only when it reaches
	 * within its default spacing of both slice edges, so a narrow side float leaves the slice for
	 * freeSpans to handle. Example: slice at y 0 and height 50 with a full-width float ending at
	 * 30 moves to y 30, then is checked again.
	 */
	private static IntRect expandForFloats(ArrayList floatPositions, ArrayList floatRects, IntRect slice) {
		int y0 = slice.getY();
		while (true) {
			for (int i = 0; i < floatRects.size(); i++) {
				IntRect fr = (IntRect) floatRects.get(i);
				
				if (fr.getTop() > slice.getBottom() || fr.getBottom() < slice.getTop() ||
				    fr.getLeft() > slice.getRight() || fr.getRight() < slice.getLeft()) {
					continue;
				}
				
				PositionedBox fp = (PositionedBox)floatPositions.get(i);
				
				if (fp.getProps().getBorderStyle() == 1) {
					y0 = Math.max(y0, fr.getBottom());
				}
				else {
					if (fr.getLeft() - fp.getDefaultSpacing() > slice.getLeft() ||
							fr.getRight() + fp.getDefaultSpacing() < slice.getRight()) {
						continue;
					}

					y0 = Math.max(y0, fr.getBottom ());
				}
			}
			
			if (y0 == slice.getY()) {
				// No expansion needed.
				return slice;
			}
			
			// Move the slice below the overlapping floats and check again.
			slice = new IntRect(
			   slice.getX(), y0, slice.getWidth(), slice.getHeight()
			);
		}
	}
	
	/**
	 * Drops floats that no longer meet the moved section, working from the back so removals don't
	 * shift indexes still to visit, and keeps both lists in step.
	 */
	private static void removeNonOverlapping(ArrayList floatPositions, ArrayList floatRects, IntRect sectionBounds) {
		for (int i = floatRects.size() - 1; i >= 0; i--) {
			IntRect r = (IntRect) floatRects.get(i);
			if (!sectionBounds.intersects(r)) {
				floatPositions.remove(i);
				floatRects.remove(i);
			}
		}
	}
	
	/**
	 * The float container of the flow around this one: the nearest enclosing part of kind 16, or
	 * the top-level flow, made on first use.
	 */
	private Container2 getParentContainer() {
		LayoutPart parent = container.getParentPart().findAncestorWithType(17);
		return (parent.getKind() == 16) ?
			((CellPart) parent).getExtra(true) :
			((TableBlock) parent).getOrCreateSideList(true);
	}

	private boolean isTopLevelFlow() {
		return container.getKind() == 1;
	}
	
	PositionedBox getFloat(int i) {
		return (PositionedBox)floats.get(i);
	}
	
	PositionedBox getFloatFor(Object source) {
		int i = indexOfFloat(source);
		return i < 0 ? null : getFloat(i);
	}
	
	/**
	 * Resets layout only when the container is not ready, holds floats and at least one float is
	 * stale. Every child is then flagged with 1, or in the top-level flow every column and its
	 * children, and all floats are dropped.
	 */
	void clearFloats() {
		if (container.isReady()) {
			return;
		}
		
		if (floatCount() <= 0) {
			// No need if no floats.
			return;
		}
		
		boolean unchanged = true;
		for (int i = 0; i < floatCount(); i++) {
			PositionedBox p = getFloat(i);
			if (p.isStale()) {
				unchanged = false;
				break;
			}
		}
		
		if (unchanged) {
			// Nothing to reset unless a float has changed.
			return;
		}
		
		if (isTopLevelFlow()) {
			// Reset every column and its children.
			for (LayoutBox col = ((TableBlock)container).firstChild(); col != null; col = (LayoutBox)col.getNextSibling()) {
				col.processFlag((byte)1);

				for (LayoutPart child = col.firstChildNode(); child != null; child = child.getNextSibling()) {
					child.processFlag((byte)1);
				}
			}
		}
		else {
			// Reset all children.
			for (LayoutPart child = container.firstChildNode(); child != null; child = child.getNextSibling()) {
				child.processFlag((byte)1);
			}
		}
		
		floats.clear();
	}

	/**
	 * Drops the floats whose anchor no longer lies in the given row, as after the row is split and
	 * its later content moved to the new row. With notify the row is flagged for layout again.
	 */
	void removeChild(CellPart row, boolean notify) {
		// Walks from the end so removing an entry doesn't skip the next one; removed records
		// whether the row needs flagging.
		boolean removed = false;
		for (int i = floats.size() - 1; i >= 0; i--) {
			PositionedBox p = getFloat(i);
			if (p.getStart().findAncestorWithType(16) != row) {
				floats.remove(i);
				removed = true;
			}
		}
		if (removed && notify) {
			row.processFlag(1);
		}
	}

	/**
	 * Flags each pending child with 3; without reset the list is kept, and the same children are
	 * flagged again on the next call.
	 */
	void releasePending(boolean reset) {
		for (int i = 0; i < pendingItems.size(); i++) {
			LayoutPart pi = (LayoutPart) pendingItems.get(i);
			pi.processFlag((byte)3);
		}
		
		if (reset) {
			pendingItems.clear();
		}
	}
	
	boolean placeOverflow(LayoutNode2 overflowNode, boolean reset) {
		return false;
	}
	
	/**
	 * Returns true only when a new float was appended. A float whose source is already stored
	 * replaces the old entry after the old one's state is copied into it, and its exclusions are
	 * not recomputed. New placement 1 floats are not stored, and after an add, removePending flags
	 * and clears the pending children.
	 */
	boolean addFloat(PositionedBox positioned, boolean removePending) {
		// Outside the top-level flow, placement 2 floats go to the parent's float container.
		if (!isTopLevelFlow() && positioned.getPlacement() == 2) {
			// The parent gets false, so it doesn't release its own pending items.
			getParentContainer().addFloat(positioned, false);
			return false;
		}
		
		// Placement 3 floats are ignored in the top-level flow.
		if (isTopLevelFlow() && positioned.getPlacement() == 3) {
			return false;
		}

		int j = indexOfFloat(positioned.getSource());
		if (j >= 0) {
			// Update.
			((PositionedBox) floats.get(j)).copyStateTo(positioned);
			floats.set(j, positioned);
			return false;
		}

		if (positioned.getPlacement() == 1) {
			return false;
		}

		// Add.
		ListUtils.append(floats, positioned);
		applyFloatExclusion(positioned, false);
		
		if (removePending) {
			releasePending(true);
		}
		
		return true;
	}
	
	/**
	 * Returns the free rectangles of the section, each as tall as the section at its possibly
	 * moved y. Floats are gathered against visibleRect, but spans are taken against the moved
	 * sectionBounds. With no floats, or none left after the move, the section itself comes back.
	 * Any float leaving no span wider than its spacing gives an empty array.
	 */
	IntRect[] availableRects (IntRect sectionBounds, IntRect visibleRect) {
		if (floatCount() <= 0) {
			return new IntRect[] {
				sectionBounds
			};
		}

		ArrayList fps = new ArrayList ();
		ArrayList frs = new ArrayList ();

		collectFloats(fps, frs, visibleRect);
		sectionBounds = expandForFloats(fps, frs, sectionBounds);
		removeNonOverlapping(fps, frs, sectionBounds);
		
		if (frs.size() <= 0) {
			return new IntRect[] {
				sectionBounds
			};
		}
		
		Point [][] spanSets = new Point[frs.size()][];
		for (int i = 0; i < frs.size(); i++) {
			spanSets[i] = freeSpans(sectionBounds, (IntRect)frs.get(i),
				( (PositionedBox) fps.get(i) ).getDefaultSpacing());
		}
		
		// Are any spans empty?
		for (int i = 0; i < spanSets.length; i++) {
			for (int j = 0; j < spanSets[i].length; j++) {
				if (spanSets[i][j].getY() <= 0) {
					return new IntRect[0];
				}
			}
		}
		
		Point[] spans = intersectAll(spanSets);
		if (spans.length <= 0) {
			return new IntRect[0];
		}
		
		// Each span's start and width become the rectangle's x and width.
		IntRect rects[] = new IntRect[spans.length];
		for (int i = 0; i < spans.length; i++) {
			rects[i] = new IntRect (
			   spans[i].getX(),
			   sectionBounds.getY(),
			   spans[i].getY(),
			   sectionBounds.getHeight()
			);
		}
		
		return rects;
	}
	
	int floatCount () {
		return floats.size();
	}
	
	/**
	 * Linear search comparing sources by identity, so an equal but different object is not found;
	 * -1 when absent.
	 */
	int indexOfFloat(Object source) {
		for (int i = 0; i < floats.size(); i++) {
			if (getFloat(i).getSource() == source) {
				return i;
			}
		}

	    return -1; 
	}

	/**
	 * With outer, the float rectangle is widened by the same gap on each side, so width and height
	 * grow by twice the gap. In the top-level flow, exclusions go only to columns without an
	 * active document whose root bounds meet the rectangle; otherwise the container itself gets
	 * them.
	 */
	void applyFloatExclusion(PositionedBox floatBox, boolean outer) {
		IntRect floatRect = floatBox.outerBounds();
		
		if (outer) {
			int gap = Angles.toThousandths(10.0);
			floatRect = new IntRect(
			   floatRect.getX() - gap,
			   floatRect.getY() - gap,
			   floatRect.getWidth() + gap * 2,
			   floatRect.getHeight() + gap * 2
			);
		}
		
		if (isTopLevelFlow()) {
			// Add exclusions to columns that are in range.
			for (LayoutBox col = ((TableBlock)container).firstChild(); col != null; col = (LayoutBox)col.getNextSibling()) {
				if (col.hasActiveDocument()) {
					continue;
				}
				
				IntRect bdrBounds = new IntRect(
				   col.getOriginInRoot(),
				   col.getSize()
			   );
				if (bdrBounds.intersects(floatRect)) {
					addExclusions(col, floatRect);
				}
			}
		}
		else {
			addExclusions(container, floatRect);
		}
	}
	
	/**
	 * Smallest rectangle holding the inner bounds of all floats; the extremes start at the
	 * opposite int limits, so the first float sets them.
	 */
	IntRect boundingBox() {
		int x0 = Integer.MAX_VALUE;
		int y0 = Integer.MAX_VALUE;
		int x1 = Integer.MIN_VALUE;
		int y1 = Integer.MIN_VALUE;
		for (int i = 0; i < floatCount(); i++) {
			PositionedBox float3 = getFloat(i);
			x0 = Math.min(x0, float3.innerBounds().getX());
			y0 = Math.min(y0, float3.innerBounds().getY());
			x1 = Math.max(x1, (float3.innerBounds().getX() + float3.innerBounds().getWidth()));
			y1 = Math.max(y1, float3.innerBounds().getY() + float3.innerBounds().getHeight());
		}
		
		return new IntRect(x0, y0, x1 - x0, y1 - y0);
	}
	
	boolean containsFloat(Object source) {
		return indexOfFloat(source) >= 0;
	}
}
