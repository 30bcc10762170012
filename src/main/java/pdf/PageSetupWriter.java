package pdf;

/**
 * Writes the file header: a three-letter signature (starting with 'C' when the body is
 * compressed, 'F' otherwise), the version, a file length and a frame box, then the frame rate and
 * the frame count. The length (offset 4), the frame box (offset 8) and the count (offset 19) are
 * patched in once the document is written.
 */
class PageSetupWriter extends PathWriter {
    private static final int VERSION = 10;

    public PageSetupWriter(SwfWriter writer) {
        super(writer);
    }

    public void write(boolean compressed) {
        getOutput().writeByte(compressed ? 'C' : 'F');
        getOutput().writeByte('W');
        getOutput().writeByte('S');
        getOutput().writeByte(VERSION);
        getOutput().writeRaw(0);
        writeFrameSize();
        // 8.8 fixed point: 12 frames per second.
        getOutput().writeShort(12 << 8);
        getOutput().writeShort(0);
    }

    /**
     * The frame box in twips: 0, the first page's width, 0, its height (all 0 while no page is
     * added, so the document patches it in at offset 8 once its pages are known). The fixed 16-bit
     * field width keeps the box at 9 bytes, so the count lands at 19, and holds pages up to 22 in.
     */
    public void writeFrameSize() {
        PageWriter first = getSwfWriter().getPageList().isEmpty() ? null
                : (PageWriter) getSwfWriter().getPageList().get(0);
        getOutput().writeBitField(16, 5, false);
        getOutput().writeSignedValue(0, 16, false);
        getOutput().writeSignedValue(first == null ? 0 : first.getWidth(), 16, false);
        getOutput().writeSignedValue(0, 16, false);
        getOutput().writeSignedValue(first == null ? 0 : first.getHeight(), 16, true);
    }
}
