/*
 * Holds one table cell read from an HTML node: its width parsed from the node's width attribute,
 * its row and column position, and links to a next cell and a child cell, so that callers can
 * chain cells into a linked structure.
 */
package app.rtf;

class TableCell {
    private MeasureValue content;
    private HtmlNode attributes;
    private int column;
    private TableCell nextCell;
    private int row;
    private TableCell childCell;

    TableCell(HtmlNode attributes) {
        this.attributes = attributes;
        // When the node has no width attribute, the empty string is parsed instead.
        content = StyleUtils.parseLength(attributes.getAttribute("width", ""));
    }

    HtmlNode getAttributes() {
        return attributes;
    }

    void setColumn(int column) {
        this.column = column;
    }

    void setNextCell(TableCell nextCell) {
        this.nextCell = nextCell;
    }

    MeasureValue getContent() {
        return content;
    }

    void setRow(int row) {
        this.row = row;
    }

    void setChildCell(TableCell childCell) {
        this.childCell = childCell;
    }

    TableCell getNextCell() {
        return nextCell;
    }

    TableCell getChildCell() {
        return childCell;
    }

    /**
     * A cell made without a node gets a default MeasureValue width, and its colspan and rowspan
     * both read as 1.
     */
    TableCell() {
        content = new MeasureValue();
    }

    int getColspan() {
        if (attributes != null) {
            return attributes.getIntAttribute("colspan", 1);
        }
        return 1;
    }

    int getColumn() {
        return column;
    }

    int getRowspan() {
        if (attributes != null) {
            return attributes.getIntAttribute("rowspan", 1);
        }
        return 1;
    }

    int getRow() {
        return row;
    }
}
