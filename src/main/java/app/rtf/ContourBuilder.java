/*
 * Collects table cells as a grid of shared BorderConflictNode corners and turns their borders into
 * drawing through BorderDrawer. addCell is called for each cell of a row in order, and advance
 * starts the next row. Then one of build, apply or buildResult finishes the grid: it resolves
 * conflicts at every corner, runs the two layout passes, then clears the fields so the builder can
 * take a new table. Only addCell and advance move the corner fields.
 */
package app.rtf;

import pdf.ContentNode;
import pdf.FloatPoint;
import pdf.Rectangle2;

class ContourBuilder
{
    /**
     * Top-left corner of the whole grid; null means no cell has been added, which hasCells
     * reports.
     */
    private BorderConflictNode first;
    /**
     * While a row is built, last is the current cell's top-left corner, cursor its top-right and
     * tail its bottom-left; head keeps the bottom-left corner of the row's first cell for advance.
     */
    private BorderConflictNode last;
    private BorderConflictNode cursor;
    private BorderConflictNode tail;
    private BorderConflictNode head;
    /**
     * mode == 0 is passed to BorderDrawer.layout as a flag; mode 2 turns on normalizeHeights.
     */
    private int mode;
    private BorderDrawer pool;

    ContourBuilder(int mode)
    {
        this.mode = mode;
        pool = new BorderDrawer();
    }

    /**
     * Starts from each node along the top edge and follows getRightNeighbour links, which addCell
     * uses to join a corner to the corner below it. A segment is laid out between consecutive
     * nodes whose first node has a styled bottom border. A node reporting isConflictTie is
     * skipped, so the segment runs on to the next node.
     */
    private void applyHorizontal(GraphicsStateStack stack)
    {
        BorderConflictNode node = first;

        while (node != null)
        {
            BorderConflictNode left = node;
            BorderConflictNode neighbour = left.getRightNeighbour();

            while (neighbour != null)
            {
                if (left.getBottomBorderStyle().isStyled())
                {
                    if (neighbour.isConflictTie())
                    {
                        neighbour = neighbour.getRightNeighbour();
                        continue;
                    }

                    pool.layout(left, neighbour, mode == 0, true, stack);
                }

                left = neighbour;
                neighbour = neighbour.getRightNeighbour();
            }

            node = node.getLeftNeighbour();
        }
    }

    /**
     * Mirror of applyHorizontal: starts from each node down the first column and follows
     * getLeftNeighbour links, which join a corner to the corner to its right. Nodes reporting
     * isConflictLoser are passed over, and segments are laid out only from nodes with a styled top
     * border.
     */
    private void applyVertical(GraphicsStateStack stack)
    {
        BorderConflictNode node = first;

        while (node != null)
        {
            BorderConflictNode top = node;
            BorderConflictNode neighbour = top.getLeftNeighbour();

            while (neighbour != null)
            {
                if (top.getTopBorderStyle().isStyled())
                {
                    if (neighbour.isConflictLoser())
                    {
                        neighbour = neighbour.getLeftNeighbour();
                        continue;
                    }

                    pool.layout(top, neighbour, mode == 0, false, stack);
                }

                top = neighbour;
                neighbour = neighbour.getLeftNeighbour();
            }

            node = node.getRightNeighbour();
        }
    }

    private void clear()
    {
        first = null;
        last = null;
        cursor = null;
        tail = null;
        head = null;
    }

    /**
     * Runs normalizeHeights, then resolveConflict on every corner reachable down the first column
     * and across each row, so both layout passes read settled corners.
     */
    private void finishAll()
    {
        normalizeHeights();
        for (BorderConflictNode node = first; node != null; node = node.getRightNeighbour())
        {
            for (BorderConflictNode current = node; current != null; current = current
                    .getLeftNeighbour())
            {
                current.resolveConflict();
            }
        }
    }

    /**
     * Mode 2 only: every row gets the same left and right edge. For
     * example, rows spanning 10..110 and 12..90 give min 10 and width 100, so every row becomes
     * 10..110.
     */
    private void normalizeHeights()
    {
        if (mode != 2)
        {
            return;
        }

        // start from the bounds of the int range
        float minimumX = 2.1474836E09F;
        float maxWidth = -2.1474836E09F;

        BorderConflictNode current = first;
        while (current != null)
        {
            minimumX = Math.min(minimumX, current.getFillType().getX());
            maxWidth = Math.max(maxWidth,
                    current.getLeftNeighbour().getFillType().getX());
            current = current.getRightNeighbour();
        }
        maxWidth -= minimumX;

        current = first;
        while (current != null)
        {
            current.setFillType(new FloatPoint(minimumX, current.getFillType().getY()));
            current.getLeftNeighbour()
                    .setFillType(
                            new FloatPoint(minimumX + maxWidth, current.getFillType().getY()));
            current = current.getRightNeighbour();
        }
    }

