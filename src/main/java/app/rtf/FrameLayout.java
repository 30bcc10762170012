package app.rtf;

import pdf.IntRect;
import pdf.Rectangle2;
import pdf.Angles;

/**
 * Layout view over a LineNode. Borders, rectangles and the parent frame are computed on first
 * use and cached.
 */
class FrameLayout extends FrameRenderer
{
	private LineStyle leftBorder;
	private LineStyle rightBorder;
	private LineStyle topBorder;
	private LineStyle bottomBorder;
	private ValueLabel numberingLabel;
	private float maxContentHeight;
	private LineNode parentFrame;
	private Rectangle2 innerRect;
	private Rectangle2 outerRect;

	/**
	 * Numbering applies only to the first line of a paragraph whose column count is not 9, so each
	 * paragraph gets one label.
	 */
	private boolean hasNumbering()
	{
		boolean visible = getLayoutNode().isFirstLine();
		int columns = getParagraphProps().getColumnCount();
		return visible && columns != 9;
	}

	private ParagraphProps getParagraphProps()
	{
		return getElement().getParams();
	}

	/**
	 * Both rectangles are shifted to absolute offsets. Left takes the minimum and right the maximum
	 * of node and parent. Top comes from the node (the first line) and bottom from the parent (the
	 * last line), both moved down by the line's padding. Example: node 100..500 and parent 80..450
	 * give 80..500.
	 */
	private Rectangle2 computeRect(boolean content)
	{
		BorderCalculator cache = getLayoutNode().getLayoutCache();
		IntRect base = content
		               ? cache.contentBounds() : cache.innerBounds();
		IntRect shape = new IntRect(base.getX() + getLayoutNode().getXOffset(), base.getY() +
		                            getLayoutNode().getYOffset(), base.getWidth(), base.getHeight());
		cache = getParentFrame().getLayoutCache();
		base = content ? cache.contentBounds() : cache.innerBounds();
		IntRect container = new IntRect(base.getX() + getParentFrame().getXOffset(), base.getY()
		                                + getParentFrame().getYOffset(), base.getWidth(), base.getHeight());
		int inset = getLayoutNode().getMetrics().getTotalPadding();
		return Angles.toRect(IntRect.ofEdges(Math.min(shape.getLeft(),
		                            container.getLeft()), shape.getTop() + inset, Math.max(shape.getRight(),
		                                    container.getRight()), container.getBottom() + inset));
	}

	/**
	 * Walks siblings of the first node's type, mapping 12803 and whitespace codes to a space,
	 * appending text for 9217 and 10754, and dropping everything else. The result is cut to 100
	 * characters.
	 */
	private static String collectText(RunStyle node)
	{
		LayoutBox2 probe = node.getFirst();
		StringBuilder buffer = new StringBuilder();
		for (; probe != null && probe.getType() == node.getFirst().getType(); probe =
		     probe.getNextSibling2())
		{
			switch(probe.getBoxType())
			{
				case 12803:
				buffer.append(' ');
				break;

				case 9217:
				case 10754:
				buffer.append(probe.getText());
				break;

				default:
				if (CharClasses.isSpaceLike(probe.getBoxType()))
				{
					buffer.append(' ');
				}
				break;
			}
		}

		int maxLength = 100;
		return buffer.substring(0, 0 + Math.min(buffer.length(), maxLength));
	}

	private LineNode getLayoutNode()
	{
		return (LineNode) node;
	}

	private RunStyle getElement()
	{
		return getLayoutNode().getRunStyle();
	}

	@Override
	void visit(LayoutVisitor visitor)
	{
		visitor.enter(this);
		// Visits this node and its following siblings, stopping after the paragraph's last line
		// (the first node whose isTrailingInGroup is true); that node is included.
		for (next = getLayoutNode(); next != null;)
		{
			new TextRunLayout(next, node.getPosition()).visit(visitor);
			boolean advance = next.isTrailingInGroup();
			next = next.getNextSibling();
			if (advance)
			{
				break;
			}
		}

		visitor.leave(this);
	}

	Rectangle2 getOuterRect()
	{
		// EMPTY marks "not computed", so an empty result is recomputed on every call.
		if (outerRect.isEmpty())
		{
			outerRect = computeRect(false);
		}

		return outerRect;
	}

	Rectangle2 getBounds3()
	{
		return new Rectangle2(getLeftEdge(), getTopEdge(), getWidth(), getMaxContentHeight());
	}

	ValueLabel getNumberingLabel()
	{
		if (numberingLabel == null && hasNumbering())
		{
			String text = collectText(getLayoutNode().getRunStyle());
			numberingLabel = new ValueLabel(getParagraphProps()
			                                .getColumnCount(), text);
		}
		return numberingLabel;
	}

