package app.rtf;

/**
 * Represents a field start character.
 */
public class FieldBeginChar extends CountedRecord {
    /**
     * Creates a field start character in the given document.
     */
    FieldBeginChar(DocumentBase document, FormatProperties info, int nestedLevel) {
        super(document, '\u0013', info, nestedLevel);
    }

    /**
     * Returns the field char type for the node.
     */
    @Override
    public int getFieldCharType() {
        // 16 is the begin case in PartContext.writeFieldChar.
        return 16;
    }

    @Override
    public boolean accept(RecordVisitor writer) throws Exception {
        // When shouldVisit is false, the node is skipped and traversal continues.
        return shouldVisit(writer) ? DocNode.continueVisit(writer.visit(this)) : true;
    }
}
