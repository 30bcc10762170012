/*
 * Places a shape that is not inline as a frame box. create builds one only for a ShapeElement
 * whose floater properties have a nonzero border style, and returns null otherwise. The outer
 * rectangle comes from the shape's size, and the inner one widens it by values from its
 * properties.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Angles;

class TextFrameLayout2 extends PositionedBox
{
	/**
	 * Every frame uses this indent: 18.5 passed through Angles.toThousandths.
	 */
	private static int defaultIndent = Angles.toThousandths(18.5);

	private TextFrameLayout2(ShapeElement shapeNode)
	{
		super(shapeNode, ParagraphProperties2.floaterPropertiesOf(shapeNode), shapeNode, shapeNode);
	}

	// Returns null unless the shape is positioned as a frame.
	static PositionedBox create(LayoutPart parent)
	{
		if (parent instanceof ShapeElement)
		{
			ShapeElement shapeNode = (ShapeElement)parent;
			// Every shape that is not inline in its line (wrap type 0) is placed as a frame.
			if (ParagraphProperties2.floaterPropertiesOf(shapeNode).getBorderStyle() != 0)
				return new TextFrameLayout2(shapeNode);
		}

		return null;
	}

	@Override
	protected IntRect computeOuterBounds()
	{
		int width = ((ShapeElement)getSource()).getWidth();
		int x = alignVertical(width);
		int height = ((ShapeElement)getSource()).getHeight();
		int y = alignHorizontal(height);

		return new IntRect(x, y, width, height);
	}

	@Override
	protected IntRect computeInnerBounds()
	{
		int xOffset = getProps().getSpaceAfter();
		int yOffset = getProps().getLineSpacing();

		// Example: outer (100, 200, 50, 40) with spaceAfter 5, lineSpacing 3, tabStop 5 and
		// alignment 3 gives (95, 197, 60, 46).
		return new IntRect(outerBounds().getX() - xOffset, outerBounds().getY() - yOffset, outerBounds().getWidth() + xOffset + getProps().getTabStop(), outerBounds().getHeight() + yOffset + getProps().getAlignment());
	}

	@Override
	void layout()
	{
	}

	@Override
	boolean isFrame()
	{
		return true;
	}

	@Override
	int typeCode()
	{
		return 25604;
	}

	@Override
	int offset()
	{
		LineNode node = ((ShapeElement)getSource()).getParentLayout();

		// Moves to the last of the following parts that share this node's parent part.
		while (node.getNextPart() != null && node.getNextPart().getParentPart() == node.getParentPart())
		{
			node = node.getNextPart();
		}

		if (NodeUtils.hasClassification(node))
		{
			PositionedBox textBox = node.getLayoutOwner();
			// A missing owner box counts as Y 0.
			int y = (textBox != null) ? textBox.innerBounds().getY() : 0;
			return node.getYOffset() + y;
		}

		// isFrame is true here, so nothing is added beyond the node's own Y offset.
		return node.getYOffset() + (!isFrame() ? node.getParentPart().getOriginInRoot().getY() : 0);
	}

	@Override
	int getDefaultSpacing()
	{
		return defaultIndent;
	}
}
