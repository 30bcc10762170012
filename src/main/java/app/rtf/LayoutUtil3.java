package app.rtf;

/**
 * Static helpers that place table row boxes (WidthBox, node type 8) and the cell parts
 * (CellPart) they hold. The cell parts take their x offset and width from their cells, so a
 * row only places itself and resets its cell parts.
 */
class LayoutUtil3
{
	/**
	 * Places the row in its container: x from the table's alignment, y below the part it follows,
	 * the width of the row's cells (the end of its last cell). The cell parts are then reset to
	 * their cells' widths and each one's content is laid out in it; the part of the mark that
	 * closes the row holds no content. A part that carries a vertical merge on at the top of its
	 * page (isGroupLike) first has the merge's first cell go on onto this page
	 * (NodeSplitter.findBoundary with resolveIt: moveSplit splits the first cell's last part at
	 * the foot of its page), as the merge's other walks find a part of that cell on every page.
	 * The row and its cell parts are then ready, as a line is once laid out, so a footnote
	 * reference in a cell counts as placed on its page (LayoutBox.isLastInChain climbs them).
	 */
	static void layoutRow( WidthBox box )
	{
		box.setXOffset( LayoutUtil2.computeLeftOffset( box ) );
		box.setYOffset( LayoutUtil2.getOuterHeight( box ) + box.getHeaderSpan() );
		box.setWidth( LayoutUtil2.getContentWidth( box.getStyle() ) );
		initCells( box );
		for( CellPart run = box.getFirstRun(); run != null && !run.isDeleted(); run = (CellPart)run.getNextSibling() )
		{
			if( run.isGroupLike() )
			{
				NodeSplitter.findBoundary( run, true );
			}
			NodeSplitter.finishLine( run, false );
			run.setReady( true );
		}
		box.setReady( true );
	}

	/**
	 * Gives every cell part of the row its cell's width and an open height, to be fitted again
	 * when the row lays out its children.
	 */
	static void initCells( WidthBox box )
	{
		for( CellPart run = box.getFirstRun(); run != null; run = (CellPart)run.getNextSibling() )
		{
			run.resetPosition( true );
		}
	}

	/**
	 * From the start row on, through the following rows of the same table, places each row below
	 * the row before it, which has its height by then, sizes it and aligns its cells in it
	 * (applyCellAlign).
	 */
	static void alignCellsToRow( WidthBox start )
	{
		for( WidthBox row = start; row != null; row = row.getNextSameKind() )
		{
			row.setYOffset( LayoutUtil2.getOuterHeight( row ) );
			applyCellAlign( row );
		}
	}

	/**
	 * Brings the row's cell parts to the row's height, then moves each cell part's content down by
	 * its vertical alignment (the cell format's left-indent slot: 0 top, 1 center, 2 bottom)
	 * within the room the row's height leaves below it.
	 */
	static void applyCellAlign( WidthBox box )
	{
		box.layoutChildren();
		for( CellPart run = box.getFirstRun(); run != null && !run.isDeleted(); run = (CellPart)run.getNextSibling() )
		{
			LayoutPart first = run.firstChildNode();
			if( first == null || run.getSpec().getCellFormat().getLeftIndent() == 0 )
			{
				continue;
			}
			int room = LayoutUtil2.getAvailableWidth( box ) - box.getStyle().getBottomBorderWidth() - LayoutMath.extentSize( run, true );
			int shift = run.topMargin() + Math.max( 0, room ) * run.getSpec().getCellFormat().getLeftIndent() / 2 - first.getYOffset();
			for( LayoutPart child = first; child != null; child = child.getNextSibling() )
			{
				child.setYOffset( child.getYOffset() + shift );
			}
		}
	}

	/**
	 * Brings every row box directly under the container to its height and aligns its cells in it
	 * (applyCellAlign).
	 */
	static void normalizeRows( LayoutNode2 container )
	{
		for( LayoutPart child = container.firstChildNode(); child != null; child = child.getNextSibling() )
		{
			if( child.getKind() == 8 )
			{
				applyCellAlign( (WidthBox)child );
			}
		}
	}

