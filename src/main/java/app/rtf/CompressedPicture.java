/*
 * Holds picture bytes for image types whose code offset is 5, 6 or 7, either given to the
 * constructor or read from a stream. readBody notes where the image bytes lie and skips past them,
 * leaving a PictureStream that toBytes uses to load them on first request. writeBody calls
 * toBytes, so bytes that were never loaded are read before they are written.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.Guid;

// Picture data stored in a compressed image format
class CompressedPicture extends PictureData2
{
    private int formatType;
    private byte[] imageData;
    private PictureStream decoder;

    CompressedPicture()
    {
    }

    CompressedPicture(Guid key, byte[] bytes, int formatType)
    {
        super(key);
        this.formatType = formatType;

        setFormat(pdf.ByteSlicer.detectFormat(bytes));
        int code = getCodeOffset();

        // Any other code offset is rejected before the bytes are stored.
        if (code != 5 && code != 6 && code != 7)
            throw new IllegalStateException("Not expected other image formats here.");

        imageData = bytes;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        int offset = (int)reader.getStream().position();
        readFrom(reader);
        formatType = reader.readUnsignedByte() & 0xff;
        int bytesRead = (int)reader.getStream().position() - offset;
        // The header size covers the whole record, so subtracting what readFrom and the format
        // byte consumed leaves the length of the image bytes.
        int sizeLeft = getHeader().getSize() - bytesRead;

        // The stream keeps this reader and position, so the reader must still be readable when
        // toBytes is first called.
        decoder = this.new PictureStream(reader,
            (int)reader.getStream().position(), sizeLeft, getCodeOffset());

        // Bytes decoding is performed at later moment when needed...
        reader.getStream().seek(offset + getHeader().getSize());
    }

    @Override
    protected void writeBody(BinaryWriter writer)
    {
        writeTo(writer);

        writer.writeByte((byte)formatType);

        toBytes();

        // For code offset 7 the first 14 bytes of the array are left out, so a 100-byte array
        // writes 86 bytes.
        if (getCodeOffset() == 7)
            writer.writeBytesRange(imageData, 14, imageData.length - 14);
        else 
            writer.writeBytes(imageData);
    }

    @Override
    int getFormatCode()
    {
        return formatType;
    }

    @Override
    byte[] toBytes()
    {
        // Decoding happens at most once, and the result is kept in imageData.
        if (imageData == null && decoder != null)
            imageData = decoder.decode();

        return imageData;
    }

    private class PictureStream
    {
        private int formatCode;
        private BinaryReader reader;
        private int offset;
        private int size;

        PictureStream(BinaryReader reader, int offset, int size, int formatCode)
        {
            this.reader = reader;
            this.offset = offset;
            this.size = size;
            this.formatCode = formatCode;
        }

        byte[] decode()
        {
            // Seeking first makes decode independent of where the shared reader was left, though
            // it also moves that reader.
            reader.getStream().seek(offset);

            if (formatCode == 7)
            {
                return ByteSlicer.slice(reader, size);
            }

            return reader.readBytes(size);
        }
    }
}
