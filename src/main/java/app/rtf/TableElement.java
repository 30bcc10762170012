/*
 * A table node of type 5 whose rows are ContentNodes holding ElementNode cells, reached through a
 * lazily cached row list. After parsing, the table is tidied by passes over row and cell
 * attributes. Horizontally merged runs are folded into single cells. Vertical merge values are
 * normalised by comparing each row with the one above at the same grid position. A table is joined
 * into the following one when only hidden paragraphs separate them and their first rows match.
 * Width and spec queries read from the first row and its first cell.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;

import pdf.ColorModels;

public class TableElement extends ParentNode<ContentNode> {

    /**
     * Created on the first getRows call and reset to null in clones.
     */
    private ContentNodeList cellProps;

    public TableElement(DocumentBase dc) {
        super(dc);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Attribute2 deepClone(boolean nodeInfo) {
        TableElement clone = (TableElement) super.deepClone(nodeInfo);
        // The list is built with its owning table, so the clone drops it and getRows builds a new
        // one bound to the clone.
        clone.cellProps = null;
        return clone;
    }

    void applyStyle(MeasureValue value) {
        // Sets the same section type on every row's layout helper; getSpec reads it back from the
        // first row.
        for (int i = 0; i < getRows().getCount(); i++) {
            getRows().get(i).getLayoutHelper().setSectionType(value);
        }
    }

    @Override
    public boolean accept(RecordVisitor k) throws Exception {
        return visitChildren(k);
    }

    @Override
    int visitBefore(RecordVisitor k) {
        return k.visitLeave(this);
    }

    ElementNode getCell(int col, int rowIndex) {
        // Returns null instead of throwing when either index is out of range, for example col 3 in
        // a row of three cells.
        if (rowIndex >= 0 && rowIndex < getRows().getCount()) {
            TextRangeList cells = getRows().get(rowIndex).getChildren();
            if (col >= 0 && col < cells.getCount()) {
                return cells.get(col);
            }
        }
        return null;
    }

    @Override
    int visitAfter(RecordVisitor k)
            throws Exception {
        return k.visit(this);
    }

    @Override
    boolean canContain(Attribute2 o) {
        return ShapeUtil.isFlipTypeThree(o);
    }

    boolean isNestedTable() {
        // Nested when the enclosing block has node type 7, the type CellReader closes a cell with.
        return getParentBlock().getNodeType() == 7;
    }

    PointPair measureLayout() {
        return new TableLayoutCalculator(this).computeLayout2();
    }

    /**
     * Moves all rows into the following table and removes this one. Only paragraphs that are not
     * section breaks and whose paragraph mark is hidden may lie between the two tables. Both
     * first rows must exist and have matching text. Otherwise it returns false and changes
     * nothing.
     */
    boolean mergeInto() {
        if (getParentNode() == null) {
            return false;
        }
        Attribute2 c;
        // The loop stops at the first node that is not a paragraph, or at a paragraph in the last
        // section or with a visible mark; that node must then be a table.
        for (c = getNextSibling(); c instanceof ParagraphElement;
             c = c.getNextSibling()) {
            ParagraphElement p = (ParagraphElement) c;
            if (p.isInLastSection()
                    || !p.createLayoutCursor().isHidden()) {
                break;
            }
        }
        TableElement next = ColorModels.tryCast(c, TableElement.class);
        if (next == null) {
            return false;
        }
        if (getFirstRow() == null || next.getFirstRow() == null) {
            return false;
        }
        if (!getFirstRow().buildText().sameAs(next.getFirstRow().buildText())) {
            return false;
        }
        // Moving the last row to the front each time keeps the order: rows A, B, C placed before
        // the next table's row X become A, B, C, X.
        while (getLastChild2() != null) {
            next.insertBefore(getLastChild2(), next.getFirstChild2());
        }
        remove();
        return true;
    }

    // Folds each horizontally merged run of cells into its first cell.
    void resolveMerges() {
        // Each cell's line rule holds its merge state: 0 ends a run, 1 starts one and is cleared
        // to 0, and 2 continues the run.
        for (ContentNode k = getFirstRow(); k != null; k = k.getNext()) {
            ElementNode copy = k.getFirstCell();
            ElementNode prev = null;
            while (copy != null) {
                int var = copy.getAttributes().getLineRule();
                switch (var) {
                    case 0:
                        prev = null;
                        break;
                    case 1:
                        copy.getAttributes().setLineRule(0);
                        prev = copy;
                        break;
                    case 2:
                        if (prev != null) {
                            // A continuing cell adds its scale to the run's first cell and is
                            // removed; scales 100, 200 and 300 with states 1, 2, 2 become one cell
                            // of scale 600.
                            prev.getAttributes().scale =
                                    prev.getAttributes().scale
                                    + copy.getAttributes().scale;
                            copy.remove();
                            // Setting copy back to prev makes getNextCell move to the cell after
                            // the removed one.
                            copy = prev;
                        } else {
                            // A continuation with no run start becomes a plain cell.
                            copy.getAttributes().setLineRule(0);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown cell merge type.");
                }
                copy = copy.getNextCell();
            }
        }
    }

    /**
     * True when any cell of any row takes part in a vertical merge.
     */
    boolean hasMergedCells() {
        for (ContentNode k = getFirstRow(); k != null; k = k.getNext()) {
            for (ElementNode cell = k.getFirstCell(); cell != null; cell = cell.getNextCell()) {
                if (cell.getAttributes().getKeepLines() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    void resolveVerticalMerges() {
        if (!hasMergedCells()) {
            return;
        }
        // states maps a grid position to the span of the merged cell at that position in the
        // previous row, and cells maps it to that cell.
        HashMap<Integer, Integer> states = new HashMap<>();
        HashMap<Integer, ElementNode> cells = new HashMap<>();
        WidthLayout layout = new WidthLayout(this);
        for (ContentNode k = getFirstRow(); k != null; k = k.getNext()) {
            layout.load(k);
            HashMap<Integer, Integer> newStates = new HashMap<>();
            HashMap<Integer, ElementNode> newCells = new HashMap<>();
            // The position starts at the row's first grid column from the layout and advances by
            // each cell's span.
            int position = layout.getStartIndex();
            ElementNode copy = k.getFirstCell();
            while (copy != null) {
                int span = layout.nextOffset();
                if (copy.getAttributes().getKeepLines() != 0) {
                    Object state = states.get(position);
                    // A merged cell becomes a merge start (1) unless the row above has a merged
                    // cell at the same position with the same span. A cell at position 2 with span
                    // 2, below one with span 1, becomes a start.
                    if (state == null || (Integer)state != span) {
                        copy.getAttributes().setKeepLines(1);
                    }
                    newStates.put(position, span);
                    newCells.put(position, copy);
                }
                position += span;
                copy = copy.getNextCell();
            }
            // A start from the previous row with no merged cell below it at the same position
            // spans only one row, so it is cleared to 0.
            for (Map.Entry<Integer, ElementNode> entry : cells.entrySet()) {
                ElementNode cell = entry.getValue();
                if (cell.getAttributes().getKeepLines() == 1) {
                    if (newCells.get(entry.getKey()) == null) {
                        cell.getAttributes().setKeepLines(0);
                    }
                }
            }
            states = newStates;
            cells = newCells;
        }
        // Starts in the last row have no row below to continue into, so they are cleared as well.
        for (ElementNode cell = getLastRow().getFirstCell(); cell != null;
                cell = cell.getNextCell()) {
            if (cell.getAttributes().getKeepLines() == 1) {
                cell.getAttributes().setKeepLines(0);
            }
        }
    }

    void finish() {
        ContentNode k = getFirstRow();
        // An empty table has nothing to reset.
        if (k == null) {
            return;
        }
        k.buildText().resetIfDefault();
    }

    int getGridWidth() {
        // Requires a first row with a first cell. The width is resolved from that row's text
        // properties, the cell's attributes and whether the table is nested.
        NodeAttributes attributes = getFirstRow().getFirstCell().getAttributes();
        return getFirstRow().buildText().resolveWidth((ParagraphProperties) attributes, isNestedTable());
    }

    int getMaxCells() {
        // A table without rows gives 0.
        int i = 0;
        for (int k = 0; k < getRows().getCount(); k++) {
            i = Math.max(i, getRows().get(k).getChildren().getCount());
        }
        return i;
    }

    public ContentNode getFirstRow() {
        return (ContentNode)getFirstLeaf();
    }

    public ContentNode getLastRow() {
        return (ContentNode)getLastLeaf();
    }

    public ContentNodeList getRows() {
        if (cellProps == null) {
            cellProps = new ContentNodeList(this, true);
        }
        return cellProps;
    }

    MeasureValue getSpec() {
        // Only the first row is read; applyStyle sets the same value on every row.
        return getFirstRow().getLayoutHelper().getSectionType();
    }
}
