/*
 * Lays the rows of a table onto one shared column grid whose boundaries are every offset where any
 * row or cell starts or ends, so cells of uneven rows line up in common slots. The constructor
 * runs fixed stages in order: collect boundaries, fill each row's slot array with cell properties
 * or default placeholders, count horizontal and vertical merge spans, and, only when some row
 * leaves placeholder slots, pass border values between neighbouring slots. Afterwards callers walk
 * the grid with the row and cell cursors and read slot widths, which are differences between
 * boundary offsets.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.CharMap;
import pdf.ListUtils;

class GridSpanTable {
   private boolean rtl;
   private boolean verticalFlag;

   private CharMap slotIndexMap;
   private TypedList rows;
   private boolean needsSlotFix;
   private boolean leftEdgeBorder;
   private boolean topEdgeBorder;
   private boolean bottomEdgeBorder;
   private boolean rightEdgeBorder;
   private boolean innerRowBorder;
   private boolean innerColumnBorder;
   private LineStyle borderSpec;
   private boolean hasBorders;
   private int rowCursor;
   private int cellCursor;
   private boolean flagReady;
   private TableElement table;
   private boolean spanning;

   /**
    * The stages must run in this order: slotCount and indexOfKey only give final answers once
    * markSlotStarts has stored every boundary, span counting reads the slots that buildSlots
    * filled, and resolveBorders reads neighbouring slots.
    */
   GridSpanTable(TableElement el, boolean rtl, boolean hasBorders, boolean verticalFlag) {
      this.slotIndexMap = new CharMap();
      this.rows = new TypedList();
      this.table = el;
      this.rtl = rtl;
      this.hasBorders = hasBorders;
      this.verticalFlag = verticalFlag;
      this.markSlotStarts();
      this.buildSlots();
      this.computeHorizontalSpans();
      this.computeVerticalSpans();
      if (this.needsSlotFix) {
         this.resolveBorders();
      }

   }

   /**
    * Width of count slots starting at slot start, as the difference of their boundary offsets;
    * with keys 0, 100, 250, 400, rangeWidth(1, 2) is 400 - 100 = 300.
    */
   private int rangeWidth(int start, int count) {
      return this.slotIndex(count + start) - this.slotIndex(start);
   }

   /**
    * A row's start offset is the table's grid width plus the row's own height property.
    */
   private static int rowExtent(ContentNode row) {
      StyleProperties props = row.buildText();
      return row.getParentTable().getGridWidth() + props.getHeight();
   }

   /**
    * Start offset of a cell is the row start plus the getOutlineLevel widths of all earlier cells;
    * passing the cell count gives the row's end offset.
    */
   private static int offsetOfCell(ContentNode row, int cellIndex) {
      int offset = rowExtent(row);
      TextRangeList cells = row.getChildren();

      for(int i = 0; i < cellIndex; ++i) {
         ElementNode cell = cells.get(i);
         offset += cell.getAttributes().getOutlineLevel();
      }

      return offset;
   }

   /**
    * The rtl flag picks getValueOrDefault over lookup for reading the cell's value.
    */
   private void applyBorder(ParagraphProperties props, ElementNode cell, int key) {
      setEdgeValue(this.rtl, props, cell, key);
   }

   // Fills the slots before the row's first cell and after its last cell with default placeholders.
   private void initSlots(RunStyleCache row) {
      int offset = rowExtent(row.getOwner());
      int firstSlot = this.slotIndexMap.indexOfKey(offset);

      int slot;
      for(slot = 0; slot < firstSlot; ++slot) {
         row.getSlots()[slot] = PropertyHolder2.createDefault();
      }

      offset = offsetOfCell(row.getOwner(), row.getOwner().getChildren().getCount());
      int endSlot;
      slot = endSlot = this.slotIndexMap.indexOfKey(offset);

      for(int count = this.slotCount(); slot < count; ++slot) {
         row.getSlots()[slot] = PropertyHolder2.createDefault();
      }

      // A row that starts after the first boundary or ends before the last keeps placeholder
      // slots, which marks the table as spanning and makes the constructor run resolveBorders.
      if (firstSlot > 0 || endSlot < this.slotCount()) {
         this.spanning = true;
         this.needsSlotFix = true;
      }

   }

   /**
    * A null result leaves the key on props untouched, so any value already set there is kept.
    */
   private static void setEdgeValue(boolean useDefault, ParagraphProperties props, ElementNode cell, int key) {
      Object value;
      if (useDefault) {
         value = cell.getValueOrDefault(key);
      } else {
         value = cell.lookup(key);
      }

      if (value != null) {
         props.setAttr(key, value);
      }

   }

   /**
    * The return value tells the caller whether the neighbour supplied a value, so it can decide
    * whether a fallback border is needed.
    */
   private static boolean copyIfPresent(ParagraphProperties target, int targetKey, ParagraphProperties source, int sourceKey) {
      Object value = source.getAttr(sourceKey);
      boolean present = value != null;
      if (present) {
         target.setAttr(targetKey, value);
      }

      return present;
   }

   /**
    * Only wrapped slots are changed; the returned flag lets resolveBorders stop its walk at the
    * first slot that is not wrapped.
    */
   private boolean propagateBorders(PropertyHolder2 slot, int rowIndex, int column) {
      boolean wrapped = slot.isWrapped();
      if (wrapped) {
         ParagraphProperties props = slot.getProps();
         boolean firstRow = rowIndex == 0;
         boolean lastRow = rowIndex == this.rows.size() - 1;
         // The short-circuit on firstRow or lastRow keeps the neighbour lookup from indexing row
         // -1 or the row past the end.
         boolean copiedAbove = firstRow || copyIfPresent(props, 3110, this.rows.getTyped(rowIndex - 1).getSlots()[column].getProps(), 3130);
         boolean copiedBelow = lastRow || copyIfPresent(props, 3130, this.rows.getTyped(rowIndex + 1).getSlots()[column].getProps(), 3110);
         if (this.borderSpec != null) {
            // The fallback border is set on an outer edge when its edge flag is on, or on an inner
            // edge when the inner flag is on and no neighbour value was copied.
            if (firstRow && this.topEdgeBorder || !firstRow && this.innerRowBorder && !copiedAbove) {
               props.setTabStops(this.borderSpec);
            }

            if (lastRow && this.bottomEdgeBorder || !lastRow && this.innerRowBorder && !copiedBelow) {
               props.setTabs(this.borderSpec);
            }

            boolean firstColumn = column == 0;
            boolean lastColumn = column == this.slotCount() - 1;
            // Values from left and right neighbours are copied only when borderSpec exists; values
            // from rows above and below are copied either way.
            boolean copiedLeft = firstColumn || copyIfPresent(props, 3120, this.rows.getTyped(rowIndex).getSlots()[column - 1].getProps(), 3140);
            boolean copiedRight = lastColumn || copyIfPresent(props, 3140, this.rows.getTyped(rowIndex).getSlots()[column + 1].getProps(), 3120);
            if (firstColumn && this.leftEdgeBorder || !firstColumn && this.innerColumnBorder && !copiedLeft) {
               props.setBorderTop(this.borderSpec);
            }

            if (lastColumn && this.rightEdgeBorder || !lastColumn && this.innerColumnBorder && !copiedRight) {
               props.setBorderBottom(this.borderSpec);
            }
         }
      }

      return wrapped;
   }

   // Returns the cell of the row that starts exactly at the given offset, or null.
   private static ElementNode cellAt(ContentNode row, int offset) {
      int position = rowExtent(row);
      // A row starting after the offset yields null, and so does an offset that falls inside a
      // cell or past the row's last cell start.
      if (position <= offset) {
         for (ElementNode cell : row.getChildren()) {
            if (position == offset) {
               return cell;
            }

            position += cell.getAttributes().getOutlineLevel();
         }
      }

      return null;
   }

   /**
    * Same lookup choice as applyBorder, but selected by verticalFlag instead of rtl.
    */
   private void applyInnerBorder(ParagraphProperties props, ElementNode cell, int key) {
      setEdgeValue(this.verticalFlag, props, cell, key);
   }

   /**
    * Records each row's start offset and each cell's end offset as keys; n boundary keys define n
    * - 1 slots.
    */
   private void markSlotStarts() {
      ContentNodeList contentRows = this.table.getRows();

      int cellIndex;
      int cellCount;
      for(int rowIndex = 0; rowIndex < contentRows.getCount(); ++rowIndex) {
         ContentNode row = contentRows.get(rowIndex);
         int offset = rowExtent(row);
         // Only the keys are used; the stored values stay null.
         this.slotIndexMap.put(offset, (Object)null);
         TextRangeList cells = row.getChildren();
         cellIndex = 0;

         for(cellCount = cells.getCount(); cellIndex < cellCount; ++cellIndex) {
            ElementNode cell = cells.get(cellIndex);
            offset += cell.getAttributes().getOutlineLevel();
            this.slotIndexMap.put(offset, (Object)null);
         }
      }

   }

   /**
    * Each row gets a slot array of slotCount entries; each cell takes the slot at its start
    * boundary plus copies in every further slot it covers.
    */
   private void buildSlots() {
      ContentNodeList contentRows = this.table.getRows();
      int rowCount = contentRows.getCount();

      for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
         RunStyleCache row = new RunStyleCache(this.slotCount(), contentRows.get(rowIndex));
         ListUtils.append(this.rows, row);
         this.initSlots(row);
         TextRangeList cells = row.getOwner().getChildren();
         int cellIndex = 0;

         for(int cellCount = cells.getCount(); cellIndex < cellCount; ++cellIndex) {
            ElementNode cell = cells.get(cellIndex);
            ParagraphProperties cellProps = cell.getAttributes();
            int width = cellProps.getOutlineLevel();
            // Cells that use auto line height and have zero width get no slot of their own.
            if (!cellProps.usesAutoLineHeight() || width != 0) {
               PropertyHolder2 slot = PropertyHolder2.wrap(cellProps);
               int offset = offsetOfCell(row.getOwner(), cellIndex);
               int firstSlot = this.slotIndexMap.indexOfKey(offset);
               // For a cell at offset 100 with width 150 and keys 0, 100, 250, 400, firstSlot is 1
               // and endSlot is 2, so it fills one slot.
               int endSlot = this.slotIndexMap.indexOfKey(offset + width);
               row.getSlots()[firstSlot] = slot;
               // Last cell of a horizontal merge started by this cell.
               ElementNode lastInRow = null;
               // A line rule of 1 starts a horizontal merge and each following cell with rule 2
               // joins it; the scan stops at the first other value.
               boolean mergeStart = cellProps.getLineRule() == 1;
               int next;
               if (mergeStart) {
                  for(next = cellIndex + 1; next < cellCount; ++next) {
                     ElementNode following = cells.get(next);
                     if (following.getAttributes().getLineRule() != 2) {
                        break;
                     }

                     lastInRow = following;
                  }
               }

               // Last cell of a vertical merge started by this cell.
               ElementNode lastInColumn = cell;
               mergeStart = cellProps.getKeepLines() == 1;
               if (mergeStart) {
                  for(next = rowIndex + 1; next < rowCount; ++next) {
                     ElementNode below = cellAt(contentRows.get(next), offset);
                     if (below == null) {
                        break;
                     }

                     if (below.getAttributes().getKeepLines() != 2) {
                        break;
                     }

                     lastInColumn = below;
                  }
               }

               ParagraphProperties slotProps = slot.getProps();
               this.applyBorder(slotProps, cell, 3110);
               this.applyBorder(slotProps, cell, 3120);
               // Key 3130 comes from the last cell of the vertical merge and key 3140 from the
               // last cell of the horizontal merge, so a merged slot takes those values from the
               // far end of the merge.
               this.applyBorder(slotProps, lastInColumn, 3130);
               this.applyBorder(slotProps, lastInRow == null ? cell : lastInRow, 3140);
               this.applyBorder(slotProps, cell, 3150);
               this.applyBorder(slotProps, cell, 3160);
               this.applyInnerBorder(slotProps, cell, 3070);
               this.applyInnerBorder(slotProps, cell, 3090);
               this.applyInnerBorder(slotProps, cell, 3080);
               this.applyInnerBorder(slotProps, cell, 3100);

               // Slots covered beyond the first receive copies of the finished properties,
               // including the border values just applied.
               for(next = firstSlot + 1; next < endSlot; ++next) {
                  row.getSlots()[next] = PropertyHolder2.wrapCopy(slotProps);
               }

               if (endSlot - firstSlot > 1) {
                  this.spanning = true;
               }
            }
         }
      }

   }

   /**
    * Walks each row right to left, counting continuation slots into the slot that starts them;
    * rules 1, 2, 2 in columns 0 to 2 give column 0 a width over three slots and a width scale of
    * 3.
    */
   private void computeHorizontalSpans() {
      for(int rowIndex = 0; rowIndex < this.rows.size(); ++rowIndex) {
         int column = this.slotCount() - 1;

         int span;
         int lineRule;
         for(span = 1; column >= 0; --column) {
            PropertyHolder2 slot = this.rows.getTyped(rowIndex).getSlots()[column];
            lineRule = slot.getProps().getLineRule();
            // Values other than 0, 1 and 2 neither end nor extend the running span.
            if (lineRule != 0 && lineRule != 1) {
               if (lineRule == 2) {
                  ++span;
               }
            } else {
               slot.getProps().setOutlineLevel(this.rangeWidth(column, span));
               slot.setWidthScale(span);
               span = 1;
            }
         }
      }

   }

   /**
    * Same right-to-left counting as computeHorizontalSpans, but bottom to top within each column
    * using keep-lines, setting only the height scale.
    */
   private void computeVerticalSpans() {
      for(int column = 0; column < this.slotCount(); ++column) {
         int rowIndex = this.rows.size() - 1;

         int span;
         int keepLines;
         for(span = 1; rowIndex >= 0; --rowIndex) {
            PropertyHolder2 slot = this.rows.getTyped(rowIndex).getSlots()[column];
            keepLines = slot.getProps().getKeepLines();
            if (keepLines != 0 && keepLines != 1) {
               if (keepLines == 2) {
                  ++span;
               }
            } else {
               slot.setHeightScale(span);
               span = 1;
            }
         }
      }

   }

   private void resolveBorders() {
      if (this.hasBorders) {
         CharMap flags = this.table.getFirstRow().buildText();
         this.leftEdgeBorder = flags.containsKey(4060);
         this.rightEdgeBorder = flags.containsKey(4080);
         this.topEdgeBorder = flags.containsKey(4050);
         this.bottomEdgeBorder = flags.containsKey(4070);
         this.innerRowBorder = flags.containsKey(4090);
         this.innerColumnBorder = flags.containsKey(4100);
         boolean anyBorder = this.leftEdgeBorder || this.rightEdgeBorder || this.topEdgeBorder || this.bottomEdgeBorder || this.innerRowBorder || this.innerColumnBorder;
         // borderSpec stays null when no border flag is present, so propagateBorders then only
         // copies values between rows.
         this.borderSpec = anyBorder ? new LineStyle(0, 0, ArgbColor.TransparentBlack) : null;
      }

      for(int rowIndex = 0; rowIndex < this.rows.size(); ++rowIndex) {
         RunStyleCache row = this.rows.getTyped(rowIndex);

         // One walk runs from the left and one from the right, each stopping at the first slot
         // that is not wrapped.
         for(int column = 0; column < this.slotCount() && this.propagateBorders(row.getSlots()[column], rowIndex, column); ++column) {
         }

         for(int column = this.slotCount() - 1; column >= 0 && this.propagateBorders(row.getSlots()[column], rowIndex, column); --column) {
         }
      }

   }

   /**
    * One fewer than the boundary count, since slots lie between consecutive boundaries.
    */
   int slotCount() {
      return this.slotIndexMap.size() - 1;
   }

   int slotWidth(int slot) {
      return this.rangeWidth(slot, 1);
   }

   void setFlagReady(boolean flagReady) {
      this.flagReady = flagReady;
   }

   int slotIndex(int slot) {
      return this.slotIndexMap.keyAt(slot);
   }

   void resetRow() {
      this.rowCursor = 0;
   }

   void nextRow() {
      ++this.rowCursor;
   }

   /**
    * Starting at -1 lets nextCell land on the first slot that does not use auto line height.
    */
   void resetCell() {
      this.cellCursor = -1;
      this.nextCell();
   }

   /**
    * Skips slots that use auto line height; the loop ends once currentSlot returns null past the
    * last slot.
    */
   void nextCell() {
      do {
         ++this.cellCursor;
      } while(this.currentSlot() != null && this.currentSlot().getProps().usesAutoLineHeight());

   }

   /**
    * Array length equals slotCount, one width per slot.
    */
   int[] slotWidths() {
      int[] widths = new int[this.slotIndexMap.size() - 1];

      for(int i = 0; i < widths.length; ++i) {
         widths[i] = this.slotWidth(i);
      }

      return widths;
   }

   TableElement getTable() {
      return this.table;
   }

   /**
    * Distance from the first boundary to the last.
    */
   int totalWidth() {
      return this.rangeWidth(0, this.slotCount());
   }

   /**
    * Returns null once the cursor moves past the last row.
    */
   RunStyleCache currentRow() {
      return this.rowCursor < this.rows.size() ? this.rows.getTyped(this.rowCursor) : null;
   }

   /**
    * Returns null past the last row or past the last slot.
    */
   PropertyHolder2 currentSlot() {
      return this.currentRow() != null && this.cellCursor < this.slotCount() ? this.currentRow().getSlots()[this.cellCursor] : null;
   }

   boolean isSpanning() {
      return this.spanning;
   }

   boolean isFlagReady() {
      return this.flagReady;
   }
}
