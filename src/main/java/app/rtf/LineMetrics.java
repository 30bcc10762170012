/*
 * Captures spacing, margins, rank and half-border offsets for one line of a table cell. The values
 * come from the cell's paragraph format or from its table's row format, depending on mode. Lines
 * sort by rank, then order, then index.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.IntCompare;
import pdf.Angles;

class LineMetrics implements Comparable {
    int widthHint;
    int heightHint;
    int depthHint;
    MeasureValue spacing = MeasureValue.zero();
    int index;
    private int order;
    boolean hasBorder;
    int rank;
    int leftMargin;
    int rightMargin;
    int startOffset;
    int endOffset;

    /**
     * Mode 0 reads everything from the cell format. Any other mode zeroes spacing and margins and
     * takes rank from the row format: its end for positive modes and its start for negative ones.
     */
    LineMetrics(CellLayout cell, int index, int order, int mode) {
        this.index = index;
        this.order = order;
        hasBorder = cell.getLeft() != null;
        ParagraphFormat format = cell.getCellFormat();
        CharFormat2 charFormat;
        if (mode == 0) {
            rank = format.getLineCount();
            spacing = format.getMode();
            leftMargin = Angles.intFiftieths(format.getRightIndent());
            rightMargin = Angles.intFiftieths(format.getSpaceBefore());
            // Each offset is half the converted border measure, using integer division, so a
            // converted width of 7 gives 3.
            startOffset = Angles.intFiftieths(format.getLeftBorder().getBorder(1).measure()) / 2;
            charFormat = format.getLeftBorder().getBorder(2);
        } else {
            FormatSettings settings = cell.getTable().getRowFormat();
            if (mode >= 0) {
                rank = settings.getEnd();
                spacing = MeasureValue.zero();
                leftMargin = 0;
                rightMargin = 0;
                startOffset = Angles.intFiftieths(format.getLeftBorder().getBorder(2).measure()) / 2;
                endOffset = 0;
                return;
            }
            rank = settings.getStart();
            spacing = MeasureValue.zero();
            leftMargin = 0;
            rightMargin = 0;
            startOffset = 0;
            charFormat = format.getLeftBorder().getBorder(1);
        }
        endOffset = Angles.intFiftieths(charFormat.measure()) / 2;
    }

    @Override
    public int compareTo(Object o) {
        // When the cast yields null, this instance always reports itself as smaller.
        LineMetrics other = ColorModels.tryCast(o, LineMetrics.class);
        if (other == null) {
            return -1;
        }
        int rank = this.rank;
        int otherRank = other.rank;
        if (rank != otherRank) {
            return IntCompare.compare(rank, otherRank);
        }
        int order = this.order;
        int otherOrder = other.order;
        if (order != otherOrder) {
            return IntCompare.compare(order, otherOrder);
        }
        return IntCompare.compare(index, other.index);
    }
}
