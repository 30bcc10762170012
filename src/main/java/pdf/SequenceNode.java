/*
 * Writes a PDF object whose body is just its sequence number in decimal digits; the number stays 0
 * until setSequenceNumber is called.
 */
package pdf;

public class SequenceNode extends PdfObject
{
    private int sequenceNumber;

    SequenceNode(DocumentContext doc)
    {
        super(doc);
    }

    void setSequenceNumber(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public void write(PdfXrefTable xref)
    {
        xref.beginObject(this);
        xref.writeRaw(
            ValueFormats.formatIntCompact(sequenceNumber));
        xref.endObject();
    }
}
