package pdf;

/**
 * Writes the export record (56) of the document font: one entry, the font's id and its name.
 */
class TrailerWriter extends PathWriter {
    public TrailerWriter(SwfWriter writer) {
        super(writer);
    }

    public void write() {
        FontInfo font = getSwfWriter().getFont();
        LengthPrefixedWriter lengthWriter = new LengthPrefixedWriter(getSwfWriter());
        lengthWriter.reserveLength();
        getOutput().writeShort(1);
        getOutput().writeShort(getSwfWriter().getObjectId(font));
        getOutput().writeString(font.getFullName());
        lengthWriter.writeLength(56);
    }
}
