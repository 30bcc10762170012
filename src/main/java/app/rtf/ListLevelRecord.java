/*
 * Binary record of a list level, read as an int level, a short of flags and an int start and
 * written back by visit in that same order. The level lives in the inherited end field and start
 * in the inherited start field.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class ListLevelRecord extends IntPairBase implements BinaryWritable {
    int flags;

    ListLevelRecord() {
    }

    ListLevelRecord(BinaryReader reader) {
        this.setLevel(reader.readInt());
        // Masking keeps flags in 0 to 65535, so a stored 0xFFFF reads as 65535 rather than -1.
        this.flags = reader.readUnsignedShort() & '\uffff';
        this.start = reader.readInt();
    }

    int getLevel() {
        return this.end;
    }

    void setLevel(int level) {
        this.end = level;
    }

    @Override
    public void visit(BinaryWriter writer) {
        writer.writeInt(this.getLevel());
        writer.writeShortFromInt(this.flags);
        writer.writeInt(this.start);
    }
}
