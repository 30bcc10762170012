/*
 * Turns an HTML table element into a grid of rows, each an ItemList of TableCell objects. The
 * constructor reads width, border, padding, spacing and alignment, then walks the element tree
 * depth first: a TR opens a row, TH and TD append cells, and a colspan adds linked continuation
 * cells. Row spans are then copied down into the rows they cover, and every row is padded with
 * empty cells to the widest row, so the result is rectangular. maxColumns is the shared width that
 * row closing, span expansion and padding keep up to date.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.StringIndexMap;

class HtmlTable extends ArrayList {
    /**
     * Position in this map is the case number in handleTag: 0 TABLE, 1 TR, 2 TH, 3 TD.
     */
    private static final StringIndexMap TABLE_TAGS = new StringIndexMap("TABLE", "TR", "TH", "TD");
    private int maxColumns;
    private boolean tableOpened;
    private boolean hasRowSpan;
    private HtmlNode element;
    private MeasureValue width;
    private double border;
    private double cellPadding;
    private double cellSpacing;
    private int align;

    HtmlTable(HtmlNode node, String defaultAlign) {
        this.element = node;
        this.width = StyleUtils.parseLength(this.element.getAttribute("width", ""));
        // Missing attributes fall back to border 0, cellpadding 1 and cellspacing 2.
        this.border = this.element.getIntAttribute("border", 0);
        this.cellPadding = this.element.getIntAttribute("cellpadding", 1);
        this.cellSpacing = this.element.getIntAttribute("cellspacing", 2);
        // Alignment is overwritten in order: first the default, then auto margins from a non-empty
        // style attribute, then a non-empty align attribute, so align wins when present.
        this.align = StyleUtils.parseVerticalAlign(defaultAlign);
        String style = StyleSheetConverter.stripComments(node.getAttribute("style", ""));
        if (style.length() != 0) {
            this.align = StyleUtils.marginAutoKind(new CssStyle(style));
        }

        if (this.element.getAttribute("align", "").length() != 0) {
            this.align = StyleUtils.parseVerticalAlign(this.element.getAttribute("align", defaultAlign));
        }

        this.processElement(node);
        // Span expansion runs before padding because it can widen rows and raise maxColumns.
        if (this.hasRowSpan) {
            this.applySpans();
        }

        this.padRows();
    }

    private void appendCells(int rowIndex, int count) {
        int added = 0;

        for(; added < count; ++added) {
            ListUtils.append(this.getRow(rowIndex), new TableCell());
        }
    }

    // Inserts a cell at the given column, shifting the cells that do not continue a row span to the right
    private void insertCell(int rowIndex, int column, TableCell cell) {
        ItemList row = this.getRow(rowIndex);
        // Grows the row by one slot so the shift loop has room at the end.
        ListUtils.append((ArrayList)row, (Object)null);
        int target = row.size() - 1;

        for(int source = target - 1; source >= column; target = source--) {
            while(true) {
                if (row.getItem(source).getRow() != 0) {
                    --source;
                    continue;
                }

                row.set(target, row.getItem(source));
                break;
            }
        }

        row.set(column, cell);
    }

    private void processElement(HtmlNode node) {
        // A false result, given only for a nested opening TABLE, skips that element's children and
        // its closing call, so nested tables add no rows.
        if (this.handleTag(node, true)) {
            for(int index = 0; index < node.getChildren().size(); ++index) {
                this.processElement(node.getChildren().getAt(index));
            }

            this.handleTag(node, false);
        }

    }

    private boolean addCell(TableCell cell) {
        // Rows are capped at 63 cells; further cells, colspan continuations included, are dropped.
        if (this.lastRow().size() >= 63) {
            return false;
        } else {
            ListUtils.append(this.lastRow(), cell);
            return true;
        }
    }

    private boolean handleTag(HtmlNode node, boolean opening) {
        // Tags outside the map match no case and return true, so elements between TABLE, TR and
        // the cells are walked through.
        switch(TABLE_TAGS.indexOf(node.getName().toUpperCase())) {
            case 0:
                if (!opening) {
                    return true;
                }

                if (this.tableOpened) {
                    return false;
                }

                this.tableOpened = true;
                break;
            case 1:
                if (opening) {
                    ListUtils.append((ArrayList)this, (Object)(new ItemList(node)));
                } else {
                    // Width is recorded when the row closes, after all its cells and continuations
                    // have been added.
                    this.maxColumns = Math.max(this.maxColumns, this.lastRow().size());
                }
                break;
            case 2:
            case 3:
                // A cell seen before any TR has no row to join and is ignored; closing cell tags
                // need no work.
                if (!opening || this.size() == 0) {
                    return true;
                }

                TableCell cell = new TableCell(node);
                if (this.addCell(cell)) {
                    if (cell.getRowspan() > 1) {
                        this.hasRowSpan = true;
                    }

                    if (cell.getColspan() > 1) {
                        // The first cell of a column span is marked 1 and each continuation 2,
                        // with setNextCell pointing back to the first.
                        cell.setColumn(1);

                        // The pre-decrement runs colspan - 1 times, so colspan 3 adds two
                        // continuations; the loop stops once the row is full.
                        for(int remaining = cell.getColspan(); --remaining > 0; ) {
                            TableCell continuation = new TableCell(node);
                            continuation.setColumn(2);
                            continuation.setNextCell(cell);
                            if (!this.addCell(continuation)) {
                                break;
                            }
                        }
                    }
                }
        }

        return true;
    }

    private ItemList lastRow() {
        // Needs at least one row; callers reach it only after a TR has opened one.
        return this.getRow(this.size() - 1);
    }

    private void padRows() {
        for(int rowIndex = 0; rowIndex < this.size(); ++rowIndex) {
            while(this.getRow(rowIndex).size() < this.maxColumns) {
                ListUtils.append(this.getRow(rowIndex), new TableCell());
            }
        }

    }

    private void applySpans() {
        for(int rowIndex = 0; rowIndex < this.size(); ++rowIndex) {
            ItemList row = this.getRow(rowIndex);
            int column = 0;

            while(column < row.size()) {
                TableCell cell = row.getItem(column);
                // Spans are clipped to the rows left: rowspan 5 on row 3 of a 5-row table gives
                // min(5, 2) = 2.
                int span = Math.min(cell.getRowspan(), this.size() - rowIndex);
                if (span > 1) {
                    cell.setRow(1);

                    for(int offset = 1; offset < span; ++offset) {
                        int spannedRow = rowIndex + offset;
                        // A row too short to reach the column gets empty cells appended: size 2 at
                        // column 4 adds 3 cells. Otherwise an empty cell is inserted at the column
                        // unless the cell there is marked 2, in which case that cell is reused.
                        if (column + 1 > this.getRow(spannedRow).size()) {
                            this.appendCells(spannedRow, column - this.getRow(spannedRow).size() + 1);
                        } else if (this.getRow(spannedRow).getItem(column).getColumn() != 2) {
                            this.insertCell(spannedRow, column, new TableCell());
                        }

                        // Inserted or appended cells can make a row wider than any row seen at row
                        // close.
                        this.maxColumns = Math.max(this.maxColumns, this.getRow(spannedRow).size());
                        TableCell spannedCell = this.getRow(spannedRow).getItem(column);
                        // Each covered cell is marked 2, linked to the spanning cell, and takes
                        // its column mark and next cell, so a cell spanning rows and columns
                        // carries both links.
                        spannedCell.setRow(2);
                        spannedCell.setChildCell(cell);
                        spannedCell.setColumn(cell.getColumn());
                        spannedCell.setNextCell(cell.getNextCell());
                    }
                }

                ++column;
            }
        }

    }

    public ItemList getRow(int index) {
        return (ItemList)super.get(index);
    }

    @Override
    public Object get(int index) {
        return this.getRow(index);
    }

    HtmlNode getElement() {
        return this.element;
    }

    MeasureValue getWidth() {
        return this.width;
    }

    double getBorder() {
        return this.border;
    }

    double getCellPadding() {
        return this.cellPadding;
    }

    int getAlign() {
        return this.align;
    }

    double getCellSpacing() {
        return this.cellSpacing;
    }

    int getMaxColumns() {
        return this.maxColumns;
    }
}
