/*
 * Holds one boolean that is stored in binary form as a short: any nonzero value reads as true, and
 * true writes as 1.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class BooleanFlagRecord implements BinaryWritable {

    boolean flag;

    BooleanFlagRecord() {
    }

    BooleanFlagRecord(BinaryReader reader) {
        this.flag = reader.readShort() != 0;
    }

    @Override
    public void visit(BinaryWriter visitor) {
        visitor.writeShort(this.flag ? (short) 1 : 0);
    }
}
