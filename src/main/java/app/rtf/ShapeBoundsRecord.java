/*
 * ImageRecord holding a rectangle as an origin point and a size, while its body stores two corner
 * points. readBody converts the corners to origin plus extent and writeBody converts back, so the
 * body round-trips unchanged.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.Point;
import pdf.IntSize;

class ShapeBoundsRecord extends ImageRecord {
    private Point origin;
    private IntSize extent;

    {
        // New records start at Point.ORIGIN with IntSize.EMPTY until readBody or the setters
        // replace them.
        this.origin = Point.ORIGIN;
        this.extent = IntSize.EMPTY;
    }

    ShapeBoundsRecord() {
        super(61449, 1);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        int x1 = reader.readInt();
        int y1 = reader.readInt();
        int x2 = reader.readInt();
        int y2 = reader.readInt();
        this.origin = new Point(x1, y1);
        // For corners (10, 20) and (110, 70) the origin is (10, 20) and the extent 100 by 50;
        // writeBody then writes 10, 20, 110, 70 again.
        this.extent = new IntSize(x2 - x1, y2 - y1);
    }

    void setOrigin(Point origin) {
        this.origin = origin;
    }

    void setExtent(IntSize extent) {
        this.extent = extent;
    }

    Point getOrigin() {
        return this.origin;
    }

    @Override
    protected void writeBody(BinaryWriter writer) {
        writer.writeInt(this.origin.getX());
        writer.writeInt(this.origin.getY());
        writer.writeInt(this.origin.getX() + this.extent.getWidth());
        writer.writeInt(this.origin.getY() + this.extent.getHeight());
    }

    IntSize getExtent() {
        return this.extent;
    }
}
