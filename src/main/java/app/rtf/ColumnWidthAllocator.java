/*
 * Computes column widths for a TableLayout by adjusting each CellMeasure's leftEdge, with
 * remainingSpace tracking what is left to hand out. allocate is the only entry point and calls
 * initColumns first, which resets every shared counter. Each later step runs only while
 * remainingSpace is still positive, or for the shrink steps still negative, and changes
 * remainingSpace by the amount it gives to or takes from the columns.
 */
package app.rtf;

class ColumnWidthAllocator
{
   private int remainingSpace = 0;
   private int fixedColumnCount = 0;
   private int autoColumnCount = 0;
   private int percentColumnCount = 0;
   private int fixedWidthSum = 0;
   private int autoGrowSum = 0;
   private int fixedGrowSum = 0;
   private int percentSum = 0;

   /**
    * Raises any isInches column whose leftEdge is below its amount up to that amount and charges
    * the difference to remainingSpace; an amount of 300 over a leftEdge of 200 takes 100.
    */
   private void clampToMin( TableLayout table )
   {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure c = table.getColumn(i);
         if (c.rightBorders.isInches())
         {
            int min = c.rightBorders.getAmount();
            int exp = c.leftEdge;
            if (min > exp)
            {
                remainingSpace += exp - c.rightBorders.getAmount();
                c.leftEdge = c.rightBorders.getAmount();
            }
         }
      }

   }

   /**
    * For availableWidth 1000, cellPadding 40 and two columns with spanCount 100 and 200,
    * remainingSpace starts at 1000 - 40 - 300 = 660. Unit values other than 1, 2 and 3 add to none
    * of the counters.
    */
   private void initColumns( TableLayout table, int availableWidth )
   {
      remainingSpace = availableWidth - table.cellPadding;
      fixedColumnCount = 0;
      autoColumnCount = 0;
      percentColumnCount = 0;
      fixedWidthSum = 0;
      autoGrowSum = 0;
      fixedGrowSum = 0;
      percentSum = 0;
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure c = table.getColumn(i);
         // rightEdge is raised to at least spanCount, and every column starts with leftEdge equal
         // to spanCount.
         c.rightEdge = Math.max(c.rightEdge, c.spanCount);
         c.leftEdge = c.spanCount;
         remainingSpace -= c.leftEdge;
         switch (c.rightBorders.getUnit())
         {
         default:
            break;

         case 1:
            fixedColumnCount++;
            fixedWidthSum += c.spanCount;
            autoGrowSum += c.rightEdge;
            break;

         case 2:
            percentColumnCount++;
            percentSum += c.rightBorders.getAmount();
            break;

         case 3:
            autoColumnCount++;
            fixedGrowSum += c.rightEdge;
            break;
         }
      }

   }

   /**
    * Gives each isAuto column a share of remainingSpace in proportion to its rightEdge over the
    * rightEdge total still left in growth, never less than its current leftEdge. With
    * remainingSpace 600 and rightEdges 100 and 200 (growth 300), the first gets 600*100/300 = 200,
    * leaving 400 and growth 200, and the second gets 400*200/200 = 400.
    */
   private void distributeAutoGrow( TableLayout table )
   {
      int growth = autoGrowSum;
      // fixedWidthSum is added back before the loop, and each share below replaces leftEdge
      // instead of adding to it.
      remainingSpace += fixedWidthSum;
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure c = table.getColumn(i);
         if (c.rightBorders.isAuto() && growth != 0)
         {
            int wantedAvail = Math.max(c.leftEdge, (remainingSpace * c.rightEdge) / growth);
            remainingSpace -= wantedAvail;
            growth -= c.rightEdge;
            c.leftEdge = wantedAvail;
         }
      }

   }

   /**
    * Sets each isPercent column to its percentage of the width minus padding, never below
    * spanCount, and moves the change into remainingSpace: a width of 960 at 25% gives 240, so a
    * column at 100 rises by 140 and remainingSpace drops by 140.
    */
   private void applyPercentWidths(TableLayout table, int availableWidth)
   {
      int widthForPercent = availableWidth - table.cellPadding;
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isPercent())
         {
            int wantedAvail = (int)((widthForPercent * j.rightBorders.toPercentValue()) / 100D);
            wantedAvail = Math.max(j.spanCount, wantedAvail);
            remainingSpace += j.leftEdge - wantedAvail;
            j.leftEdge = wantedAvail;
         }
      }

   }

   /**
    * Splits remainingSpace among isPercent columns by their share of percentSum, reducing
    * percentSum as it goes so later columns split what is left. The break when either value
    * reaches zero also keeps the next division from dividing by zero. percentSum no longer holds
    * the total after this runs.
    */
   private void distributePercent( TableLayout table )
   {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isPercent())
         {
            int grant = (remainingSpace * j.rightBorders.getAmount()) / percentSum;
            remainingSpace -= grant;
            percentSum -= j.rightBorders.getAmount();
            j.leftEdge += grant;
            if (remainingSpace == 0 || percentSum == 0)
               break;
         }
      }

   }

   /**
    * Same proportional split for isInches columns, weighted by rightEdge and consuming
    * fixedGrowSum the same way.
    */
   private void distributeAutoBoost( TableLayout table )
   {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isInches())
         {
            int boost = (remainingSpace * j.rightEdge) / fixedGrowSum;
            remainingSpace -= boost;
            fixedGrowSum -= j.rightEdge;
            j.leftEdge += boost;
         }
      }

   }

   /**
    * Walks from the last column to the first, giving each remainingSpace / i, where i counts the
    * columns not yet served, so the first column takes whatever rounding left and remainingSpace
    * ends at zero. For example, 10 over 3 columns gives 3, 3, then 4.
    */
   private void spreadRemaining( TableLayout table )
   {
      for (int i = table.getColumnCount(); i > 0; i--)
      {
         CellMeasure j = table.getColumn(i - 1);
         int boost = remainingSpace / i;
         remainingSpace -= boost;
         j.leftEdge += boost;
      }

   }

   /**
    * Sums the slack (leftEdge - spanCount) of isAuto columns, then walks them from the last,
    * cutting each by the deficit times its slack over the slack not yet visited, and stops once
    * remainingSpace is no longer negative. With a deficit of -60 and slacks 100 and 200 (the last
    * column has 200), the last loses 40, leaving -20, and the other loses 20. The available > 0
    * test keeps the division defined.
    */
   private void shrinkAutoColumns( TableLayout table )
   {
      int available = 0;
      int i = table.getColumnCount() - 1;
      while (i >= 0) 
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isAuto())
            available += j.leftEdge - j.spanCount;
         i--;
      }
      i = table.getColumnCount() - 1;
      while (i >= 0 && available > 0) 
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isAuto())
         {
            int wantedAvail = j.leftEdge - j.spanCount;
            int boost = (remainingSpace * wantedAvail) / available;
            j.leftEdge += boost;
            remainingSpace -= boost;
            available -= wantedAvail;
            if (remainingSpace >= 0)
               break;
         }
         i--;
      }

   }

   /**
    * Same procedure as shrinkAutoColumns, applied to isInches columns.
    */
   private void shrinkFixedColumns(TableLayout table)
   {
      int available = 0;
      int i = table.getColumnCount() - 1;
      while (i >= 0)
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isInches())
            available += j.leftEdge - j.spanCount;
         i--;
      }
      i = table.getColumnCount() - 1;
      while (i >= 0 && available > 0) 
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isInches())
         {
            int wantedAvail = j.leftEdge - j.spanCount;
            int boost = (remainingSpace * wantedAvail) / available;
            j.leftEdge += boost;
            remainingSpace -= boost;
            available -= wantedAvail;
            if (remainingSpace >= 0)
               break;
         }
         i--;
      }

   }

   /**
    * Same procedure again, applied to isPercent columns.
    */
   private void shrinkPercentColumns(TableLayout table)
   {
      int available = 0;
      int i = table.getColumnCount() - 1;
      while (i >= 0)
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isPercent())
            available += j.leftEdge - j.spanCount;
         i--;
      }
      i = table.getColumnCount() - 1;
      while (i >= 0 && available > 0) 
      {
         CellMeasure j = table.getColumn(i);
         if (j.rightBorders.isPercent())
         {
            int wantedAvail = j.leftEdge - j.spanCount;
            int boost = (remainingSpace * wantedAvail) / available;
            j.leftEdge += boost;
            remainingSpace -= boost;
            available -= wantedAvail;
            if (remainingSpace >= 0)
               break;
         }
         i--;
      }

   }

   /**
    * The order is fixed: first percent targets and minimums, then growth for isAuto, isPercent and
    * isInches columns, then an even spread of any remainder. If the columns are still too wide,
    * isAuto columns give up slack first, then isInches, then isPercent.
    */
   void allocate( TableLayout table, boolean allowExpansion, int availableWidth )
   {
      initColumns(table, availableWidth);
      if (remainingSpace > 0 && percentColumnCount > 0)
         applyPercentWidths(table, availableWidth);
      if (remainingSpace > 0)
    	  clampToMin(table);
      if (remainingSpace > 0 && fixedColumnCount > 0)
         distributeAutoGrow(table);
      // Percent growth runs only when allowExpansion is set and the remaining percent total is
      // under 5000.
      if (remainingSpace > 0 && allowExpansion && 5000D > percentSum)
    	  distributePercent(table);
      if (remainingSpace > 0 && autoColumnCount > 0)
    	  distributeAutoBoost(table);
      if (remainingSpace > 0)
    	  spreadRemaining(table);
      if (remainingSpace < 0)
    	  shrinkAutoColumns(table);
      if (remainingSpace < 0)
    	  shrinkFixedColumns(table);
      if (remainingSpace < 0)
    	  shrinkPercentColumns(table);
   }
}
