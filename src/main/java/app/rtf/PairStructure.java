/*
 * Two-int record read as an unsigned short then a signed short and written back by visit in the
 * same order.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PairStructure implements BinaryWritable {
    int first;
    int second;

    PairStructure() {
    }

    PairStructure(BinaryReader reader) {
        // The mask limits first to 0 to 65535, while second keeps its sign.
        this.first = reader.readUnsignedShort() & '\uffff';
        this.second = reader.readShort();
    }

    @Override
    public void visit(BinaryWriter writer) {
        writer.writeShortFromInt(this.first);
        writer.writeShort((short) this.second);
    }
}
