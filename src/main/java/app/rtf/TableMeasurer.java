package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import pdf.ColorModels;
import pdf.ListUtils;

/**
 * Computes the column widths of a {@link TableLayout}: column bounds,
 * spanning cells, width distribution, totals and the final cell widths.
 */
class TableMeasurer {
   /**
    * The table layout object being managed.
    */
   private TableLayout table;

   /**
    * Constructs a layout for the given layout box.
    *
    * @param box the source layout box
    */
   TableMeasurer(TableLayoutNode box)
   {
      table = new TableLayout(box);
   }

   /**
    * Returns the number of columns in this table.
    *
    * @return the column count
    */
   int columnCount()
   {
      return table.getColumnCount();
   }

   /**
    * Returns the column measure at the given index.
    *
    * @param col the 0-based column index
    * @return the column measure
    */
   CellMeasure column(int col)
   {
      return table.getColumn(col);
   }

   /**
    * Resolves column widths and totals, then assigns the cell widths.
    */
   void layout()
   {
      // The order matters: computeColumnBounds fills rowList and the column bounds that
      // resetColumns copies, and computeTotals reads the spanCount and rightEdge values that
      // layoutColumns changes. It also reads the largest percentage-span width that layoutColumns
      // leaves in columnCount.
      computeColumnBounds(table);
      layoutColumns(table);
      computeTotals(this, table);
      assignCellWidths(table);
   }

   /**
    * Resolves column widths and totals without assigning per-cell widths.
    */
   void layoutPass()
   {
      computeColumnBounds(table);
      layoutColumns(table);
      computeTotals(this, table);
   }

   /**
    * Returns the table width computed from the columns' right edges.
    *
    * @return the width
    */
   int getWidth()
   {
      // This is only meaningful after computeTotals has run. During layoutColumns the same field
      // briefly holds the largest width required by a percentage span.
      return table.columnCount;
   }

   /**
    * Returns the table width computed from the columns' span counts.
    *
    * @return the total width
    */
   int getTotalWidth()
   {
      return table.rowCount;
   }

