/*
 * Turns a table position name (ABOVE, BELOW, LEFT or RIGHT, in any case) into either an immediate
 * Expression or a TableFunction. The TableFunction holds a cursor on the current field and the
 * direction index. Its cells are walked by CellIterator, and it reports no start, no end, not
 * skippable and not a single cell.
 */
package app.rtf;

import java.util.Iterator;
import pdf.StringIndexMap;

class TableFunction implements ElementList2 {
   private static final StringIndexMap positionNames = new StringIndexMap("ABOVE", "BELOW", "LEFT", "RIGHT");
   private RangeCursor table;
   private int index;

   TableFunction(RangeCursor table, int index) {
      this.table = table;
      this.index = index;
   }

   static Expression createTableFunction(CharScanner scanner, String position, ElementList2[] result) {
      int direction;
      // At most one of the return value and result[0] is non-null; both are null when the name is
      // not a position.
      result[0] = null;
      // Upper-casing lets "above" match, and the direction equals the name's index.
      switch(positionNames.indexOf(position.toUpperCase())) {
      case 0:
         direction = 0;
         break;
      case 1:
         direction = 1;
         break;
      case 2:
         direction = 2;
         break;
      case 3:
         direction = 3;
         break;
      default:
         return null;
      }

      if (scanner.currentField() == null) {
         // A field outside a table gets an error string instead of a range.
         return new StringToken("!The Formula Not In Table");
      } else {
         RangeCursor cursor = new RangeCursor(scanner.currentField());
         switch(direction) {
         case 0:
            // ABOVE on the first row and LEFT on the first column give an error string; BELOW on
            // the last row and RIGHT on the last column give 0.
            if (cursor.isFirstRow()) {
               return new StringToken("!Table Index Cannot be Zero");
            }
            break;
         case 1:
            if (cursor.isLastRow()) {
               return new NumberValue(0.0D);
            }
            break;
         case 2:
            if (cursor.isFirstColumn()) {
               return new StringToken("!Table Index Cannot be Zero");
            }
            break;
         case 3:
            if (cursor.isLastColumn()) {
               return new NumberValue(0.0D);
            }
            break;
         default:
            throw new IllegalArgumentException();
         }

         result[0] = new TableFunction(cursor, direction);
         return null;
      }
   }

   @Override
   public RangeCursor getStart() {
      return null;
   }

   @Override
   public RangeCursor getEnd() {
      return null;
   }

   @Override
   public boolean isSkippable() {
      return false;
   }

   @Override
   public boolean isSingleCell() {
      return false;
   }

   RangeCursor getTable() {
      return this.table;
   }

   int getIndex() {
      return this.index;
   }

   @Override
   public Iterator iterator() {
      return CellIterator.create(this);
   }
}
