package app.rtf;

import pdf.BinaryWriter;

// Shape id list record
class ShapeIdListRecord extends CompositeNode implements CellMarker {

    /**
     * Record type 61445. After each write, the header value equals the number of child records.
     */
    ShapeIdListRecord() {
        super(61445);
    }

    // Writes the body portion of the record to the specified binary writer.
    @Override
    protected void writeBody(BinaryWriter dw) throws Exception {
        super.writeBody(dw);
        // Store the number of children in the header.
        this.getHeader().setRecordInstance(this.getChildren().size());
    }
}
