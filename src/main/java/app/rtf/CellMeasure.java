package app.rtf;

/**
 * The measures of one logical table column, filled while the column widths are worked out
 * (TableMeasurer) and handed out (ColumnWidthAllocator). The widths are in twips.
 */
class CellMeasure
{
    /** The width asked for by the cells of the column (auto until a cell sets one). */
    MeasureValue leftBorders = MeasureValue.newAuto();
    /** The width kind the allocator works with, copied from leftBorders once the bounds are known. */
    MeasureValue rightBorders = MeasureValue.newAuto();
    /** The width given to the column. */
    int leftEdge;
    /** The preferred (widest) width, copied from maxWidth. */
    int rightEdge;
    /** The least width, copied from currentWidth. */
    int spanCount;
    /** The largest preferred width of the column's cells. */
    int maxWidth;
    /** The largest least width of the column's cells. */
    int currentWidth;

    CellMeasure()
    {
    }

    /** After a percent span, the preferred width is kept at least at the least width. */
    void updateMaxWidth()
    {
        rightEdge = Math.max(rightEdge, spanCount);
    }
}