   /**
    * Computes the current and maximum width and the border measure of each
    * column from its single-column cells. Cells spanning more than one
    * column are collected in {@code t.rowList} for later handling.
    *
    * @param t the TableLayout to update
    */
   private static void computeColumnBounds(TableLayout t)
   {
      // The list is recreated on every pass, so spanning cells from an earlier pass never carry
      // over.
      t.rowList = new ArrayList();
      boolean allFixed = true;

      for (int c = 0; c < t.getColumnCount(); c++) {
         CellMeasure col = t.getColumn(c);
         LineMetrics fixedCell = null;
         LineMetrics spanCell = null;

         for (int r = 0; r < t.getRowCount(); r++) {
            LineMetrics cell = t.getCell(r, -c);

            if (cell != null && !cell.hasBorder) {
               // Every cell without a border raises the column's current and maximum width to at
               // least 20, even when it spans several columns.
               col.currentWidth = Math.max(col.currentWidth, 20);
               col.maxWidth = Math.max(col.maxWidth, 20);

               // A rank of 0 or 1 counts as a single-column cell.
               if (cell.rank <= 1) {
                  col.currentWidth = Math.max(cell.widthHint, col.currentWidth);
                  int w = cell.heightHint;

                  // spanCell remembers the cell that set the maximum width. It is the tie-breaker
                  // further down and the test for dropping the fixed width after the row loop.
                  if (w > col.maxWidth) {
                     col.maxWidth = w;
                     spanCell = cell;
                  }

                  MeasureValue widthVal = cell.spacing;

                  // The cell's width is clamped to the range 0..31680 before its unit is examined.
                  if (widthVal.intValue() > 31680) {
                     widthVal = MeasureValue.fromPixels(31680);
                  }

                  if (widthVal.intValue() < 0) {
                     widthVal = MeasureValue.zero();
                  }

                  // For unit 2, the largest positive value wins over an earlier unit-2 value. For
                  // unit 3, the value is ignored once the column holds a unit-2 measure.
                  switch (widthVal.getUnit()) {
                  case 2:
                     t.hasHeader = true;

                     if (widthVal.intValue() > 0) {
                        if (col.leftBorders.isPercent()) {
                           if (widthVal.intValue() > col.leftBorders.intValue()) {
                              col.leftBorders = widthVal;
                           }
                        } else {
                           col.leftBorders = widthVal;
                        }
                     }

                     break;
                  case 3:
                     if (widthVal.intValue() > 0 && col.leftBorders.getUnit()
                           != 2) {
                        // A fixed width is never smaller than the cell's halved offsets or its
                        // margins. For example, widthVal 100, startOffset 60 and leftMargin 10
                        // give start 30; with end 20, cols = max(100, 50) = 100.
                        int start = Math.max(cell.startOffset / 2,
                                             cell.leftMargin);
                        int end = Math.max(cell.endOffset / 2,
                                           cell.rightMargin);
                        int cols = Math.max(widthVal.intValue(), start + end);

                        // An existing inches width is replaced only by a larger one, or by an
                        // equal one from the cell that set the maximum width.
                        if (!col.leftBorders.isInches() ||
                              cols > col.leftBorders.intValue() ||
                              cols == col.leftBorders.intValue() &&
                                    spanCell == cell) {
                           col.leftBorders = MeasureValue.fromPixels(cols);
                           fixedCell = cell;
                        }
                     }

                     break;
                  }
               } else {
                  // Cells spanning several columns are collected for
                  // later handling.
                  ListUtils.append(t.rowList, cell);
               }
            }
         }

         // Drop a width below the column's maximum width unless it was set
         // by the cell that gave the maximum width.
         if (col.leftBorders.isInches() &&
               col.leftBorders.intValue() < col.maxWidth && fixedCell != spanCell) {
            col.leftBorders = MeasureValue.zero();
         }

         // maxWidth never ends below currentWidth.
         col.maxWidth = Math.max(col.maxWidth, col.currentWidth);

         if (col.leftBorders.isInches() &&
               col.leftBorders.intValue() > col.maxWidth) {
            col.maxWidth = col.leftBorders.intValue();
         }

         // allFixed stays true only if every column has a positive inches width.
         if (!col.leftBorders.isInches() || col.leftBorders.intValue() <= 0) {
            allFixed = false;
         }
      }

      if (allFixed) {
         for (int c = 0; c < t.getColumnCount(); c++) {
            CellMeasure col = t.getColumn(c);
            col.maxWidth = Math.max(col.maxWidth, col.leftBorders.getAmount());
            col.maxWidth = Math.max(col.maxWidth, col.currentWidth);
         }
      }
   }

   /**
    * Distributes the widths of the spanning cells over the columns they
    * span and records the largest table width required by percentage spans.
    *
    * @param t the TableLayout to update
    */
   private static void layoutColumns(TableLayout t)
   {
      // This must run first. The steps below change only the working copies, so the bounds from
      // computeColumnBounds survive for the next pass.
      resetColumns(t);

      // Sort the spanning cells collected by computeColumnBounds.
      Collections.sort(t.rowList);

      LayoutState s = new LayoutState();
      int maxSpan = 0;

      for (int i = 0; i < t.rowList.size(); i++) {
         LineMetrics cell = ColorModels.cast(t.rowList.get(i), LineMetrics.class);

         if (cell.spacing.intValue() == 0) {
            cell.spacing = MeasureValue.zero();
         }

         int c = cell.index;
         int end = c + cell.rank;
         initSpanState(t, cell, s);

         if (cell.spacing.isPercent()) {
            // A one-element array lets resolveSpanWidth raise maxSpan in place.
            int[] acc = { maxSpan };
            resolveSpanWidth(t, cell, c, end, s.bottom, s.top,
                  s.locked, s.height, acc);
            maxSpan = acc[0];
         }

         // At most one of the two distributions runs for each cell.
         if (s.visible) {
            distributeExtra(t, c, end, s.left, s.right, s.width);
         } else if (s.dirty) {
            distributeSpare(t, c, end, s.left, s.top, s.right, s.width);
         }

         if (cell.spacing.isPercent()) {
            for (; c < end; c++) {
               t.getColumn(c).updateMaxWidth();
            }
         } else if (s.bottom > s.top) {
            // When the height hint exceeds the summed right edges, each edge is scaled up
            // proportionally, and the remainder is carried forward. For example, with bottom 300,
            // top 200 and edges 120 and 80, the first column becomes 180 (leaving 120 and 80), and
            // the second becomes 120.
            for (; s.top >= 0 && c < end; c++) {
               CellMeasure col = t.getColumn(c);
               int w = col.rightEdge;
               w = Math.max(w,
                     (int) (s.top != 0 ? ((float) s.bottom * w) / s.top : s.bottom));
               s.top -= col.rightEdge;
               s.bottom -= w;
               col.rightEdge = w;
            }
         }
      }

      // The largest percentage-span width, capped at 31680, is handed to computeTotals through
      // columnCount.
      t.columnCount = Math.min(maxSpan, 31680);
   }

