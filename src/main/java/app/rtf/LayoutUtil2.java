package app.rtf;

/**
 * Static helpers that compute widths and offsets for table layout nodes, all as ints.
 */
class LayoutUtil2
{

	static int getContentWidth( LayoutNode5 node )
	{
		return node.lastChild().getWidth();
	}

	static int computeLeftOffset( WidthBox box )
	{
		// Boxes without the flag just use their outer extent.
		if( !box.hasFlag() )
		{
			return box.getParams().getOuterExtent();
		}
		int kind = NodeUtils.classifyNode( (LayoutPart)box );
		// A negative classification gives 0, except at position 16, where it gives half the first
		// cell's padding: padding 10 gives 5.
		if( kind < 0 )
		{
			int offset = 0;
			if( box.getStyleBox().getPosition() == 16 )
			{
				offset = LayoutMath.cellPadding( box.getStyle().getFirst().getFirst().firstChild(), 1 )/2;
			}
			return offset;
		}
		// Position 16 turns off the margin corrections in the right-aligned and default branches.
		boolean hasMargins = box.getStyleBox().getPosition() != 16;
		int align;
		int contentWidth;
		int rightBorder = getContentWidth( box.getStyle().getFirst() );
		box.getStyle().getTableProps();
		LayoutNode5 first = box.getStyle().getFirst().getFirst();
		align = first.getSpacing().getAlignment();
		switch( align )
		{
			// Despite its name, rightBorder holds the returned left offset in every branch.
			// Centered example: height 1000, edges 100 and 100, content 600 gives 100 + (800 -
			// 600) / 2 = 200.
			case 1:
			{
				contentWidth = box.getStyleBox().getHeight() - box.getStyleBox().getLeftEdge() - box.getStyleBox().getRightEdge();
				rightBorder = box.getStyleBox().getLeftEdge() + ( contentWidth - rightBorder )/2;
				break;
			}
			case 2:
			{
				// Right-aligned example: 1000 - 600 - 100 = 300, plus cell spacing when margins
				// apply.
				rightBorder = box.getStyleBox().getHeight() - rightBorder - box.getStyleBox().getRightEdge();
				if( hasMargins )
				{
					rightBorder += first.firstChild().getCellFormat().getSpacing();
				}
				break;
			}
			default:
			{
				// Other alignments use the left parameter plus the left edge, minus the leading
				// space when margins apply.
				rightBorder = first.getParams().getLeft() + box.getStyleBox().getLeftEdge();
				if( hasMargins )
				{
					rightBorder -= LayoutMath.leadingSpace( first.firstChild() );
				}
			}
		}
		return rightBorder;
	}

	static int computeMaxLeftSpacing( WidthBox iterator, boolean optimal )
	{
		// Only a ready, auto, last-in-line box also counts cells with wrap 1.
		boolean loose = iterator.isReady() && iterator.getStyleBox().isAuto() && iterator.isLastInLine();
		CellLayout first = iterator.getStyle().firstChild();
		int rightmost = 0;
		for( ; first != null && !first.isLeftPart();
			 first = first.getNextBox() )
		{
			if( first.getParams().isHidden() )
			{
				continue;
			}
			LayoutPart other = first.rightNeighbor;
			// Only cells whose right neighbour is absent or has another parent contribute their
			// height.
			if( other == null || other.getOwnerNode() != first.getHandler() )
			{
				if( first.getParams().getWrap() == 0 ||
					(loose && first.getParams().getWrap() == 1) )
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
		CellLayout next = iterator.getStyle().firstChild();
		int overlap = 0;
		for( ; next != null && !next.isLeftPart();
			next = next.getNextBox() )
		{
			// Only visible cells with wrap 3 can raise the overlap.
			if( next.getParams().getWrap() != 3
				|| next.getParams().isHidden() )
			{
				continue;
			}
			CellLayout[] firstHolder = { null };
			CellLayout[] lastHolder = { null };
			NodeSplitter.findBoundary( next, false, firstHolder, lastHolder );
			CellLayout first = firstHolder[ 0];
			CellLayout last = lastHolder[ 0];
			// overlap starts at 0, so the result is never negative.
			overlap = Math.max( overlap,
				last.getHandler().getYOffset() + LayoutMath.bottomSpace( first )
						- iterator.getStyle().getPadding()
						- iterator.getHeight() - iterator.getStyle().getGutter() );
		}
		return overlap;
	}

	static int sumIntArray( LayoutBox3 table )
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

	static int getMaxRightExtent( LayoutNode5 node )
	{
		CellLayout next = node.firstChild();
		int rightmost = 0;
		for( ; next != null && !next.isLeftPart(); next = next.getNextBox() )
		{
			rightmost = Math.max( rightmost,
				next.getCellFormat().getHeight()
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
		// Without a resolved target, the result is the padding (0 when hasRole) plus the first
		// row's top margin when table properties are not empty.
		int padding = NodeUtils.hasRole( iterator ) ? 0 : iterator.getStyleBox().getPadding();
        int top = !iterator.getStyle().getTableProps().isEmpty()
                  ? iterator.getStyle().getFirst().getTopMargin()
                  : 0;
		return padding + top;
	}

	static int getTotalWidth( WidthBox ly, boolean optimal )
	{
		int width = LayoutMath.extentSize( ly, ly.getStyle() );
		// Spacing 1 turns off overlap growth. Otherwise width rises to at least the overlap: 50
		// with overlap 80 becomes 80.
		if( optimal && ly.getStyle().getTableProps().getSpacing() != 1 )
		{
			width += Math.max( 0, computeMinOverlap( ly ) - width );
		}
		return width + (ly.getStyle().getGutter() + ly.getStyle().getMargin());
	}

	static int getMaxLeftExtent( LayoutNode5 node )
	{
		CellLayout next = node.firstChild();
		int max;
		boolean collapsed = node.isCollapsed();
		if( collapsed )
		{
			// In collapsed mode the spacing is subtracted and each result is clamped at 0.
			// Example: width 30, padding 4, gap 10 gives 24.
			int gap = node.getSpacing().getCellSpacing();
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
		// Fixed-size boxes ignore style padding.
		int padding = ( isFixedSize( iterator ) ? 0 : iterator.getStyle().getPadding() );
		return iterator.getRightEdge() - padding;
	}

	static int getRemainingWidth( WidthBox ly, boolean optimal )
	{
		return getTotalWidth( ly, optimal ) - ly.getStyle().getPadding();
	}

	static int getMaxContentWidth( LayoutNode5 node )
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
		int padding = ( iterator.getStyle().isNone() ? 0 : iterator.getStyle().getPadding() );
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
		return box.isLastInLine() || box.getOwnerNode().isDeleted();
	}
}
