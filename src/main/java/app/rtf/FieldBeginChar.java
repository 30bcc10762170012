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
    public int getType() {
        // 16 is the begin case in PartContext.writeFieldChar.
        return 16;
    }

    @Override
    public boolean accept(RecordVisitor writer) throws Exception {
        // When isVisible is false, the node is skipped and traversal continues.
        return isVisible(writer) ? Attribute2.isContinueAction(writer.visit(this)) : true;
    }
}
