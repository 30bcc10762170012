package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringBuilderUtil;

/**
 * Record type 61448. Its body holds two ints: the shape id count and the last shape id.
 */
class ShapeCountRecord extends ImageRecord {
    // spid count
    private int shapeCount;
    // spid last
    private int lastSpid;

    ShapeCountRecord() {
        // The header value starts at 0 and is read and written through getRecordCount and
        // setRecordCount.
        super(61448, 0);
    }

    @Override
    protected void readBody(BinaryReader dr) {
        // The body is two ints in this order. writeBody must write them in the same order.
        this.shapeCount = dr.readInt();
        this.lastSpid = dr.readInt();
    }

    // Gets the value stored in the record header.
    int getRecordCount() {
        return this.getHeader().getRecordInstance();
    }

    // Sets the value stored in the record header.
    void setRecordCount(int recordCount) {
        this.getHeader().setRecordInstance(recordCount);
    }

    @Override
    protected void writeBody(BinaryWriter dw) {
        dw.writeInt(this.shapeCount);
        dw.writeInt(this.lastSpid);
    }

    // spid count
    int getShapeCount() {
        return this.shapeCount;
    }

    // spid count
    void setShapeCount(int v) {
        this.shapeCount = v;
    }

    // spid last
    int getLastSpid() {
        return this.lastSpid;
    }

    // spid last
    void setLastSpid(int v) {
        this.lastSpid = v;
    }

    // Get the string representation of shape count record.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilderUtil.appendFormat(sb, "{0}\n", new Object[] { super.toString() });
        // lastSpid is printed in hexadecimal.
        StringBuilderUtil.appendFormat(sb, "ShapeCount:{0}, SpidLast:{1:X}\n",
            new Object[] { this.shapeCount, this.lastSpid });
        return sb.toString();
    }
}
