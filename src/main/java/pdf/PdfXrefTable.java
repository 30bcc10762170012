/*
 * Writes PDF objects, recording each object's byte offset in beginObject. writeXrefTable then
 * lists those offsets and returns where the table starts.
 */
package pdf;

public class PdfXrefTable extends PdfWriter2 {
  private CharMap offsets = new CharMap();

  public PdfXrefTable(ByteStream stream) {
    super(stream);
    // Slot 0 is the free-list head, and it is included in the count.
    this.offsets.put(0, 0);
  }

  public void beginObject(PdfObject object) {
    this.offsets.put(object.getObjectNumber(), (int) getStream().getOffset());
    writeFormatted("{0} 0 obj", ValueFormats.formatIntCompact(object.getObjectNumber()));
  }

  public int getObjectCount() {
    return this.offsets.size();
  }

  public void endObject() {
    writeNewline();
    writeLine("endobj");
  }

  public int writeXrefTable() {
    int startOffset = (int) getStream().getOffset();
    writeLine("xref");
    writeFormatted("0 {0}", ValueFormats.formatIntCompact(this.offsets.size()));
    writeLine("0000000000 65535 f");
    // Offsets are read by index from 1 up, so object numbers must run from 1 to n with no gaps.
    for (int index = 1; index < this.offsets.size(); index++) {
      writeFormatted("{0} 00000 n", ValueFormats.formatIntSigned(((Integer) this.offsets.get(index)).intValue()));
    }
    return startOffset;
  }
}
