package app.rtf;

import pdf.Angles;
import pdf.Dimension;

/**
 * The result of laying out a shape box's content (FormulaLayout.measure): the root paragraph the
 * content was laid out in and the extent of that content in points.
 */
class FormulaBox
{
    private ParagraphBase root;
    private Dimension size;

    /**
     * Measures the bounding box of the root's children in thousandths and keeps it in points. A
     * line (kind 32) counts up to the end of its last positioned element (LineNode.leadingPosition)
     * rather than its full width. Without children the size is Dimension.EMPTY.
     */
    FormulaBox(ParagraphBase root)
    {
        this.root = root;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (LayoutPart node = root.firstChildNode(); node != null; node = node.getNextSibling())
        {
            int width = node.getKind() == 32 ? LineNode.leadingPosition((LineNode) node) : node.getWidth();
            minX = Math.min(minX, node.getXOffset());
            maxX = Math.max(maxX, node.getXOffset() + width);
            minY = Math.min(minY, node.getYOffset());
            maxY = Math.max(maxY, node.getYOffset() + node.getHeight());
            if (node == root.lastChildNode())
            {
                break;
            }
        }
        this.size = minX > maxX ? Dimension.EMPTY
            : new Dimension(Angles.thousandthToFloat(maxX - minX), Angles.thousandthToFloat(maxY - minY));
    }

    /** The root paragraph the content was laid out in. */
    ParagraphBase getRoot()
    {
        return this.root;
    }

    /** Width and height of the laid-out content, in points. */
    Dimension getSize()
    {
        return this.size;
    }
}
