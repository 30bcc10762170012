package pdf;

//  Writes a record whose 6-byte header is reserved first and filled in
//  once the record's content has been written.
class LengthPrefixedWriter extends PathWriter {
    public LengthPrefixedWriter(SwfWriter pdfWriter) {
        super(pdfWriter);
    }

    // Goes back to the reserved header, writes the record type and the length
    // of the data written since, then returns to the end of the stream.
    public void writeLength(int tagCode) {
        // The length excludes the 6-byte header. Example: header reserved at 100 and stream end at
        // 110 gives 4.
        int lengthValue = (int)(this.getOutput().getOutput().getOutput().getOffset() - this.startOffset - 6);
        this.getOutput().getOutput().getOutput().seek((int)this.startOffset, 0);
        this.getOutput().writeOpAndValue(tagCode, lengthValue);
        this.getOutput().getOutput().getOutput().seek(0, 2);
    }

    // Reserve a 6-byte header at the current file position.
    public void reserveLength() {
        // The header always goes at the current stream end. This must be called before
        // writeLength.
        this.startOffset = this.getOutput().getOutput().getOutput().getOffset();
        this.getOutput().writeBytes(new byte[6]);
    }

    private long startOffset;

}
