/*
 * Emits a FileAttributes record: it reserves the 6-byte header, writes eight flag bits and then 24
 * zero bits, and back-fills the header with tag code 0x45 and the body length.
 */
package pdf;

// Writes the fixed SWF FileAttributes tag (69).
class FileAttributesWriter extends PathWriter {
    public FileAttributesWriter(SwfWriter writer) {
        super(writer);
    }

    // Writes the header record with its length prefix.
    public void writeHeader() {
        LengthPrefixedWriter tagWriter = new LengthPrefixedWriter(this.getSwfWriter());
        tagWriter.reserveLength();
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(0, 2, false);
        this.getOutput().writeBitField(1, 1, false);
        // The seven flag fields above total 8 bits, so this padding brings the body to 32 bits.
        this.getOutput().writeBitField(0, 24, false);
        // Must come after the body so the measured length covers it; 0x45 is 69.
        tagWriter.writeLength(0x45);
    }
}
