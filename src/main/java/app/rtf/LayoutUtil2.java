package app.rtf;

/**
 * Static helpers that compute widths and offsets for table layout nodes, all as ints.
 */
class LayoutUtil2
{

	static int getContentWidth( RowLayout node )
	{
		return node.lastChild().getWidth();
	}

	static int computeLeftOffset( WidthBox box )
	{
		// A row piece that continues a row from an earlier page keeps that piece's x.
		if( !box.isLeadingInGroup() )
		{
			return box.previousPart.getXOffset();
		}
		int kind = NodeUtils.classifyNode( (LayoutPart)box );
		// A negative classification gives 0, except at position 16, where it gives half the first
		// cell's padding: padding 10 gives 5.
		if( kind < 0 )
		{
			int offset = 0;
			if( box.getContainer().getKind() == 16 )
			{
				offset = LayoutMath.cellPadding( box.getStyle().getFirst().getFirst().firstChild(), 1 )/2;
			}
			return offset;
		}
		// A table nested in a cell part (kind 16) gets no margin corrections in the right-aligned
		// and default branches.
		boolean hasMargins = box.getContainer().getKind() != 16;
		int align;
		int contentWidth;
		int leftOffset = getContentWidth( box.getStyle().getFirst() );
		box.getStyle().getRowFormat();
		RowLayout first = box.getStyle().getFirst().getFirst();
		align = first.getRowFormat().getAlignment();
		switch( align )
		{
			// Centered example: height 1000, edges 100 and 100, content 600 gives 100 + (800 -
			// 600) / 2 = 200.
			case 1:
			{
				contentWidth = box.getContainer().getWidth() - box.getContainer().leftInset() - box.getContainer().rightInset();
				leftOffset = box.getContainer().leftInset() + ( contentWidth - leftOffset )/2;
				break;
			}
			case 2:
			{
				// Right-aligned example: 1000 - 600 - 100 = 300, plus cell spacing when margins
				// apply.
				leftOffset = box.getContainer().getWidth() - leftOffset - box.getContainer().rightInset();
				if( hasMargins )
				{
					leftOffset += first.getRowFormat().getGap();
				}
				break;
			}
			default:
			{
				// Other alignments use the row's left indent (key 4340) plus
				// the left edge, minus the leading space when margins apply.
				leftOffset = first.getRowFormat().getLeftIndent() + box.getContainer().leftInset();
				if( hasMargins )
				{
					leftOffset -= LayoutMath.leadingSpace( first.firstChild() );
				}
			}
		}
		return leftOffset;
	}

	static int computeMaxLeftSpacing( WidthBox iterator, boolean optimal )
	{
		// Only a ready, auto, last-in-line box also counts cells with wrap 1.
		// Auto: the row's height rule is 2 (auto).
		boolean loose = iterator.isReady() && iterator.getStyle().getRowFormat().getHeightRule() == 2 && iterator.isLastInLine();
		CellPart first = iterator.getFirstRun();
		int rightmost = 0;
		// The wrap of a cell part is its cell's merge position: 0 not merged, 1 the first cell of a
		// vertical merge, 3 the last.
		for( ; first != null && !first.isDeleted();
			 first = (CellPart)first.getNextSibling() )
		{
			LayoutPart other = first.nextPart;
			// Only cell parts whose next piece is absent or has another parent contribute their
			// height.
			if( other == null || other.getParentPart() != first.getParentPart() )
			{
				if( first.getSpec().getPositionType() == 0 ||
					(loose && first.getSpec().getPositionType() == 1) )
				{
					rightmost = Math.max( rightmost, first.getBlockHeight() );
				}
			}
		}
		if( optimal )
		{
			int overlap = computeMinOverlap( iterator );
			// Only the overlap beyond gutter + rightmost is added. Example: rightmost 40, gutter
			// 10, overlap 70 gives 60.
			rightmost += Math.max( 0,
				overlap - ( iterator.getStyle().getGutter() + rightmost ));
		}
		return rightmost;
	}

	private static int computeMinOverlap( WidthBox iterator )
	{
		CellPart next = iterator.getFirstRun();
		int overlap = 0;
		for( ; next != null && !next.isDeleted();
			next = (CellPart)next.getNextSibling() )
		{
			// Only the last cell parts of vertical merges (position 3) can raise the overlap.
			if( next.getSpec().getPositionType() != 3 )
			{
				continue;
			}
			CellPart[] firstHolder = { null };
			CellPart[] lastHolder = { null };
			NodeSplitter.findSibling( next, false, firstHolder, lastHolder );
			CellPart first = firstHolder[ 0];
			CellPart last = lastHolder[ 0];
			// The merge's first part needs its height from the top of the row it starts in on this
			// page (last's row); this row's piece holds what is left below its own top. overlap
			// starts at 0, so the result is never negative.
			overlap = Math.max( overlap,
				last.getParentPart().getYOffset() + LayoutMath.topInset( first )
						- iterator.getStyle().getPadding()
						- iterator.getYOffset() - iterator.getStyle().getGutter() );
		}
		return overlap;
	}

