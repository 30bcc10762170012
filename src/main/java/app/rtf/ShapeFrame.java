/*
 * Positioned box spanning the WidthBox rows of one TableLayoutNode, from a start row to an end
 * row. of builds a frame from a row, taking the next typed link after the table's last child as
 * the end. A null start or end falls back to the table's first or last item. The bounds methods
 * derive the inner rectangle from summed widths, property-driven spacing and row offsets, and grow
 * it by half border widths. layout hands each row in the span to this frame and lays it out.
 */
package app.rtf;

class ShapeFrame extends PositionedBox
{
	/**
	 * Computed once from 19 by Angles.toThousandths and returned by getDefaultSpacing.
	 */
	private static int defaultOffset = pdf.Angles.toThousandths(19D);

	private ShapeFrame(TableLayoutNode shapeBox, WidthBox startPart, WidthBox endPart)
	{
		super(shapeBox, shapeBox.getStyle().getShading(), leftOrDefault(shapeBox, startPart), rightOrDefault(shapeBox, endPart));
	}

	private static LayoutPart leftOrDefault(TableLayoutNode shapeBox, LayoutPart part)
	{
		return part == null ? shapeBox.getFirstChild().getFirstItem() : part;
	}

	private static LayoutPart rightOrDefault(TableLayoutNode shapeBox, LayoutPart part)
	{
		return part == null ? shapeBox.getLastChild().getLastItem() : part;
	}

	static ShapeFrame of(LayoutPart part)
	{
		// Parts that NodeUtils classifies as 0 or more give null; only the others are cast to
		// WidthBox.
		if(NodeUtils.classifyNode(part) >= 0)
		{
			return null;
		} else
		{
			WidthBox column = (WidthBox)part;
			return new ShapeFrame(column.getStyle().getParentNode(), column, column.getStyle().getParentNode().getLastChild().getNextLinkTyped());
		}
	}

	@Override
	protected pdf.IntRect computeInnerBounds()
	{
		int width;
		int innerHeight;
		int x;
		TableLayoutNode box = (TableLayoutNode)getSource();
		width = LayoutUtil2.sumIntArray(box);
		x = alignVertical(width);
		// For non-frames with border style 1 and outline level 1 or 3, x loses the first cell's
		// leading space, gains the bottom space of the cell before the last, and then gains the
		// tab stop (level 3) or loses the space after (level 1). Example at level 1 with leading
		// 10, bottom 4 and space after 6: x - 10 + 4 - 6 = x - 12.
		if(!isFrame())
			if(getProps().getBorderStyle() == 1 && (getProps().getOutlineLevel() == 1 || getProps().getOutlineLevel() == 3))
			{
				x -= LayoutMath.leadingSpace(box.getFirstChild().firstChild());
				x += LayoutMath.bottomSpace(box.getFirstChild().lastChild().getPrevBox());
				
				int ds = getProps().getOutlineLevel() != 1 ? getProps().getTabStop() : -getProps().getSpaceAfter();
				x += ds;
			} else if(getProps().getOutlineLevel() != 3)
			{
				if(getProps().getOutlineLevel() != 2)
					x -= LayoutMath.leadingSpace(box.getFirstChild().firstChild());
			} else
			{
				x += LayoutMath.bottomSpace(box.getFirstChild().lastChild().getPrevBox());
			}
		// The height runs from the start row's y offset to the end row's bottom edge.
		innerHeight = getEnd().getBottomEdge() - getStart().getYOffset();
		int y = alignHorizontal(innerHeight);
		return new pdf.IntRect(x, y, width, innerHeight);
	}

	@Override
	protected pdf.IntRect computeOuterBounds()
	{
		TableLayoutNode single = (TableLayoutNode)getSource();
		CellLayout left = single.getFirstChild().firstChild();
		CellLayout right = single.getFirstChild().lastChild().getPrevBox();
		// The left growth is half the first cell's side-1 border plus the space after; the top
		// growth is the line spacing.
		int borderHalfLeft = LayoutMath.borderWidth(left, 1) / 2;
		borderHalfLeft += getProps().getSpaceAfter();
		int borderTop = getProps().getLineSpacing();
		pdf.IntRect inner = innerBounds();
		// The width also adds half the side-2 border of the cell before the last and the tab stop,
		// and the height adds the alignment value. Example: inner width 100, left growth 5, right
		// border 4 and tab 6 give 100 + 5 + 2 + 6 = 113.
		return new pdf.IntRect(inner.getX() - borderHalfLeft, inner.getY() - borderTop, (inner.getWidth() + borderHalfLeft + LayoutMath.borderWidth(right, 2) / 2) - -getProps().getTabStop(), (inner.getHeight() + borderTop + getProps().getAlignment()) - 0);
	}

	@Override
	void layout()
	{
		// Walks peers from start through end inclusive, and stops early when no further peer
		// exists.
		for(LayoutPart part = getStart(); part != null; part = part.findNextPeer())
		{
			// Each row is detached from the start row's parent part and owned by this frame before
			// it is laid out. Cells are aligned to the start row after the loop.
			part.removeChild(getStart().getParentPart());
			((WidthBox)part).setLayoutOwner(this);
			LayoutUtil3.layoutRow((WidthBox)part);
			if(part == getEnd())
				break;
		}

		LayoutUtil3.alignCellsToRow((WidthBox)getStart());
	}

	@Override
	int typeCode()
	{
		return 21595;
	}

	@Override
	int offset()
	{
		// The offset is nonzero only when the start row is trailing in its group and its style is
		// last.
		if(((WidthBox)getStart()).isTrailingInGroup() && ((WidthBox)getStart()).getStyle().isLast())
		{
			int yOffset = 0;
			// Frames measure from 0; other boxes add the parent's y origin in the root.
			if(!isFrame())
				yOffset = getStart().getParentPart().getOriginInRoot().getY();
			LayoutPart part = getStart();
			// Steps back over classified siblings. If none remain, the result is the parent's
			// right inset; otherwise it is the first unclassified sibling's y offset plus its next
			// height.
			do
			{
				part = part.getPreviousSibling();
				if(part == null)
					return yOffset + getStart().getParentPart().rightInset();
			} while(NodeUtils.hasClassification(part));
			return (yOffset + part.getYOffset()) - 0 + part.getNextHeight();
		} else
		{
			return 0;
		}
	}

	@Override
	int getDefaultSpacing()
	{
		return defaultOffset;
	}
}
