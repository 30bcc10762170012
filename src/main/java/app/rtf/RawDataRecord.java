/*
 * An image record whose body is kept as raw bytes. readBody takes exactly the header's length, and
 * writeBody writes the same bytes back without parsing them.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class RawDataRecord extends ImageRecord
{
    @Override
    protected void readBody(BinaryReader reader)
    {
        data = reader.readBytes(getHeader().getLength());
    }

    @Override
    protected void writeBody(BinaryWriter writer)
    {
        writer.writeBytes(data);
    }

    private byte data[];
}
