package pdf;

// Writes a fixed header record.
class HeaderWriter extends PathWriter {
    public HeaderWriter(SwfWriter writer) {
        super(writer);
    }

    // Writes the header record with its length prefix.
    public void writeHeader() {
        LengthPrefixedWriter bookmarkWriter = new LengthPrefixedWriter(this.getPdfWriter());
        bookmarkWriter.reserveLength();
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(0, 2, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(0, 24, false);
        bookmarkWriter.writeLength(0x45);
    }
}
