/*
 * Base for records built from a media type, which goes to CountedItem, and a record type that can
 * be changed later; subclasses supply read and write, and every record reports itself enabled with
 * kind 0.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

abstract class AbstractRecord extends CountedItem {

    private int recordType;

    /** Returns a type of this record. */
    int getRecordType() {
        return recordType;
    }

    abstract void read(BinaryReader reader);

    abstract void write(BinaryWriter writer);

    protected AbstractRecord(int mediaType, int recordType) {
        super(mediaType);
        this.recordType = recordType;
    }

    void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    int getKind() {
        return 0;
    }
}