	static int sumIntArray( TableLayoutNode table )
	{
		int[] widths = table.getSizes();
		int total = 0;
		// An empty array gives 0. The int sum wraps on overflow.
		for( int n = 0; n < widths.length; n++ )
		{
			total += widths[ n ];
		}
		return total;
	}

	static int getMaxRightExtent( RowLayout node )
	{
		CellLayout next = node.firstChild();
		int rightmost = 0;
		for( ; next != null && !next.isLeftPart(); next = next.getNextBox() )
		{
			rightmost = Math.max( rightmost,
				next.getCellFormat().getMode().intValue()
					+ LayoutMath.cellPadding( next, 3 ) );
		}
		return rightmost;
	}

	static int getOuterHeight( WidthBox iterator )
	{
		LayoutPart node = NodeUtils.resolveTarget( iterator );
		if( node != null )
		{
			return node.getYOffset() + node.getHeight();
		}
		// Without a resolved target, the result is the container's top margin (0 when hasRole)
		// plus the row's top border when it is the table's first row.
		int padding = NodeUtils.hasRole( iterator ) ? 0 : iterator.getContainer().topMargin();
        int top = iterator.getStyle().getFirst() == iterator.getStyle()
                  ? iterator.getStyle().getFirst().getTopBorderWidth()
                  : 0;
		return padding + top;
	}

	static int getTotalWidth( WidthBox ly, boolean optimal )
	{
		int width = LayoutMath.extentSize( ly, ly.getStyle() );
		// Height rule 1 (exact) turns off overlap growth. Otherwise width rises to at least the overlap: 50
		// with overlap 80 becomes 80.
		if( optimal && ly.getStyle().getRowFormat().getHeightRule() != 1 )
		{
			width += Math.max( 0, computeMinOverlap( ly ) - width );
		}
		return width + (ly.getStyle().getGutter() + ly.getStyle().getBottomBorderWidth());
	}

	static int getMaxLeftExtent( RowLayout node )
	{
		CellLayout next = node.firstChild();
		int max;
		boolean collapsed = node.getRowFormat().getGap() != 0;
		if( collapsed )
		{
			// With cell spacing the spacing is subtracted and each result is clamped at 0.
			// Example: width 30, padding 4, gap 10 gives 24.
			int gap = node.getRowFormat().getGap();
			max = 0;
			for( ; next != null && !next.isLeftPart(); next = next.getNextBox() )
			{
				int remainder = next.getCellFormat().getMode().intValue()
					+ LayoutMath.cellPadding( next, 0 )
					- gap;
				max = Math.max( max, Math.max( 0, remainder ) );
			}
		}
		else
		{
			max = 0;
			for( ; next != null && !next.isLeftPart(); next = next.getNextBox() )
			{
				max = Math.max( max, next.getCellFormat().getMode().intValue() );
			}
		}
		return max;
	}

	static int getAvailableWidth( WidthBox iterator )
	{
		// The row's whole height (getWrapHeight, once some cell holds content); fixed-size boxes
		// ignore style padding.
		int padding = ( isFixedSize( iterator ) ? 0 : iterator.getStyle().getPadding() );
		return iterator.getWrapHeight() - padding;
	}

	static int getRemainingWidth( WidthBox ly, boolean optimal )
	{
		return getTotalWidth( ly, optimal ) - ly.getStyle().getPadding();
	}

	static int getMaxContentWidth( RowLayout node )
	{
		CellLayout next = node.firstChild();
		int max = 0;
		for( ; next != null && !next.isLeftPart(); next = next.getNextBox() )
		{
			max = Math.max( max, LayoutMath.cellPadding( next, 0 ) );
		}
		return max;
	}

	static int getInnerWidth( WidthBox iterator )
	{
		int padding = ( NodeUtils.hasRole( iterator ) ? 0 : iterator.getStyle().getPadding() );
		return iterator.getRightEdge() - padding;
	}

	static int getMaxChildWidth( WidthBox box, boolean inner )
	{
		// A great-grandparent of kind 16 forces inner measurement whatever the caller passed.
		if( box.getOwnerNode().getHandler().getHandler().getKind() == 16 )
		{
			inner = true;
		}
		CellLayout other = box.getStyle().firstChild();
		int maxExtent = 0;
		for( ; other != null && !other.isLeftPart();
			other = other.getNextBox() )
		{
			int extent = LayoutMath.contentOffset( other, inner, false );
			maxExtent = Math.max( maxExtent, extent );
		}
		return maxExtent;
	}

	static boolean isFixedSize( WidthBox box )
	{
		return box.isLastInLine() || box.getStyle() == box.getStyle().getParentNode().getLastChild();
	}
}