    /**
     * Starts the next row on the bottom corners of the row just built. head, the first bottom-left
     * corner, becomes the new top-left and its across neighbour the new top-right. tail is cleared
     * so addCell creates a new bottom-left. Does nothing before the first cell.
     */
    void advance()
    {
        if (last == null)
        {
            return;
        }

        last = head;
        cursor = last.getLeftNeighbour();
        tail = null;
    }

    /**
     * Draws into content through a fresh GraphicsStateStack. apply does the same with the caller's
     * stack, and buildResult does it with a new ContentNode and returns null when no cell was
     * added.
     */
    void build(ContentNode content)
    {
        if (hasCells())
        {
            GraphicsStateStack stack = new GraphicsStateStack(content, new TextFormatting());
            finishAll();
            applyHorizontal(stack);
            applyVertical(stack);
            clear();
        }
    }

    void apply(GraphicsStateStack stack)
    {
        if (hasCells())
        {
            finishAll();
            applyHorizontal(stack);
            applyVertical(stack);
            clear();
        }
    }

    /**
     * Shrinks the cell by each outlined border's dash length, then links its four corners, reusing
     * corners already made by the cell to the left or the row above. For example, a 100 by 50 cell
     * at (10, 20) with an outlined left border of dash length 2 gets x = 12 and w = 98, so its
     * corners sit at x 12 and 110.
     */
    void addCell(Rectangle2 rect, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder,
            LineStyle bottomBorder)
    {
        float x = rect.getLeft();
        float y = rect.getTop();
        float w = rect.getWidth();
        float h = rect.getHeight();

        if (leftBorder.isOutlined())
        {
            x += leftBorder.computeDashLength();
            w -= leftBorder.computeDashLength();
        }
        if (rightBorder.isOutlined())
        {
            w -= rightBorder.computeDashLength();
        }
        if (topBorder.isOutlined())
        {
            y += topBorder.computeDashLength();
            h -= topBorder.computeDashLength();
        }
        if (bottomBorder.isOutlined())
        {
            h -= bottomBorder.computeDashLength();
        }

        // First cell of the table: its top-left corner becomes first.
        if (last == null)
        {
            last = new BorderConflictNode();
            last.setFillType(new FloatPoint(x, y));
            first = last;
        }

        // No top-right corner exists yet, as in the first row, so one is created and linked across
        // from last.
        if (cursor == null)
        {
            cursor = new BorderConflictNode();
            cursor.setFillType(new FloatPoint(x + w, y));
            cursor.setLeftBorder(topBorder);
            last.setLeftNeighbour(cursor);
            cursor.setUpNeighbour(last);
        }

        // A styled top border of this cell overrides whatever border the shared corner already
        // holds.
        if (topBorder.isStyled())
        {
            cursor.setLeftBorder(topBorder);
        }

        // First cell of a row: create its bottom-left corner and remember it in head for advance.
        if (tail == null)
        {
            tail = new BorderConflictNode();
            tail.setFillType(new FloatPoint(x, y + h));
            tail.setRightBorder(leftBorder);
            last.setRightNeighbour(tail);
            tail.setDownNeighbour(last);
            head = tail;
        }
        else if (tail.getRightBorderStyle().isStyled() == false)
        {
            // The corner shared with the previous cell keeps that cell's right border when it is
            // styled; otherwise it takes this cell's left border.
            tail.setRightBorder(leftBorder);
        }

        // The bottom-right corner is always new; it is joined to the top-right above it and to the
        // bottom-left beside it.
        BorderConflictNode bottom = new BorderConflictNode();
        bottom.setFillType(new FloatPoint(x + w, y + h));
        bottom.setLeftBorder(bottomBorder);
        bottom.setRightBorder(rightBorder);

        cursor.setRightNeighbour(bottom);
        bottom.setDownNeighbour(cursor);
        tail.setLeftNeighbour(bottom);
        bottom.setUpNeighbour(tail);

        // Steps one cell right. The top-right becomes the next top-left, its across neighbour (set
        // in the row above, or null in the first row) becomes the next top-right, and the new
        // bottom-right becomes the next bottom-left.
        last = cursor;
        cursor = last.getLeftNeighbour();
        tail = bottom;
    }

    ContentNode buildResult()
    {
        ContentNode parent;
        if (hasCells())
        {
            parent = new ContentNode();
            GraphicsStateStack stack = new GraphicsStateStack(parent, new TextFormatting());
            finishAll();
            applyHorizontal(stack);
            applyVertical(stack);
            clear();
        }
        else
        {
            parent = null;
        }

        return parent;
    }

    boolean hasCells()
    {
        return first != null;
    }
}
