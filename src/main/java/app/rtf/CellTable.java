/*
 * Keeps a table as rows of ListLevelState cells and turns vertical spans into merged cells.
 * spanCells gives a cell whose step exceeds one merge marker 1. Each row the span covers gets a
 * cell at the same column with marker 2 and the same count, added by padding or inserting.
 * maxCount tracks the longest row.
 */
package app.rtf;

import java.util.ArrayList;

class CellTable extends ArrayList {
   private int maxCount;

   private void appendCells(int rowIndex, int count) {
      for(int i = 0; i < count; ++i) {
         pdf.ListUtils.append(this.getRow(rowIndex), new ListLevelState());
      }

   }

   private void insertCell(int rowIndex, int cellIndex, ListLevelState cell) {
      ElementList5 row = this.getRow(rowIndex);
      // Adds one slot at the end so the cells from cellIndex on can each move right by one.
      pdf.ListUtils.append(row, (ListLevelState)null);
      int target = row.size() - 1;
      int source = target - 1;

      // shift the regular cells right, stepping over merged ones
      while(source >= cellIndex) {
         // A cell whose merge marker is nonzero keeps its place; the nearest earlier cell moves
         // instead.
         while(row.getElement(source).getIndex() != 0) {
            --source;
         }

         row.setElement(target, row.getElement(source));
         target = source;
         --source;
      }

      row.setElement(cellIndex, cell);
   }

   public ElementList5 getRow(int index) {
      return (ElementList5) super.get(index);
   }

   void setMaxCount(int maxCount) {
      this.maxCount = maxCount;
   }

   @Override
   public Object get(int index) {
      return this.getRow(index);
   }

   void spanCells() {
      for(int rowIndex = 0; rowIndex < this.size(); ++rowIndex) {
         ElementList5 row = this.getRow(rowIndex);

         for(int cellIndex = 0; cellIndex < row.size(); ++cellIndex) {
            ListLevelState cell = row.getElement(cellIndex);
            // The span is clamped to the rows left, so a step of 3 on the last-but-one row covers
            // 2 rows.
            int span = Math.min(cell.getStep(), this.size() - rowIndex);
            if (span > 1) {
               cell.setIndex(1);

               for(int offset = 1; offset < span; ++offset) {
                  int spannedRow = rowIndex + offset;
                  // A row too short to reach the column is padded, e.g. size 1 and column 3
                  // appends 3 cells so index 3 exists; otherwise a cell is inserted and later
                  // cells shift right.
                  if (cellIndex + 1 > this.getRow(spannedRow).size()) {
                     this.appendCells(spannedRow, cellIndex - this.getRow(spannedRow).size() + 1);
                  } else {
                     this.insertCell(spannedRow, cellIndex, new ListLevelState());
                  }

                  this.maxCount = Math.max(this.maxCount, this.getRow(spannedRow).size());
                  ListLevelState mergedCell = this.getRow(spannedRow).getElement(cellIndex);
                  mergedCell.setIndex(2);
                  mergedCell.setCount(cell.getCount());
               }
            }
         }
      }

   }

   int getMaxCount() {
      return this.maxCount;
   }
}