   /**
    * Sums the column widths into the table totals, adds the spacing width
    * and applies a positive fixed table width.
    *
    * @param layout the owning layout
    * @param t the TableLayout to update
    */
   private static void computeTotals(TableMeasurer layout, TableLayout t)
   {
      // previous is the percentage-span width left by layoutColumns. The right-edge total is never
      // allowed below it.
      int previous = t.columnCount;
      int c = 0;
      // rowCount collects the span counts (getTotalWidth), and columnCount collects the right
      // edges (getWidth).
      t.rowCount = 0;
      t.columnCount = 0;

      for (; c < t.getColumnCount(); c++) {
         CellMeasure col = t.getColumn(c);
         t.rowCount += col.spanCount;
         t.columnCount += col.rightEdge;
      }

      t.columnCount = Math.max(t.columnCount, previous);
      int spacing = t.cellPadding;
      t.rowCount += spacing;
      t.columnCount += spacing;
      MeasureValue width = t.style;

      // A positive inches table width is a lower bound for rowCount, and after it both totals are
      // equal.
      if (width.isInches() && width.intValue() > 0) {
         t.rowCount = Math.max(t.rowCount, width.intValue());
         t.columnCount = t.rowCount;
      }
   }

   /**
    * Assigns final cell widths based on the resolved column boundaries.
    *
    * @param t the TableLayout to update
    */
   private static void assignCellWidths(TableLayout t)
   {
      int totalW = t.computeWidth(t.rowCount, t.columnCount);
      ColumnWidthAllocator a = new ColumnWidthAllocator();
      a.allocate(t, t.hasHeader, totalW);

      for (int r = 0; r < t.getRowCount(); r++) {
         for (int c = 0; c < t.getColumnCount(); c++) {
            LineMetrics cell = t.getCell(r, -c);

            if (cell != null) {
               // A cell's width is the sum of its columns' left edges after allocation, capped at
               // 31680.
               cell.depthHint = Math.min(spanWidth(t, cell), 31680);
            }
         }
      }
   }

   /**
    * Returns the combined left-edge width spanned by a cell.
    *
    * @param t the TableLayout to query
    * @param cell the cell metrics to compute span width for
    *
    * @return the total span width
    */
   private static int spanWidth(TableLayout t, LineMetrics cell)
   {
      // This assumes index + rank does not run past the last column.
      if (1 >= cell.rank) {
         return t.getColumn(cell.index).leftEdge;
      }

      int w = 0;

      for (int k = 0; k < cell.rank; k++) {
         w += t.getColumn(cell.index + k).leftEdge;
      }

      return w;
   }

