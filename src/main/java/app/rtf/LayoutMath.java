package app.rtf;

import pdf.Angles;
import pdf.Rectangle2;

/**
 * Geometry of table cells. A cell (CellLayout) carries its format, whose borders are numbered 0
 * top, 1 left, 2 right and 3 bottom; a cell part (CellPart) is the piece of a cell laid out
 * on one page. Lengths are in layout units (thousandths of a point), rectangles in points relative
 * to the part.
 */
class LayoutMath {

    private LayoutMath() {
    }

    /**
     * Width of the border on the given side of the cell in layout units, as the border measures
     * it (LineMetrics, which works on the grid in twips, takes a fiftieth of it).
     */
    static int borderWidth(CellLayout cell, int side) {
        return cell.getCellFormat().getLeftBorder().getBorder(side).measure();
    }

    /**
     * Padding of the cell on the given side (0 top, 1 left, 2 right, 3 bottom) in layout units,
     * as StyleBuilder stores it. The left and right paddings are the fields LineMetrics reads as
     * the cell's margins.
     */
    static int cellPadding(CellLayout cell, int side) {
        ParagraphFormat format = cell.getCellFormat();
        switch (side) {
            case 0:
                return format.getFirstIndent();
            case 1:
                return format.getRightIndent();
            case 2:
                return format.getSpaceBefore();
            default:
                return format.getSpaceAfter();
        }
    }

    // The content keeps clear of the wider of half the border and the padding: a border of 40
    // with padding 10 gives 20.
    private static int inset(CellLayout cell, int side) {
        return Math.max(borderWidth(cell, side) / 2, cellPadding(cell, side));
    }

    /** Space between the cell's left edge and its content. */
    static int leadingSpace(CellLayout cell) {
        return inset(cell, 1);
    }

    /** Space between the cell's content and its right edge. */
    static int bottomSpace(CellLayout cell) {
        return inset(cell, 2);
    }

    /**
     * Space between the cell's top edge and its content: the whole top border, which BorderDrawer
     * draws below the edge, or the padding if wider.
     */
    static int rightBorder(CellLayout cell) {
        return Math.max(borderWidth(cell, 0), cellPadding(cell, 0));
    }

    /** Space between the cell's content and its bottom edge. */
    static int leftBorder(CellLayout cell) {
        return inset(cell, 3);
    }

    /**
     * Width of the cell: the table's column widths (TableLayoutNode.getSizes, the grid or the widths
     * worked out from the cells' content) over the columns the cell spans. The mark that closes
     * the row has no cell format (only the row and table take the row end's formats); its width
     * is the end of the cells before it, the row's width that LayoutUtil2.getContentWidth asks it
     * for.
     */
    static int trailingSpace(CellLayout cell) {
        if (cell.isLeftPart()) {
            return cell.getBlockOffset();
        }
        int column = cell.getTable().getRowFormat().getStart();
        for (CellLayout c = cell.getTable().firstChild(); c != cell; c = c.getNextBox()) {
            column += c.getCellFormat().getLineCount();
        }
        int[] sizes = cell.getOwnerTable().getSizes();
        int width = 0;
        for (int i = column; i < Math.min(sizes.length, column + cell.getCellFormat().getLineCount()); i++) {
            width += sizes[i];
        }
        return width;
    }

    /**
     * Distance of the cell from the start of its row: the end of the cell before it, 0 for the
     * first cell.
     */
    static int blockOffset(CellLayout cell) {
        CellLayout previous = cell.getPrevBox();
        return previous == null ? 0 : previous.getOuterWidth();
    }

