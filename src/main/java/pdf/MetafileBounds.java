package pdf;

/**
 * The six ints that describe a stored metafile picture: its bounding rectangle (left, top, right,
 * bottom, in the metafile's own units) and its size in EMUs (914400 to the inch). They are kept
 * beside the metafile bytes when the placeable header of a WMF is dropped, so that the header can
 * be rebuilt when the picture is read back.
 */
public final class MetafileBounds {

    private static final double EMU_PER_INCH = 914400.0;

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int sizeX;
    private final int sizeY;

    public MetafileBounds(int left, int top, int right, int bottom, int sizeX, int sizeY) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * The bounds of metafile bytes. An EMF gives its bounds record and its frame (hundredths of a
     * millimetre, 360 EMUs each); a WMF with a placeable header gives the header's box and its
     * size from the units per inch. A WMF without that header, or any other data, gives all zeros.
     */
    public static MetafileBounds of(byte[] data) {
        if (ByteSlicer.isEmf(data) && data.length >= 40) {
            int frameLeft = readInt(data, 24);
            int frameTop = readInt(data, 28);
            int frameRight = readInt(data, 32);
            int frameBottom = readInt(data, 36);
            return new MetafileBounds(readInt(data, 8), readInt(data, 12), readInt(data, 16), readInt(data, 20),
                    (frameRight - frameLeft) * 360, (frameBottom - frameTop) * 360);
        }
        if (ByteSlicer.hasPlaceableHeader(data) && data.length >= 22) {
            int l = readShort(data, 6);
            int t = readShort(data, 8);
            int r = readShort(data, 10);
            int b = readShort(data, 12);
            int inch = data[14] & 0xFF | (data[15] & 0xFF) << 8;
            if (inch <= 0) {
                return new MetafileBounds(l, t, r, b, 0, 0);
            }
            return new MetafileBounds(l, t, r, b, (int) Math.round((r - l) * EMU_PER_INCH / inch),
                    (int) Math.round((b - t) * EMU_PER_INCH / inch));
        }
        return new MetafileBounds(0, 0, 0, 0, 0, 0);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * The width in EMUs.
     */
    public int getSizeX() {
        return sizeX;
    }

    /**
     * The height in EMUs.
     */
    public int getSizeY() {
        return sizeY;
    }

    /**
     * The units per inch that make the bounding box as wide as the size: 1440 when the width or
     * the size is unknown (zero).
     */
    public int getUnitsPerInch() {
        int width = right - left;
        if (width == 0 || sizeX == 0) {
            return 1440;
        }
        return (int) Math.round(Math.abs(width * EMU_PER_INCH / sizeX));
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    private static int readShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }
}
