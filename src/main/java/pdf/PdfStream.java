/*
 * Collects a PDF stream's content in memory through a PdfWriter2 over a ByteBuffer2, then writes
 * it as a stream object through a PdfXrefTable. The write helpers append operands and operators to
 * the buffer. write emits the dictionary, compresses and encrypts the bytes when configured, and
 * records the byte count in a separate object that /Length references. createFilter picks the
 * compression from the document settings.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PdfStream extends PdfObject {

    private SequenceNode lengthEntry;
    private ByteBuffer2 buffer = new ByteBuffer2();
    private PdfWriter2 writer = new PdfWriter2(buffer);

    public PdfStream(DocumentContext ctx) {
        super(ctx);
    }

    void writeByte(byte b) {
        writer.writeRawByte(b);
    }

    /**
     * The matrix operands and then the operator name are each followed by a space, so the next
     * token can follow directly.
     */
    void writeEntry(AffineMatrix m, String phraseName) {
        writer.writeMatrix(m);
        writer.writeSpace();
        writer.writeRaw(phraseName);
        writer.writeSpace();
    }

    void writePoint(FloatPoint pt) {
        writer.writeFloat(pt.getX());
        writer.writeSpace();
        writer.writeFloat(pt.getY());
    }

    @Override
    public void write(PdfXrefTable visitor) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        visitor.beginObject(this);

        visitor.beginDict();

        // The length is unknown until the bytes are filtered and encrypted, so /Length refers to a
        // separate object that is filled in and written after the stream object ends.
        lengthEntry = new SequenceNode(this.document);

        // Runs inside the open dictionary before /Length, so an override can add its own entries.
        beforeWrite(visitor);

        visitor.writeKeyValue("/Length", lengthEntry.getReference());

        PdfStage filter = this.createFilter();
        if (filter != null)
            filter.write(visitor);


        visitor.endDict();

        visitor.writeLine("stream");

        ByteStream outputStream = visitor.getStream();

        KeyResult encryptor = getEncryptor();

        // The encryptor wraps the file stream and the filter wraps the encryptor, so bytes are
        // compressed first and then encrypted.
        if (encryptor != null)
            outputStream = encryptor.wrap(outputStream);

        if (filter != null) {
            outputStream = filter.transform(outputStream);
        }
        long startPos = outputStream.position();

        outputStream.write(this.buffer.toArray(), 0, (int) this.buffer.getLength());

        // A filter writes its last bytes when it is closed; closing a wrapper leaves the file
        // stream under it open.
        if (outputStream != visitor.getStream())
            outputStream.close();

        // Taken after the close, so the filter's final output is counted in the difference.
        long lengthInBytes = outputStream.position() - startPos;

        visitor.writeNewline();

        visitor.writeLine("endstream");

        visitor.endObject();

        this.lengthEntry.setSequenceNumber((int) lengthInBytes);
        this.lengthEntry.write(visitor);
    }

    public void writeString(String str) {
        writer.writeLine(str);
    }

    void writePair(String s, String value) {
        this.writer.writeFormatted(s, value);
    }

    void writeTriple(String s, String value, String extra) {
        this.writer.writeFormattedPair(s, value, extra);
    }

    void writeBytes(byte[] b, int offset, int count) {

        this.writer.writeBytes(b, offset, count);
    }

    void writeFloats(float[] numbers) {
        this.writer.writeFloatArray(numbers);
    }


    void beforeWrite(PdfXrefTable visitor) {

    }

    void writeOperator(String op) {
        this.writer.writeToken(op);
    }

    void writeOperatorPair(String op, String s) {
        this.writer.writeRawFormatted(op, s);
        this.writer.writeSpace();
    }

    void writeOperatorTriple(String op, String s, String extra) {
        this.writer.writeRawFormattedPair(op, s, extra);
        this.writer.writeSpace();
    }

    void writeName(String s) {
        this.writer.writeRaw(s);
    }

    ByteStream getBuffer() {
        return buffer;
    }

    PdfStage createFilter() {

        // When isEnabled returns true, no filter is used, whatever the size or settings.
        if (document.isEnabled()) {
            return null;
        }

        // short content is written uncompressed
        if(this.buffer.getLength() < 200) {
            return null;
        }

        // Type 0 means no filter, 1 FlateFilter, 2 LzwFilterOptions and 3 Ascii85Filter; any other
        // value falls through to IllegalStateException.
        int filterType = document.getSettings().getFilterType();

        switch (filterType) {
            case 3:

                return new Ascii85Filter();

            case 2:

                return new LzwFilterOptions();

            case 1:
                return new FlateFilter();

            case 0:
                return null;
        }

        throw new IllegalStateException("Unknown text compression filter type.");

    }

    PdfWriter2 getWriter() {
        return writer;
    }
}
