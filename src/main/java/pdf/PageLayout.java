/*
 * Reads a page layout record through a BinaryReader, then converts the clip box to a pixel
 * Rectangle2 and the pixel size to millimeters. read must run first; until then both boxes are
 * IntRect.EMPTY and every size and DPI field is 0.
 */
package pdf;

class PageLayout {
    private int widthPixels;
    private int heightPixels;
    private int widthDPI;
    private int heightDPI;
    private IntRect pageBox;
    private IntRect clipBox = pageBox = IntRect.EMPTY;

    private int toPixels(float twips) {
        // Scales by widthPixels / (widthDPI * 100); for example, 1440 * 96 / 9600 = 14.4, which
        // rounds to 14. All four clip box values use the width fields.
        float pixels = twips * this.widthPixels / (this.widthDPI * 100.0F);
        return (int) MathUtils.round(pixels);
    }

    IntRect getPageBox() {
        return this.pageBox;
    }

    void read(BinaryReader reader) {
        reader.readLong();
        // The final seek of read moves the stream to this value after the fields are read.
        long length = reader.readLong();
        this.pageBox = IntRect.ofEdges(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
        this.clipBox = IntRect.ofEdges(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.skip();
        reader.skip();
        reader.readLong();
        reader.readLong();
        reader.readLong();
        this.widthPixels = reader.readShort();
        this.heightPixels = reader.readShort();
        this.widthDPI = reader.readShort();
        this.heightDPI = reader.readShort();
        reader.getStream().seek(length);
    }

    Rectangle2 toRectangle() {
        return new Rectangle2(toPixels(this.clipBox.getX()), toPixels(this.clipBox.getY()), toPixels(this.clipBox.getWidth()), toPixels(this.clipBox.getHeight()));
    }

    float getWidthMillimeters() {
        // For example, 2480 pixels at 300 DPI gives 2480 / 11.811, about 210 mm. Before read, this
        // gives NaN instead of throwing.
        return (float)(this.widthPixels / (this.widthDPI / 25.4));
    }

    float getHeightMillimeters() {
        return (float)(this.heightPixels / (this.heightDPI / 25.4));
    }
}