	/**
	 * Counts the cell parts of the row whose first content does not fit in the available extent
	 * (the cell's top space plus its first child). 0 means every cell can break at that extent,
	 * and the row is then split there (splitRow).
	 */
	static int fitToWidth( WidthBox box, int available )
	{
		int unfit = 0;
		for( CellPart run = box.getFirstRun(); run != null && !run.isDeleted(); run = (CellPart)run.getNextSibling() )
		{
			LayoutPart first = run.firstChildNode();
			int needed = LayoutMath.rightBorder( run.getSpec() ) + ( first == null ? 0 : first.getNextHeight() );
			if( needed > available )
			{
				unfit++;
			}
		}
		if( unfit == 0 )
		{
			splitRow( box, available );
		}
		return unfit;
	}

	/**
	 * True for the last cell part of a vertical merge (position 3) whose merge's first cell needs
	 * more than the room from this row's top, as LayoutUtil2.computeMinOverlap measures it: the
	 * row then goes on in a new piece although none of its own lines is past the room, and there
	 * NodeSplitter.moveSplit brings the first cell's rest (layoutRow).
	 */
	private static boolean mergeRunsPast( WidthBox box, CellPart run, int room )
	{
		if( run.isDeleted() || run.getSpec().getPositionType() != 3 )
		{
			return false;
		}
		CellPart first = NodeSplitter.findBoundary( run, false );
		return first.getParentGroup().getYOffset() + LayoutMath.topInset( first ) - box.getStyle().getPadding()
			- box.getYOffset() - box.getStyle().getGutter() > room;
	}

	/**
	 * Splits the row piece at the available extent when some cell's content runs past it: in each
	 * cell part the first child (after the first) whose bottom, with the cell's bottom space and
	 * the room the row keeps below its cells, lies beyond the extent moves with all after it into
	 * the cell's next part, which a new row piece after this one holds (one part for every cell,
	 * the closing mark's too). The new piece is linked after this one in the row's chain, and each
	 * new part after its cell's part through the cell's insertItem (both links and the owner, as
	 * NodeSplitter.splitAt links one); each stands in the new piece before it is linked, so
	 * insertItem places it nowhere else. When this piece is laid out again,
	 * NodeSplitter.fixBreaks folds each part's next part back into it and drops it. The new piece
	 * follows this one under its parent, so the page moves it on with what comes after the row;
	 * there it is laid out as a row of its own. A row that ends a vertical merge too long for the
	 * room splits as well (mergeRunsPast).
	 */
	static void splitRow( WidthBox box, int available )
	{
		int room = available - box.getStyle().getGutter() - box.getStyle().getBottomBorderWidth();
		java.util.ArrayList runs = new java.util.ArrayList();
		java.util.ArrayList cuts = new java.util.ArrayList();
		boolean split = false;
		for( CellPart run = box.getFirstRun(); run != null; run = (CellPart)run.getNextSibling() )
		{
			LayoutPart cut = null;
			for( LayoutPart child = run.isDeleted() ? null : run.firstChildNode(); child != null && cut == null; child = child.getNextSibling() )
			{
				if( child != run.firstChildNode() && child.getYOffset() + child.getNextHeight() + run.bottomMargin() > room )
				{
					cut = child;
				}
			}
			runs.add( run );
			cuts.add( cut );
			split |= cut != null || mergeRunsPast( box, run, room );
		}
		if( !split )
		{
			return;
		}
		WidthBox next = new WidthBox();
		next.setParentPart( box.getParentPart() );
		box.getStyle().insertItem( box, null, next, false );
		box.getParentPart().insertBefore( next );
		for( int i = 0; i < runs.size(); i++ )
		{
			CellPart run = (CellPart)runs.get( i );
			CellPart part = new CellPart();
			part.setParentPart( next );
			run.getSpec().insertItem( run, null, part, false );
			next.insertBefore( part );
			if( cuts.get( i ) != null )
			{
				run.replaceChildren( (LayoutPart)cuts.get( i ), part );
			}
		}
	}
}