	boolean hasBorderLine()
	{
		if (getLayoutNode().getLayoutCache().getLeftLine().isSet())
			return true;
		if (getLayoutNode().getLayoutCache().getRightLine().isSet())
			return true;
		if (getLayoutNode().getLayoutCache().getTopLine().isSet())
			return true;
		return getParentFrame().getLayoutCache().getBottomLine().isSet();
	}

	boolean hasVerticalBorder()
	{
		return getParentFrame().getLayoutCache().hasBorder(true);
	}

	float getMaxContentHeight()
	{
		// The sentinel is -Float.MAX_VALUE. Any negative result is computed again on the next
		// call.
		if (0.0F > maxContentHeight)
		{
			maxContentHeight = Angles.thousandthToFloat(getParentFrame().getYOffset() +
			                   getParentFrame().getMetrics().height - getLayoutNode().getYOffset());
		}
		return maxContentHeight;
	}

	/**
	 * Uses the x offset for inline layout, and otherwise left indent plus the parent's left
	 * inset. The width of the border built from the left line is then subtracted.
	 */
	float getLeftEdge()
	{
		int left = getLayoutNode().getXOffset();
		if (!getLayoutNode().isSixteenMode())
		{
			left = getLayoutNode().getRunStyle().getParams().getLeftIndent() + getLayoutNode()
			       .getParentPart().leftInset();
		}
		return Angles.thousandthToFloat(left) - getLeftLineBorder().getTotalWidth();
	}

	float getTopEdge()
	{
		return Angles.thousandthToFloat(getLayoutNode().getYOffset()
		                                       + getLayoutNode().getMetrics().getTopOffset());
	}

	/**
	 * Right edge minus left edge, plus the right line's width. Example: right 110, left edge 10,
	 * line width 1 gives 101.
	 */
	float getWidth()
	{
		int right = Math.max(getLayoutNode().getRightEdge(), getElement()
		                     .getTail().getRightEdge());
		float rightBase = Angles.thousandthToFloat(right) - getLeftEdge();
		LineStyle rightLine = getRightLineBorder();
		return rightBase + rightLine.getTotalWidth();
	}

	Rectangle2 getInnerRect()
	{
		if (innerRect.isEmpty())
		{
			innerRect = computeRect(true);
		}
		return innerRect;
	}

	LineNode getParentFrame()
	{
		if (parentFrame == null)
		{
			parentFrame = getLayoutNode().findFirstMovable();
		}
		return parentFrame;
	}

	ShadingSpec getTextStyle()
	{
		return ShapeBuilder.buildInset(getParagraphProps().getShading());
	}

	/**
	 * The padding and margin arrays are read in parallel with the stops, so each needs at least
	 * getTabStopCount entries, and that count must not exceed the stops' length.
	 */
	TabStopList getTabStops()
	{
		TabStopList set = new TabStopList();
		ParagraphProps params = getParagraphProps();
		if (params.getTabStopCount() > 0)
		{
			int stops[] = params.getTabStops();
			float converted[] = new float[stops.length];
			for (int i = 0; i < stops.length; i++)
			{
				converted[i] = Angles.thousandthToFloat(stops[i]);
			}

			int margins[] = params.getMargins();
			int paddings[] = params.getPaddings();
			for (int i = 0; i < params.getTabStopCount(); i++)
			{
				set.addTabStop(converted[i], paddings[i], margins[i]);
			}
		}
		return set;
	}

	LineStyle getLeftLineBorder()
	{
		if (leftBorder == null)
		{
			// Built from the left line.
			leftBorder = ShapeBuilder.buildBorderLine(getLayoutNode()
			                .getLayoutCache().getLeftLine());
		}
		return leftBorder;
	}

	LineStyle getRightLineBorder()
	{
		if (rightBorder == null)
		{
			rightBorder = ShapeBuilder.buildBorderLine(getLayoutNode()
			                .getLayoutCache().getRightLine());
		}
		return rightBorder;
	}

	LineStyle getTopLineBorder()
	{
		if (topBorder == null)
		{
			// Built from the top line.
			topBorder = ShapeBuilder.buildBorderLine(getLayoutNode()
			                .getLayoutCache().getTopLine());
		}
		return topBorder;
	}

	LineStyle getBottomLineBorder()
	{
		if (bottomBorder == null)
		{
			bottomBorder = ShapeBuilder.buildBorderLine(getParentFrame()
			                .getLayoutCache().getBottomLine());
		}
		return bottomBorder;
	}

	FrameLayout(LayoutPart node)
	{
		super(node);
		// These sentinels make the lazy getters compute on first use.
		maxContentHeight = -3.4028235E+38F;
		innerRect = (outerRect = Rectangle2.EMPTY);
	}
}
