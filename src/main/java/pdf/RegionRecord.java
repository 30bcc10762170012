package pdf;

import java.util.ArrayList;

/**
 * <code>RegionRecord</code> holds the bounds of a region and the rectangles it consists of.
 */
class RegionRecord implements Record {
    private int kind;
    private Rectangle2 bounds = Rectangle2.EMPTY;
    private ArrayList rects = new ArrayList();

    Rectangle2 getBounds() {
        return bounds;
    }

    public int getHeaderLength() {
        // Fixed value, independent of the record's contents.
        return 4;
    }

    @Override
    public void setHandle(int kind) {
        this.kind = kind;
    }

    @Override
    public int getHandle() {
        return kind;
    }

    /**
     * Field order must match the stream. Of the four leading ints only the third, the rectangle
     * count, is kept; the bounds and that many rectangles follow.
     */
    void readHeader(EmfRecordReader r) {
        r.readInt();
        r.readInt();
        int count = r.readInt(); // number of rectangles
        r.readInt();
        this.bounds = r.readRect();
        // Clearing makes a re-read replace the list rather than append to it.
        rects.clear();
        for (int i = 0; i < count; i++) {
            ListUtils.append(rects, r.readRect());
        }
    }

    void readRegionList(DataInputReader r) {
        r.readShort();
        r.readShort();
        r.readInt();
        r.readShort();
        // Read as a signed short; a negative count skips the loop.
        int scanCount = r.readShort();
        r.readShort();
        this.bounds = r.readMatrixForward(); // overall bounds of the region
        rects.clear();

        for (int i = 0; i < scanCount; i++) {
            // each scan has a rectangle count and the top and bottom of its line
            int count = r.readShort() & 0xFFFF;
            int top = r.readShort() & 0xFFFF;
            int bottom = r.readShort() & 0xFFFF;
            // left and right of each rectangle on this line
            for (int j = 0; j < count; j++) {
                int left = r.readShort() & 0xFFFF;
                int right = r.readShort() & 0xFFFF;
                // Width and height come from the edge differences, e.g. left 10, right 30, top 5,
                // bottom 8 gives x 10, y 5, width 20, height 3.
                Rectangle2 rect = new Rectangle2(left,
                                                top,
                                                right - left,
                                                bottom - top);
                ListUtils.append(rects, rect);
            }
            r.readShort(); // closing value of the scan
        }
    }

    ArrayList getRects() {
        return rects;
    }
}