    /**
     * Height the cell needs in a row piece before the row can break there (WrapModeChooser and
     * NodeSplitter compare it with the room left): the top space and the first child (a line, or
     * a nested row) of the cell's latest part, that is of the piece being placed, or all its
     * content when whole is set; without inner also the bottom space and the room the row keeps
     * below its cells, so the piece closes on the page.
     */
    static int contentOffset(CellLayout cell, boolean inner, boolean whole) {
        LayoutPart part = cell.getFirstItem();
        while (part.nextPart != null) {
            part = part.nextPart;
        }
        LayoutPart first = ((CellPart) part).firstChildNode();
        int height = whole ? extentSize((CellPart) part, false)
                : rightBorder(cell) + (first == null ? 0 : first.getNextHeight());
        if (!inner) {
            height += leftBorder(cell) + cell.getTable().getGutter() + cell.getTable().getBottomBorderWidth();
        }
        return height;
    }

    /**
     * Height of a row piece as its format rules it: its tallest cell part, the row's height with
     * rule 1 (exact), at least the row's height with rule 0 (at least), the cells alone with rule 2
     * (auto).
     */
    static int extentSize(WidthBox box, RowLayout row) {
        int height = LayoutUtil2.computeMaxLeftSpacing(box, false);
        switch (row.getRowFormat().getHeightRule()) {
            case 1:
                return row.getRowFormat().getHeight();
            case 0:
                return Math.max(height, row.getRowFormat().getHeight());
            default:
                return height;
        }
    }

    // Sum of the heights of the part's content.
    private static int contentHeight(CellPart part) {
        int height = 0;
        for (LayoutPart child = part.firstChildNode(); child != null; child = child.getNextSibling()) {
            height += child.getHeight();
        }
        return height;
    }

    /**
     * Bottom of the cell part's content measured from the part's top, that is the top space
     * plus the content; with withBottom the bottom space is added, giving the part's height.
     */
    static int extentSize(CellPart part, boolean withBottom) {
        int extent = rightBorder(part.getSpec()) + contentHeight(part);
        if (withBottom) {
            extent += leftBorder(part.getSpec());
        }
        return extent;
    }

    /**
     * Height the cell part needs on its page: top space, content and bottom space.
     */
    static int topInset(CellPart part) {
        return extentSize(part, true);
    }

    /**
     * Offset below which the part's content ends; a split above it moves content to the next
     * part.
     */
    static int rowSpanOffset(CellPart part) {
        return extentSize(part, false);
    }

    /**
     * The cell part's box, from its top left corner, where its borders are drawn: the row's height
     * less the room the row keeps below its cells for its bottom border (RowLayout.getBottomBorderWidth),
     * as BorderDrawer draws a bottom border in the border's width below the box.
     */
    static Rectangle2 fullCellBox(CellPart part) {
        return new Rectangle2(0.0F, 0.0F, Angles.thousandthToFloat(part.getWidth()), Angles.thousandthToFloat(part.getHeight() - part.getParentGroup().getStyle().getBottomBorderWidth()));
    }

    /**
     * The area inside the cell's borders, where the shading is painted and the content clipped:
     * each side moves in by half its border.
     */
    static Rectangle2 cellMargins(CellPart part) {
        CellLayout cell = part.getSpec();
        int left = borderWidth(cell, 1) / 2;
        int top = borderWidth(cell, 0) / 2;
        int width = Math.max(0, part.getWidth() - left - borderWidth(cell, 2) / 2);
        int height = Math.max(0, part.getHeight() - top - borderWidth(cell, 3) / 2);
        return new Rectangle2(Angles.thousandthToFloat(left), Angles.thousandthToFloat(top), Angles.thousandthToFloat(width), Angles.thousandthToFloat(height));
    }

    /**
     * The content area of the cell part: inside the left, top, right and bottom space when
     * inner is set, else inside the borders only.
     */
    static Rectangle2 cellPadding(CellPart part, boolean inner) {
        if (!inner) {
            return cellMargins(part);
        }
        CellLayout cell = part.getSpec();
        int left = leadingSpace(cell);
        int top = rightBorder(cell);
        int width = Math.max(0, part.getWidth() - left - bottomSpace(cell));
        int height = Math.max(0, part.getHeight() - top - leftBorder(cell));
        return new Rectangle2(Angles.thousandthToFloat(left), Angles.thousandthToFloat(top), Angles.thousandthToFloat(width), Angles.thousandthToFloat(height));
    }
}
