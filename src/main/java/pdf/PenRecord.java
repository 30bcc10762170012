package pdf;

/**
 * A pen of a metafile's object table: its style (5 is the null pen), width in logical units and
 * color, as a CreatePenIndirect record gives them.
 */
class PenRecord implements Record {
    private int handle;
    private int style;
    private int width = 1;
    private ArgbColor color = ArgbColor.Black;

    /**
     * Reads the style, the width (the x of a point whose y is unused) and the color.
     */
    void readParams(DataInputReader reader) {
        style = reader.readShort() & 0xFFFF;
        width = reader.readShort();
        reader.readShort();
        color = reader.readColor();
    }

    @Override
    public int getHandle() {
        return handle;
    }

    @Override
    public void setHandle(int handle) {
        this.handle = handle;
    }

    void setStyle(int style) {
        this.style = style;
    }

    int getStyle() {
        return style;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    ArgbColor getColor() {
        return color;
    }
}
