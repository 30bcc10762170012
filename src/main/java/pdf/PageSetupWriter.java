package pdf;

/**
 * Writes the file header: a three-letter signature (starting with 'C' when the body is
 * compressed, 'F' otherwise), the version, a file length and a frame box, then the frame rate and
 * the frame count. The length (offset 4) and the count (offset 19) are patched in once the
 * document is written.
 */
class PageSetupWriter extends PathWriter {
    private static final int VERSION = 10;

    public PageSetupWriter(PdfWriter3 writer) {
        super(writer);
    }

    public void write(boolean compressed) {
        getOutput().writeByte(compressed ? 'C' : 'F');
        getOutput().writeByte('W');
        getOutput().writeByte('S');
        getOutput().writeByte(VERSION);
        getOutput().writeRaw(0);
        // The box has a fixed 15-bit field width, so it takes 9 bytes and the count lands at 19.
        getOutput().writeBitField(15, 5, false);
        getOutput().writeSignedValue(0, 15, false);
        getOutput().writeSignedValue(0, 15, false);
        getOutput().writeSignedValue(0, 15, false);
        getOutput().writeSignedValue(0, 15, true);
        // 8.8 fixed point: 12 frames per second.
        getOutput().writeShort(12 << 8);
        getOutput().writeShort(0);
    }
}
