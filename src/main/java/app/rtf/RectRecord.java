/*
 * Rectangle record kept as x, y, width and height in memory but stored as left, top, right and
 * bottom.
 */
package app.rtf;

class RectRecord extends ImageRecord {
    int getHeight() {
        return this.height;
    }

    int getWidth() {
        return this.width;
    }

    int getX() {
        return this.x;
    }

    int getY() {
        return this.y;
    }

    void setHeight(int value) {
        this.height = value;
    }

    void setWidth(int value) {
        this.width = value;
    }

    void setX(int value) {
        this.x = value;
    }

    void setY(int value) {
        this.y = value;
    }

    @Override
    protected void readBody(pdf.BinaryReader reader) {
        this.x = reader.readInt();
        this.y = reader.readInt();
        // Width and height come from the far edges minus the origin; e.g. left 10 and right 50
        // give width 40.
        this.setWidth(reader.readInt() - this.x);
        this.setHeight(reader.readInt() - this.y);
    }

    private int height;
    private int width;
    private int x;
    private int y;

    RectRecord() {
        super(61455, 0);
    }

    @Override
    protected void writeBody(pdf.BinaryWriter writer) {
        writer.writeInt(this.x);
        writer.writeInt(this.y);
        // Adds the size back to the origin, so reading then writing gives back the same four
        // edges.
        writer.writeInt(this.x + this.width);
        writer.writeInt(this.y + this.height);
    }
}