   /**
    * Copies each column's border measure, current width and maximum width
    * into its working fields.
    *
    * @param t the TableLayout to reset
    */
   private static void resetColumns(TableLayout t)
   {
      int cols = t.getColumnCount();

      for (int c = 0; c < cols; c++) {
         CellMeasure col = t.getColumn(c);
         // Only these working fields are changed by layoutColumns.
         col.rightBorders = col.leftBorders;
         col.spanCount = col.currentWidth;
         col.rightEdge = col.maxWidth;
      }
   }

   /**
    * Accumulates column data into the layout state for one column of
    * a multi-column span.
    *
    * @param col the column data
    * @param s the layout state to accumulate into
    */
   private static void accumulateColumn(CellMeasure col, LayoutState s)
   {
      // A non-percentage measure is cleared on the working copy and unlocks the span. Percentages
      // are summed instead.
      if (!col.rightBorders.isPercent()) {
         col.rightBorders = MeasureValue.zero();
         s.locked = false;
      } else {
         s.height += col.rightBorders.intValue();
      }

      s.visible = false;
   }

   /**
    * Initializes the layout state for a cell, accumulating column data
    * across the whole span.
    *
    * @param t the TableLayout to read from
    * @param cell the cell being processed
    * @param s the layout state to populate
    */
   private static void initSpanState(TableLayout t, LineMetrics cell,
         LayoutState s)
   {
      s.reset();
      s.right = cell.widthHint + 0;
      s.bottom = cell.heightHint + 0;

      // Accumulate the constraints of every column in the span.
      int end = t.getColumnCount();
      int k = cell.index;
      int rem = cell.rank;

      // The span is cut off at the table's last column even if rank reaches further.
      for (; k < end && rem > 0; rem--) {
         CellMeasure col = t.getColumn(k);

         switch (col.leftBorders.getUnit()) {
         case 1:
            s.dirty = true;
            accumulateColumn(col, s);
            break;
         case 2:
            s.height += col.leftBorders.intValue();
            s.visible = false;
            break;
         case 3:
            // A non-positive fixed width falls through to the default handling.
            if (col.leftBorders.intValue() > 0) {
               s.width += col.leftBorders.intValue();
               s.locked = false;
               break;
            }
         default:
            accumulateColumn(col, s);
            break;
         }

         k++;
         s.left += col.spanCount;
         s.top += col.rightEdge;
         s.right -= 0;
         s.bottom -= 0;
      }
   }

   /**
    * Resolves a span whose cell has a percentage width. When the width
    * cannot be applied it is dropped; otherwise the required table width
    * is recorded and the remaining percentage is shared among the columns
    * without one.
    *
    * @param t the TableLayout
    * @param cell the cell to resolve
    * @param i the first column index
    * @param end the one-past-last column index
    * @param minWidth the cell's height hint from the span state
    * @param fixedWidth the summed right edges of the span's columns
    * @param locked the span state's locked flag
    * @param lockWidth the summed percentages already set in the span
    * @param maxSpan holds the largest required table width; updated in place
    */
   private static void resolveSpanWidth(TableLayout t, LineMetrics cell, int i, int end,
         int minWidth, int fixedWidth, boolean locked, int lockWidth,
         int[] maxSpan)
   {
      // The cell's percentage applies only if the span is unlocked and the percentages already set
      // in it do not exceed the cell's own.
      if (lockWidth <= cell.spacing.intValue() && !locked) {
         int w = Math.max(fixedWidth, minWidth);
         // The required width is w * 5000 / value. For example, w 300 and value 2500 give 600.
         maxSpan[0] = Math.max(maxSpan[0],
               (int) Math.ceil(((w * 100.0f) * 50.0f) / cell.spacing.intValue()));

         // Share the remaining percentage among the columns without one,
         // in proportion to their right edges.
         int y = cell.spacing.intValue() - lockWidth;
         int sq = 0;

         for (int k = i; k < end; k++) {
            CellMeasure col = t.getColumn(k);

            if (!col.rightBorders.isPercent()) {
               sq += col.rightEdge;
            }
         }

         for (; i < end && sq > 0; i++) {
            CellMeasure col = t.getColumn(i);

            if (!col.rightBorders.isPercent()) {
               int cq = col.rightEdge;
               // Each column takes its share of the rest, and the remainder rolls on to the next
               // column, so the last one absorbs rounding. For example, y 30 with edges 100 and
               // 200 gives 10, then 20.
               int div = (int) ((float) y * cq / sq);
               sq -= cq;
               y -= div;
               // A zero share stores zero() rather than a unit-2 zero.
               col.rightBorders = div > 0 ? MeasureValue.create(div, 2)
                  : MeasureValue.zero();
            }
         }
      } else {
         // The cell's percentage is dropped, so the steps after this treat the span as
         // non-percentage.
         cell.spacing = MeasureValue.zero();
      }
   }

