/*
 * Writes the RTF row definition of each table row: \trowd, the row index, \trleft and one \cellx
 * per cell. enterTable and exitTable push and pop grid widths, and the stack depth tells an outer
 * table (depth 1) from a nested one. For an outer table the definition is written once into a
 * private buffer, then copied to the output again at row ends and when a nested table closes.
 * Nested rows are written straight to the current stream. enterTable must come before startTable
 * or writeCell, because writeRow reads the top of the width stack.
 */
package app.rtf;

import java.util.Stack;

import pdf.ByteBuffer2;

class RtfTableWriter2 {
    private CellWriter2 cellWriter;
    private ContentNode table;
    private AbstractRtfWriter writer;
    private TableRowWriter borderWriter;
    private ParseContext context;
    private boolean pendingEnd;
    private ByteBuffer2 output;
    private Stack widthStack = new Stack();
    private int rowIndex;
    private int savedRowIndex;

    void startTable(ContentNode docNode) {
        if (isNested()) {
            return;
        }
        this.table = docNode;
        this.savedRowIndex = this.rowIndex;
        writeTable();
    }

    /**
     * rowIndex advances for every row, nested or not; an outer row writes the buffered row
     * definition again unless the output is compact.
     */
    void writeCell(ContentNode contentNode) {
        if (isNested()) {
            writeRow(contentNode);
        } else if (!this.context.getDocumentPart().isFlagM()) {
            closeTable();
        }
        this.rowIndex++;
    }

    /**
     * The buffer is emptied, pending text is flushed before output is redirected into it, and the
     * previous output is restored before the buffer is appended.
     */
    private void writeTable() {
        this.output.setOffset(0L);
        this.output.setLength(0L);
        stream().flushOutput();
        AbstractRtfWriter output2 = stream().getOutput();
        stream().setOutput(this.writer);
        writeRow(this.table);
        stream().flushOutput();
        stream().setOutput(output2);
        stream().getOutput().writeBuffer(this.output);
    }

    private void writeRow(ContentNode docNode) {
        stream().writeGroupText("\\trowd");
        stream().writeNamedInt("\\irow", this.rowIndex);
        stream().writeNamedInt("\\irowband", this.rowIndex);
        stream().writeFlag("\\lastrow", docNode.isLastChild());
        StyleProperties styleProperties = docNode.buildText();
        this.borderWriter.writeRow(styleProperties);
        // The left edge is the enclosing grid width plus the row's getHeight, and each \cellx is a
        // running total: base 100, row value 20 and cells of 2000 and 3000 give \trleft120,
        // \cellx2120 and \cellx5120.
        int intValue = ((Integer) this.widthStack.peek()).intValue() + styleProperties.getHeight();
        stream().writeNamedInt("\\trleft", intValue);
        for (ElementNode elementNode = docNode.getFirstCell(); elementNode != null; elementNode = elementNode.getNextCell()) {
            this.cellWriter.writeCell(elementNode);
            intValue += elementNode.getAttributes().getLineHeight();
            stream().writeNamedInt("\\cellx", intValue);
        }
    }

    private void closeTable() {
        stream().flushOutput();
        stream().getOutput().writeBuffer(this.output);
    }

    private RtfWriter stream() {
        return this.context.getStyleStack();
    }

    void enterTable(TableElement tableElement) {
        this.widthStack.push(tableElement.getGridWidth());
        this.rowIndex = 0;
        this.pendingEnd = false;
    }

    void flushPendingEnd() {
        if (this.pendingEnd) {
            closeTable();
            this.pendingEnd = false;
        }
    }

    RtfTableWriter2(ParseContext parseContext) {
        this.context = parseContext;
        this.borderWriter = new TableRowWriter(this.context);
        this.cellWriter = new CellWriter2(this.context);
        this.output = new ByteBuffer2();
        this.writer = new RtfTextWriter(this.output);
    }

    int depth() {
        return this.widthStack.size();
    }

    boolean isNested() {
        return depth() > 1;
    }

    void exitTable() {
        this.widthStack.pop();
        // Restores the row count saved by the last outer startTable, and marks a pending end only
        // when this exit returns to the outer table.
        this.rowIndex = this.savedRowIndex;
        this.pendingEnd = depth() == 1;
    }
}
