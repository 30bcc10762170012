/*
 * Computes column widths for a table from the minimum and maximum widths of its cells' content.
 * computeLayout2 runs a fixed pipeline over shared fields. prepare2 measures every column,
 * resolves cells spanning several columns and builds widthRange. Then the space the parent offers
 * is found, a target table width is chosen, and that width is spread over or taken back from the
 * columns by width kind. Each cell's cache then receives its spanned width, and nested tables are
 * measured again. Each step reads fields written by the steps before it, so the order of calls
 * matters.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import pdf.ListUtils;

class TableLayoutCalculator {

    /**
     * availableWidth is the parent's content width less the border, tableWidth is the chosen table
     * width, and remainingWidth is what is still to hand out; it is negative when the columns are
     * too wide.
     */
    private double availableWidth, tableWidth, remainingWidth;
    /**
     * Per-kind running totals gathered in computeRemainingWidth and used up as the distribute
     * steps hand out width.
     */
    private double autoMinSum, autoMaxSum, absoluteMaxSum, percentSum;
    private double maxPercentRequired;
    private int fixedCount, absoluteCount, percentCount;

    /**
     * Only prepare2 clears this, so its measuring runs on the first call for an instance.
     */
    private boolean dirty = true;
    private boolean hasPercentWidth;

    private TableElement table;
    private ColumnSlot[] cells;
    private PointPair widthRange;
    private TextWidthMeasurer borderMeasurer;
    /**
     * spanningCells holds cells covering more than one column, deferred from measureCells to
     * layoutColumns; mergedCells holds nested tables so that layoutMergedCells can measure them
     * again once widths are stored.
     */
    private ArrayList spanningCells;
    private ArrayList mergedCells;
    /**
     * maxCell is the cell that last raised its column's maximum width, and pendingCell is the cell
     * that last set an absolute preferred width; measureCells compares them to decide whether that
     * preferred width stands.
     */
    private ElementNode pendingCell, maxCell;

    TableLayoutCalculator(TableElement table) {
        this.table = table;
    }

    PointPair computeLayout2() {
        // Must run first, since every later step reads the column slots and widthRange it builds.
        prepare2();
        computeAvailableWidth();
        computeTargetWidth();
        distributeExtraWidth();
        storeCellWidths();
        layoutMergedCells();
        // Returns the content bounds from prepare2, not the table width chosen in
        // computeTargetWidth.
        return getWidthRange();

    }

    void prepare2() {

        if (!dirty) {
            return;
        }

        reset();
        measureCells();
        layoutColumns();
        computeTableBounds();

        dirty = false;
    }

    PointPair getWidthRange() {
        return widthRange;
    }

    private void reset() {
        borderMeasurer = new TextWidthMeasurer();
        spanningCells = new ArrayList();
        mergedCells = new ArrayList();

        pendingCell = maxCell = null;
        hasPercentWidth = false;

        widthRange = new PointPair();
        fixedCount = absoluteCount = percentCount = 0;

        // One slot per column, sized by the table's getMaxCells.
        cells = new ColumnSlot[table.getMaxCells()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ColumnSlot();
        }
    }

    private void measureCells() {

        // Walks column by column, so each slot collects the cell of every row in that column.
        for (int j = 0; j < cells.length; j++) {

            ColumnSlot b = cells[j];

            for (int i = 0; i < table.getRows().getCount(); i++) {

                ElementNode cell = table.getCell(j, i);
                if (cell == null) {
                    continue;
                }

                MathProps sz = cell.getCache();
                // Cells whose cache style is 2 count toward no column.
                if (sz.getStyle() == 2) {
                    continue;
                }

                switch (sz.getMode()) {

                    case 0:
                        b.initForCell();
                        break;

                    case 1:
                        b.initForCell();
                        // A mode 1 cell covering more than one column is measured later in
                        // layoutColumns, so it adds nothing to this column here; mode 2 cells are
                        // skipped outright.
                        if (LayoutMetrics2.countSiblings(cell) > 1) {
                            addSpanningCell(cell, j);
                            continue;
                        }
                        break;

                    case 2:
                        continue;

                    default:
                        throw new IllegalStateException("Unknown cell merge.");

                }

                applyCellWidth(cell, b);
            }

            // Ignore force-width if the content is too wide.
            if (b.getPreferredWidth().isInches()
                    && b.getMinMax().getY() > b.getPreferredWidth().toPoints()
                    && pendingCell != maxCell) {
                // The preference survives only when the cell that set it is also the one that set
                // the widest content.
                b.setPreferredWidth(new MeasureValue());
                pendingCell = null;
            }
            // Keeps each column's maximum at least its minimum.
            b.getMinMax().setY(
                    Math.max(b.getMinMax().getX(),
                    b.getMinMax().getY()));
        }

    }

    private void layoutColumns() {

        // Spanning cells are handled in KeyComparator order, after every slot is reset.
        sortAndReset();

        for (int i = 0; i < spanningCells.size(); i++) {

            ShapeProps pr = new ShapeProps();
            CellEntry key = (CellEntry) spanningCells.get(i);
            ElementNode cell = key.getCell();

            // level counts the columns still to visit, width keeps the first column and height is
            // the moving column cursor; the cell's width spec becomes the style, or auto when it
            // is not positive.
            pr.setLevel(key.getSpan());
            pr.setWidth(key.getIndex());
            pr.setHeight(pr.getWidth());
            pr.setStyle(cell.getCache().getFont());

            if (!pr.getStyle().isPositive()) {
                pr.setStyle(new MeasureValue());
            }

            // fill starts as the cell's content min/max plus one left border, and
            // assignColumnLengths takes one border off for each spanned column, so with a 1pt
            // border a 100pt minimum over two columns becomes 99pt.
            pr.setFill(measureCell(cell));
            pr.getFill().setX(pr.getFill().getX()
                    + borderWidth(table.getFirstRow(), true));
            pr.getFill().setY(pr.getFill().getY()
                    + borderWidth(table.getFirstRow(), true));
            // stroke collects the spanned columns' allocated min/max.
            pr.setStroke(new PointPair());
            assignColumnLengths(pr);

            // Percentages are settled first, then minimum widths grow, then maximum widths grow.
            applyPercentages(pr);
            growWidths(pr);
            growHeights(pr);
        }

    }

    /**
     * Sums final column widths under a cell: its own column for mode 0, countSiblings columns from
     * j for mode 1, and nothing for mode 2, which stores 0.
     */
    private double spannedWidth(ElementNode cell, int j) {
        double x = 0;
        switch (cell.getCache().getMode()) {
            case 0:
                x = cells[j].getWidth();
                break;
            case 1:
                int n = LayoutMetrics2.countSiblings(cell);
                for (int i = 0; i < n; i++) {
                    x += cells[j + i].getWidth();
                }
                break;
            case 2:
                break;
            default:
                throw new IllegalStateException(
                        "Unknown cell merge.");
        }
        return x;
    }

    /**
     * Measures each nested table found by collectWidths again, after storeCellWidths has given the
     * enclosing cells their widths.
     */
    private void layoutMergedCells() {
        for (int i = 0; i < mergedCells.size(); i++) {
            TableElement t2 = (TableElement) mergedCells.get(i);
            t2.measureLayout();
        }
    }

    private void storeCellWidths() {
        for (int i = 0; i < table.getRows().getCount(); i++) {
            for (int j = 0; j < cells.length; j++) {
                ElementNode cell = table.getCell(j, i);
                if (cell == null) {
                    continue;
                }

                double x = spannedWidth(cell, j);

                // Each cell's base size is capped at 1584 points, the same cap placed on
                // widthRange.
                double xmax = 1584.0;
                x = Math.min(x, xmax);

                cell.getCache().setBaseSize(x);
            }
        }
    }

    /**
     * A cell parent (type 7) gives its cached size minus LayoutMetrics2.computeWidth. Types 3 and
     * 4 use the grandparent section's page width minus its getFirstLine and getHeight amounts. A
     * frame (type 12) subtracts its left and right metrics, and its outline width when visible.
     */
    private void computeAvailableWidth() {
        Attribute2 parent = table.getParentNode();

        switch (parent.getNodeType()) {

            case 7:
                ElementNode parentCell = (ElementNode) parent;
                MathProps props = parentCell.getCache();
                double cellWidth = props.getSize();
                double margin = LayoutMetrics2.computeWidth(parentCell);
                availableWidth = cellWidth - margin;
                break;

            case 3:
            case 4:
                SectionNode group = (SectionNode) parent.getParentNode();
                ShapeFormat para = group.getDocumentHolder();
                double pageWidth = para.getWidth();
                double pageMargin = para.getFirstLine() + para.getHeight();
                availableWidth = pageWidth - pageMargin;
                break;

            case 12:
                ShapeObject frame = (ShapeObject) parent;
                ShapeMetrics frameMetrics = new ShapeMetrics(frame);
                double frameInsets = frameMetrics.getLeft()
                        + frameMetrics.getRight();
                availableWidth = frame.getWidthValue() - frameInsets;

                LineStyleProperties lineProps = frame.getGeometry();
                if (lineProps.isVisible()) {
                    availableWidth -= lineProps.getLineWidthValue();
                }
                break;

            default:
                throw new IllegalStateException(
                        "Unexpected table parent.");
        }

        // The first row's right border comes off in every parent case.
        availableWidth -= borderWidth(table.getFirstRow(), false);
    }

    /**
     * Unit 2 takes a positive percentage of availableWidth and unit 3 a positive width in points;
     * in every other case the table takes its maximum content width, but no more than is
     * available.
     */
    private void computeTargetWidth() {
        double finalWidth;
        MeasureValue width = table.getSpec();

        switch (width.getUnit()) {
            case 2:
                if (width.isPositive()) {
                    double percent = width.toPercentValue();
                    finalWidth = percent * availableWidth / 100.0;
                } else {
                    finalWidth = Math.min(availableWidth, widthRange.getY());
                }
                break;
            case 1:
                finalWidth = Math.min(availableWidth, widthRange.getY());
                break;
            case 3:
                if (width.isPositive()) {
                    finalWidth = width.toPoints();
                } else {
                    finalWidth = Math.min(availableWidth, widthRange.getY());
                }
                break;
            default:
                throw new IllegalStateException("Unknown length type.");
        }

        // The table is never narrower than its minimum content width: with 500pt available and 50%
        // the target is 250pt, but a 300pt minimum raises it to 300pt.
        tableWidth = Math.max(finalWidth, widthRange.getX());
    }

    /**
     * Grows columns by kind in a fixed order; only if remainingWidth ends negative are auto, then
     * absolute, then percent columns shrunk, each only as far as the deficit needs.
     */
    private void distributeExtraWidth() {
        measureCells2();
        distributeRemainderEqually2();
        spreadRemainderEvenly();

        if (remainingWidth < 0) {
            shrinkAutoColumns();
            shrinkAbsoluteColumns();
            shrinkPercentColumns();
        }
    }

    private void measureCells2() {

        computeRemainingWidth();
        distributePercentExtra();
        distributeToAbsolute();
        distributeToAuto();
        distributeToPercent();
    }

    private void distributeRemainderEqually2() {
        distributeRemainderEqually();
    }

    private void computeRemainingWidth() {
        // Every column starts at its allocated minimum, and remainingWidth is what the table
        // width, less its LayoutMetrics2.computeHeight margin, leaves after those minimums.
        remainingWidth = tableWidth - LayoutMetrics2.computeHeight(table);

        for (int i = 0; i < cells.length; i++) {
            ColumnSlot b = cells[i];
            // Raises the allocated max to at least the min, so the proportional shares below never
            // weigh a column by less than its starting width.
            b.getAllocated().setY(
                    Math.max(b.getAllocated().getX(), b.getAllocated().getY()));
            b.setWidth(b.getAllocated().getX());
            remainingWidth -= b.getAllocated().getX();

            switch (b.getSpec().getUnit()) {

                case 1:
                    fixedCount++;
                    autoMinSum += b.getAllocated().getX();
                    autoMaxSum += b.getAllocated().getY();
                    break;

                case 2:
                    percentCount++;
                    percentSum += b.getSpec().toPercentValue();
                    break;

                case 3:
                    absoluteCount++;
                    absoluteMaxSum += b.getAllocated().getY();
                    break;

            }
        }
    }

    /**
     * Percent columns take their share of the table width, never less than their allocated
     * minimum, and remainingWidth absorbs the difference, so it can go negative: with 600pt to
     * share, a 25% column at a 100pt minimum grows to 150pt and remainingWidth drops by 50.
     */
    private void distributePercentExtra() {
        if (remainingWidth > 0 && percentCount > 0) {
            double base = tableWidth - LayoutMetrics2.computeHeight(table);

            for (int i = 0; i < cells.length; i++) {
                ColumnSlot b = cells[i];
                MeasureValue width = b.getSpec();
                if (!width.isPercent()) {
                    continue;
                }
                double percent = width.toPercentValue();
                double x = Math.max(b.getAllocated().getX(), percent * base / 100);

                remainingWidth += b.getWidth() - x;
                b.setWidth(x);
            }
        }
    }

    /**
     * Absolute columns grow to their specified points, which can also overdraw remainingWidth.
     */
    private void distributeToAbsolute() {
        if (remainingWidth > 0) {
            for (int i = 0; i < cells.length; i++) {
                ColumnSlot b = cells[i];
                MeasureValue width = b.getSpec();
                if (width.isInches() && width.toPoints() > b.getWidth()) {
                    remainingWidth += b.getWidth() - width.toPoints();
                    b.setWidth(width.toPoints());
                }
            }
        }
    }

    /**
     * Auto columns hand their minimums back to the pool. Each then takes the larger of its width
     * and pool × its allocated max ÷ the max still unserved, so the last column gets what is left.
     * A 200pt pool over maxima 100 and 300, with widths of 50, gives 50 and then 150.
     */
    private void distributeToAuto() {

        if (remainingWidth > 0 && fixedCount > 0) {
            remainingWidth += autoMinSum;

            for (int i = 0; i < cells.length; i++) {
                ColumnSlot b = cells[i];

                if (!b.getSpec().isAutoUnit()) {
                    continue;
                }

                // Avoids dividing by zero when the auto columns' maxima total zero.
                if (autoMaxSum != 0) {
                    double extra = remainingWidth * b.getAllocated().getY()
                            / autoMaxSum;
                    double x = Math.max(b.getWidth(), extra);

                    remainingWidth -= x;
                    autoMaxSum -= b.getAllocated().getY();

                    b.setWidth(x);
                }
            }
        }
    }

    private void distributeToPercent() {

        // Runs only if some cell had a percent width and the column percentages total under 100.
        // The remainder is split by each percent column's share of the percentage still unserved,
        // so the last percent column takes all that is left.
        if (remainingWidth > 0 && hasPercentWidth && percentSum < 100.0) {

            for (int i = 0; i < cells.length; i++) {
                ColumnSlot b = cells[i];
                MeasureValue width = b.getSpec();

                if (!width.isPercent()) {
                    continue;
                }

                double extra = remainingWidth * width.toPercentValue()
                        / percentSum;

                remainingWidth -= extra;
                percentSum -= width.toPercentValue();

                b.setWidth(b.getWidth() + extra);

                if (remainingWidth == 0 || percentSum == 0) {
                    break;
                }
            }

        }
    }

    /**
     * Splits the remainder over absolute columns in proportion to their allocated maximum,
     * shrinking the divisor each step so that the shares add up to the whole remainder.
     */
    private void distributeRemainderEqually() {

        if (remainingWidth > 0 && absoluteCount > 0) {
            for (int i = 0; i < cells.length; i++) {
                ColumnSlot b = cells[i];
                MeasureValue width = b.getSpec();

                if (!width.isInches()) {
                    continue;
                }

                double extra = remainingWidth * b.getAllocated().getY()
                        / absoluteMaxSum;

                remainingWidth -= extra;
                absoluteMaxSum -= b.getAllocated().getY();

                b.setWidth(b.getWidth() + extra);
            }
        }
    }

    /**
     * Whatever is still left goes to every column, from the last one back; dividing by a shrinking
     * count gives equal shares, so 90pt over three columns adds 30pt to each.
     */
    private void spreadRemainderEvenly() {

        if (remainingWidth > 0) {
            int flex = cells.length;

            for (int i = cells.length; i-- > 0;) {
                double extra = remainingWidth / flex;

                remainingWidth -= extra;
                --flex;

                cells[i].setWidth(cells[i].getWidth() + extra);
            }
        }
    }

    /**
     * Takes the overflow back from auto columns in proportion to their slack above the allocated
     * minimum, walking from the last column and stopping once the deficit is covered. A -60pt
     * deficit over slacks of 80 (last column) and 40 takes 40, then 20.
     */
    private void shrinkAutoColumns() {

        if (remainingWidth < 0) {
            double autoSum = 0;

            for (int i = cells.length; i-- > 0;) {
                ColumnSlot b = cells[i];

                if (b.getSpec().isAutoUnit()) {
                    autoSum += b.getWidth() - b.getAllocated().getX();
                }
            }

            for (int i = cells.length; i-- > 0;) {
                if (autoSum <= 0) {
                    break;
                }

                ColumnSlot b = cells[i];

                if (!b.getSpec().isAutoUnit()) {
                    continue;
                }

                double slack = b.getWidth() - b.getAllocated().getX();
                double extra = remainingWidth * slack / autoSum;

                b.setWidth(b.getWidth() + extra);

                remainingWidth -= extra;
                autoSum -= slack;

                if (remainingWidth >= 0) {
                    break;
                }
            }
        }
    }

    /**
     * The same proportional shrink as shrinkAutoColumns, applied to absolute columns.
     */
    private void shrinkAbsoluteColumns() {
        double absoluteSum;

        if (remainingWidth < 0) {
            absoluteSum = 0;

            for (int i = cells.length; i-- > 0;) {
                ColumnSlot b = cells[i];

                if (b.getSpec().isInches()) {
                    absoluteSum += b.getWidth() - b.getAllocated().getX();
                }
            }

            for (int i = cells.length; i-- > 0;) {
                if (absoluteSum <= 0) {
                    break;
                }

                ColumnSlot b = cells[i];

                if (!b.getSpec().isInches()) {
                    continue;
                }

                double slack = b.getWidth() - b.getAllocated().getX();
                double extra = remainingWidth * slack / absoluteSum;

                b.setWidth(b.getWidth() + extra);

                remainingWidth -= extra;
                absoluteSum -= slack;

                if (remainingWidth >= 0) {
                    break;
                }
            }
        }
    }

    /**
     * The same shrink again for percent columns, the last kind to give up width.
     */
    private void shrinkPercentColumns() {

        if (remainingWidth < 0) {
            // This local total hides the field of the same name.
            double percentSum = 0;

            for (int i = cells.length; i-- > 0;) {
                ColumnSlot b = cells[i];

                if (b.getSpec().isPercent()) {
                    percentSum += b.getWidth() - b.getAllocated().getX();
                }
            }

            for (int i = cells.length; i-- > 0;) {
                if (percentSum <= 0) {
                    break;
                }

                ColumnSlot b = cells[i];

                if (!b.getSpec().isPercent()) {
                    continue;
                }

                double slack = b.getWidth() - b.getAllocated().getX();
                double extra = remainingWidth * slack / percentSum;

                b.setWidth(b.getWidth() + extra);

                remainingWidth -= extra;
                percentSum -= slack;

                if (remainingWidth >= 0) {
                    break;
                }
            }
        }
    }

    /**
     * Folds one cell into its column: its content min/max widen the slot, and a positive percent
     * width keeps the largest percentage seen. A positive absolute width, padded by the cell
     * cache's scale and width, becomes the preferred width unless a percentage is already set or a
     * larger absolute width exists.
     */
    private void applyCellWidth(ElementNode cell, ColumnSlot b) {
        PointPair widths = measureCell(cell);
        // Compared before the slot is widened, so maxCell is the cell that most recently raised
        // the maximum.
        if (widths.getY() > b.getMinMax().getY()) {
            maxCell = cell;
        }

        b.getMinMax().max(widths);

        MeasureValue width = cell.getCache().getFont();
        switch (width.getUnit()) {
            case 2:
                hasPercentWidth = true;
                if (width.isPositive()
                        && (!b.getPreferredWidth().isPercent() || width
                        .toPercentValue() > b.getPreferredWidth()
                        .toPercentValue())) {
                    b.setPreferredWidth(MeasureValue.fromPoints(width
                            .toPercentValue()));
                }
                break;
            case 3:
                if (!width.isPositive()) {
                    break;
                }
                if (!b.getPreferredWidth().isPercent()) {
                    double x = width.toPoints() + cell.getCache().getScale()
                            + cell.getCache().getWidth();

                    if ((!b.getPreferredWidth().isInches()
                            || x > b.getPreferredWidth().toPoints() || x > b
                            .getPreferredWidth().toPoints()
                            && cell == maxCell)) {
                        b.setPreferredWidth(MeasureValue.fromInches(x));
                        pendingCell = cell;
                    }
                }
                break;
            case 1:
            default:
                break;
        }
    }

    /**
     * Gives the cell's content min/max, with the max never below the min. A positive absolute cell
     * width replaces the content max unless it is below the min, and both values are then offset
     * by LayoutMetrics2.computeWidth.
     */
    private PointPair measureCell(ElementNode child) {
        PointPair widths = new PointPair();
        for (int i = 0; i < child.childNodes().getCount(); ++i) {
            collectWidths(child.childNodes().get(i), widths);
        }

        widths.setY(Math.max(widths.getX(), widths.getY()));

        MeasureValue width = child.getCache().getFont();
        if (width.isInches() && width.isPositive()) {
            widths.setY(Math.max(widths.getX(), width.toPoints()));
        }

        widths.offset(LayoutMetrics2.computeWidth(child));
        return widths;
    }

    private void collectWidths(Attribute2 node, PointPair widths) {
        // Only containers (types 22 and 23), nested tables (5) and paragraphs (8) contribute;
        // nested tables are also queued for layoutMergedCells.
        switch (node.getNodeType()) {

            case 23:
            case 22:
                for (Attribute2 child = ((ParentNode) node).getFirstLeaf(); child != null; child = child.getNextSiblingOrLeaf()) {
                    collectWidths(child, widths);
                }
                break;

            case 5:
                TableElement t = (TableElement) node;
                widths.max(t.measureLayout());
                ListUtils.append(mergedCells, t);
                break;

            case 8:
                ParagraphElement p = (ParagraphElement) node;
                widths.max(borderMeasurer.measure(p));
                break;

            default:
                break;
        }
    }

    private void addSpanningCell(ElementNode c, int j) {
        ListUtils.append(spanningCells, new CellEntry(c, j));
    }

    /**
     * Walks the span from the cursor in height, stopping at the last column. Absolute preferred
     * widths add to offset and percentages add to scale; auto or non-positive widths mark the span
     * selected and clear that column's assigned width. Each step adds the column's allocated
     * min/max to stroke and takes one border off fill.
     */
    private void assignColumnLengths(ShapeProps pr) {
        while (pr.getHeight() < cells.length && pr.getLevel() > 0) {
            ColumnSlot b = cells[pr.getHeight()];
            switch (b.getPreferredWidth().getUnit()) {
                case 3:
                    if (b.getPreferredWidth().isPositive()) {
                        double offset = pr.getOffset()
                                + b.getPreferredWidth().toPoints();
                        pr.setOffset(offset);
                        pr.setWrap(false);
                    } else {
                        pr.setSelected(true);
                        pr.setVisible(false);
                        pr.setWrap(false);
                        b.setAssignedWidth(new MeasureValue());
                    }
                    break;
                case 2:
                    pr.setScale(pr.getScale()
                            + b.getPreferredWidth().toPercentValue());
                    pr.setVisible(false);
                    break;
                case 1:
                    pr.setSelected(true);
                    pr.setVisible(false);
                    pr.setWrap(false);
                    b.setAssignedWidth(new MeasureValue());
                    break;
                default:
                    throw new IllegalStateException("Unknown length type.");
            }
            pr.getStroke().setX(pr.getStroke().getX() + b.getAllocated().getX());
            pr.getStroke().setY(pr.getStroke().getY() + b.getAllocated().getY());

            pr.getFill().setX(pr.getFill().getX()
                    - borderWidth(table.getFirstRow(), true));
            pr.getFill().setY(pr.getFill().getY()
                    - borderWidth(table.getFirstRow(), true));

            pr.setLevel(pr.getLevel() - 1);
            pr.setHeight(pr.getHeight() + 1);
        }
    }

    /**
     * For a percentage cell, records in maxPercentRequired the table width at which its content
     * fits that percentage; 150pt at 30% needs 500pt. The percentage left after percent columns is
     * split over the other spanned columns by allocated maximum.
     */
    private void applyPercentages(ShapeProps pr) {
        if (!pr.getStyle().isPercent()) {
            return;
        }

        // Fall back to auto width when the spanned columns already claim more than the cell's percentage.
        if (pr.getScale() > pr.getStyle().toPercentValue() || pr.isWrap()) {
            pr.setStyle(new MeasureValue());
            return;
        }

        double required = Math.max(pr.getStroke().getY(), pr.getFill().getY());

        maxPercentRequired = Math.max(maxPercentRequired, 100 * required
                / pr.getStyle().toPercentValue());

        double scale = pr.getStyle().toPercentValue() - pr.getScale();

        double sum = 0;
        for (int i = pr.getWidth(); i < pr.getHeight(); ++i) {
            ColumnSlot b = cells[i];
            if (!b.getPreferredWidth().isPercent()) {
                sum += b.getAllocated().getY();
            }
        }

        for (int i = pr.getWidth(); i < pr.getHeight() && sum > 0.0; ++i) {
            ColumnSlot b = cells[i];
            if (b.getPreferredWidth().isPercent()) {
                continue;
            }
            // Each share is truncated to an int and the rest carries forward: 50 split over maxima
            // of 100 and 300 gives 12, then 38.
            int dim = (int) (b.getAllocated().getY() * scale / sum);
            sum -= b.getAllocated().getY();
            scale -= dim;

            b.setAssignedWidth(dim > 0
                    ? MeasureValue.fromPoints(dim)
                    : MeasureValue.newAuto());
        }
    }

    /**
     * Spreads a spanning cell's minimum over its columns when their allocated minimums fall short.
     * Selected spans split it by preferred width over offset. Otherwise absolute columns are first
     * raised to their preferred width, and the other columns share what remains by allocated
     * maximum.
     */
    private void growWidths(ShapeProps pr) {
        double x, w, h;

        if (pr.getFill().getX() <= pr.getStroke().getX()) {
            return;
        }

        if (pr.isSelected()) {
            for (int i = pr.getWidth(); i < pr.getHeight() && pr.getOffset() > 0; ++i) {
                ColumnSlot b = cells[i];
                x = Math.max(b.getAllocated().getX(),
                        pr.getFill().getX() * b.getPreferredWidth().toPoints()
                        / pr.getOffset());
                pr.setOffset(pr.getOffset()
                        - b.getPreferredWidth().toPoints());
                pr.getFill().setX(pr.getFill().getX() - x);
                b.getAllocated().setX(x);
            }
            return;
        }

        h = pr.getStroke().getX();
        w = pr.getStroke().getY();

        for (int i = pr.getWidth(); i < pr.getHeight() && w > 0.0; ++i) {
            ColumnSlot b = cells[i];

            if (!b.getPreferredWidth().isInches() || !pr.isVisible()
                    || !(pr.getOffset() <= pr.getFill().getX())) {
                continue;
            }

            x = Math.max(b.getAllocated().getX(), b.getPreferredWidth().toPoints());

            pr.setOffset(pr.getOffset() - b.getPreferredWidth().toPoints());
            h -= b.getAllocated().getX();
            w -= b.getAllocated().getY();
            pr.getFill().setX(pr.getFill().getX() - x);
            b.getAllocated().setX(x);
        }

        for (int i = pr.getWidth(); i < pr.getHeight()
                && h < pr.getFill().getX() && w > 0.0; ++i) {
            ColumnSlot b = cells[i];

            if (b.getPreferredWidth().isInches() && pr.isVisible()
                    && pr.getOffset() <= pr.getFill().getX()) {
                continue;
            }

            x = Math.max(b.getAllocated().getX(),
                    pr.getFill().getX() * b.getAllocated().getY() / w);
            // Caps each share at the column's minimum plus the shortfall: a fill of 300 over
            // minimums of 50 and 50 and maxima of 100 and 300 gives 75, then 225.
            x = Math.min(x, b.getAllocated().getX()
                    + (pr.getFill().getX() - h));

            h -= b.getAllocated().getX();
            w -= b.getAllocated().getY();
            pr.getFill().setX(pr.getFill().getX() - x);
            b.getAllocated().setX(x);
        }
    }

    /**
     * A non-percent span scales each column's allocated maximum up in proportion when the cell's
     * maximum exceeds their total; a percent span only keeps each column's max at or above its
     * min.
     */
    private void growHeights(ShapeProps pr) {
        double y;

        if (!pr.getStyle().isPercent()) {
            if (pr.getFill().getY() > pr.getStroke().getY()) {
                for (int i = pr.getWidth(); i < pr.getHeight() && pr.getStroke().getY() > 0; ++i) {
                    ColumnSlot b = cells[i];
                    y = Math.max(b.getAllocated().getY(), pr.getFill().getY()
                            * b.getAllocated().getY() / pr.getStroke().getY());
                    pr.getStroke().setY(pr.getStroke().getY()
                            - b.getAllocated().getY());
                    pr.getFill().setY(pr.getFill().getY() - y);
                    b.getAllocated().setY(y);
                }
            }
            return;
        }

        for (int i = pr.getWidth(); i < pr.getHeight(); ++i) {
            ColumnSlot b = cells[i];
            b
                    .getMinMax()
                    .setY(Math.max(b.getMinMax().getX(), b.getMinMax().getY()));
        }
    }

    private void sortAndReset() {
        maxPercentRequired = 0;
        Collections.sort(spanningCells, new KeyComparator());

        for (int i = 0; i < cells.length; i++) {
            cells[i].reset();
        }
    }

    /**
     * Sums the columns' allocated min/max into widthRange, then widens the max so that percent
     * columns can reach their share.
     */
    private void computeTableBounds() {
        double fixedSum = 0;
        double percentMax = 0;
        double percentRemaining = 100;

        for (int i = 0; i < cells.length; i++) {
            ColumnSlot b = cells[i];

            widthRange.setX(widthRange.getX() + b.getAllocated().getX());
            widthRange.setY(widthRange.getY() + b.getAllocated().getY());

            if (b.getSpec().isPercent()) {
                double percent = b.getSpec().toPercentValue();
                double clamped = Math.min(percent, percentRemaining);
                // The table width at which this column's max fills its percentage, with
                // percentages clamped to total at most 100; a 120pt max at 30% asks for 400pt.
                double computed = b.getAllocated().getY() * 100 / Math.max(clamped, 1);

                percentRemaining -= clamped;
                percentMax = Math.max(percentMax, computed);
            } else {
                fixedSum += b.getAllocated().getY();
            }
        }

        if (isWidthFlexible()) {
            // The table width at which the non-percent columns fit in the percentage left over:
            // 200pt in 40% gives 501.25pt.
            double percent = (fixedSum * 100 + 50) / Math.max(percentRemaining, 1);
            widthRange.setY(Math.max(widthRange.getY(), percent));
            widthRange.setY(Math.max(widthRange.getY(), percentMax));
        }

        widthRange.setY(Math.max(widthRange.getY(), maxPercentRequired));

        double margin = LayoutMetrics2.computeHeight(table);
        widthRange.setX(widthRange.getX() + margin);
        widthRange.setY(widthRange.getY() + margin);

        // A positive absolute table width fixes both bounds at the larger of that width and the
        // minimum.
        if (table.getSpec().isInches() && table.getSpec().isPositive()) {
            widthRange.setX(Math.max(widthRange.getX(), table.getSpec().toPoints()));
            widthRange.setY(widthRange.getX());
        }

        // Both bounds are capped at 1584 points.
        widthRange.setX(Math.min(widthRange.getX(), 1584.0));
        widthRange.setY(Math.min(widthRange.getY(), 1584.0));

    }

    /**
     * Walks outward through enclosing cells (node type 7). It stays flexible when a table reached
     * has an absolute width, when there is no enclosing cell, or when the enclosing cell has an
     * absolute width. A percent table width, an enclosing cell spanning several columns or an
     * auto-width outer table makes it not flexible; otherwise the outer table is checked next.
     */
    private boolean isWidthFlexible() {
        boolean flexible = true;
        TableElement t = table;
        while (t != null) {
            MeasureValue style = t.getSpec();
            if (style.isInches()) {
                return flexible;
            } else {
                Attribute2 a = t;
                t = null;
                do {
                    a = a.getParentNode();
                } while (a != null && a.getNodeType() != 7);

                if (a == null || a.getNodeType() != 7) {
                    break;
                }

                ElementNode c = (ElementNode) a;
                MeasureValue w = c.getCache().getFont();
                if (w.isInches()) {
                    break;
                }

                if (style.isPercent() || LayoutMetrics2.countSiblings(c) > 1
                        || c.getParentTable().getSpec().isAutoUnit()) {
                    flexible = false;
                } else {
                    t = c.getParentTable();
                }
            }
        }

        return flexible;
    }

    /**
     * Line width of the row's left or right table border; 0 when that border is not set.
     */
    private static double borderWidth(ContentNode row, boolean left) {
        LineStyle border = left ? row.buildText().getLeftBorder() : row.buildText().getRightBorder();
        return border == null ? 0 : border.getLineWidth();
    }
}