   /**
    * Grows the span counts of the spanned columns until they cover the
    * cell's width hint, first for columns with a fixed width, then for
    * the others in proportion to their right edges.
    *
    * @param t the TableLayout
    * @param i the first column index
    * @param end the one-past-last column index
    * @param empty the summed span counts of the span's columns
    * @param tq the summed right edges of the span's columns
    * @param spareWidth the cell's width hint from the span state
    * @param xm the summed fixed widths of the span's columns
    */
   private static void distributeSpare(TableLayout t, int i, int end, int empty, int tq,
         int spareWidth, int xm)
   {
      // Nothing changes unless the hint exceeds the summed span counts.
      if (spareWidth > empty) {
         // Grow the columns with a fixed width first.
         for (int k = i; tq >= 0 && k < end; k++) {
            CellMeasure col = t.getColumn(k);

            if (col.leftBorders.isInches()) {
               // This stops once the remaining fixed widths exceed the remaining hint.
               if (xm > spareWidth) {
                  break;
               }

               int newVal = Math.max(col.spanCount, col.leftBorders.intValue());
               xm -= col.leftBorders.intValue();
               empty -= col.spanCount;
               tq -= col.rightEdge;
               spareWidth -= newVal;
               col.spanCount = newVal;
            }
         }

         // Then grow the remaining columns.
         for (; i < end && tq >= 0 && empty < spareWidth; i++) {
            CellMeasure col = t.getColumn(i);

            if (!col.leftBorders.isInches()) {
               if (spareWidth < xm) {
                  break;
               }

               int maxSq = col.spanCount;
               float div = spareWidth;

               // With no right edges left, the column is offered the whole remaining hint.
               if (tq != 0) {
                  div = (div * col.rightEdge) / tq;
               }

               int requiredSq = Math.max(maxSq, (int) div);
               // A column never grows by more than the remaining shortfall. For example, hint 100,
               // empty 60, spanCount 30, rightEdge 50 and tq 100 give min(70, 50) = 50.
               int newVal = Math.min(col.spanCount + (spareWidth - empty), requiredSq);
               tq -= col.rightEdge;
               empty -= col.spanCount;
               spareWidth -= newVal;
               col.spanCount = newVal;
            }
         }
      }
   }

   /**
    * Grows the span counts of the spanned columns in proportion to their
    * fixed widths until they cover the cell's width hint.
    *
    * @param t the TableLayout
    * @param i the first column index
    * @param end the one-past-last column index
    * @param tq the summed span counts of the span's columns
    * @param spareWidth the cell's width hint from the span state
    * @param xm the summed fixed widths of the span's columns
    */
   private static void distributeExtra(TableLayout t, int i, int end, int tq, int spareWidth, int xm)
   {
      if (spareWidth > tq) {
         // The hint is shared by fixed-width ratio, and no column shrinks. For example, hint 200
         // over widths 40 and 60 gives 80, then 120. xm > 0 guards the division.
         while (xm > 0 && i < end) {
            CellMeasure col = t.getColumn(i);
            int q = Math.max(col.spanCount,
                  col.leftBorders.intValue() * spareWidth / xm);
            xm -= col.leftBorders.intValue();
            spareWidth -= q;
            col.spanCount = q;
            i++;
         }
      }
   }
}
