package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteArrayUtils;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.Guid;
import pdf.StringUtil;
import pdf.MessageFormatter;
import java.io.ByteArrayOutputStream;

class HyperlinkRecord extends AbstractRecord
{
    private static byte[] headerGuid = new byte[] { (byte)0xd0, (byte)0xc9,
        (byte)0xea, (byte)0x79, (byte)0xf9, (byte)0xba, (byte)0xce, (byte)0x11,
        (byte)0x8c, (byte)0x82, 0x00, (byte)0xaa, 0x00, 0x4b, (byte)0xa9, 0x0b };

    private static byte[] urlMonikerGuid = new byte[] { (byte)0xe0, (byte)0xc9,
        (byte)0xea, (byte)0x79, (byte)0xf9, (byte)0xba, (byte)0xce, (byte)0x11,
        (byte)0x8c, (byte)0x82, 0x00, (byte)0xaa, 0x00, 0x4b, (byte)0xa9, 0x0b };

    private static byte[] fileMonikerGuid = new byte[] { 0x03, 0x03, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, (byte)0xc0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x46 };

    private String address;
    private String location;
    private String target;

    HyperlinkRecord(int recordType, int payloadSize)
    {
        super(recordType, payloadSize);
    }

    HyperlinkRecord(int recordType, String address, String location,
        String target)
    {
        super(recordType, 0);
        this.address = address;
        this.location = location;
        this.target = target;

        super.setRecordType(computeSize());
    }

    private void readFields(BinaryReader reader)
    {
        if (getRecordType() == 0)
            return;

        byte[] guid = reader.readBytes(16);
        int version = reader.readInt();

        if (version != 2)
            return;

        int flags = reader.readInt();

        if ((flags & 16) != 0)
            XmlException.readPrefixedUnicode(reader);

        if ((flags & 128) != 0)
            target = XmlException.readPrefixedUnicode(reader);

        if ((flags & 1) != 0)
        {
            String str = null;

            if ((flags & 256) != 0)
                str = XmlException.readPrefixedUnicode(reader);
            else
            {
                guid = reader.readBytes(16);

                if (ByteArrayUtils.arraysEqual(guid, urlMonikerGuid))
                    str = readAnsiString(reader);
                else if (ByteArrayUtils.arraysEqual(guid, fileMonikerGuid))
                    str = readFileMoniker(reader);
                else
                    throw new IllegalStateException(
                        MessageFormatter.format(
                            "Unknown hyperlink format. Moniker GUID is {0}.",
                            new Object[] { new Guid(guid).toString() }));
            }

            address = str;
        }

        if ((flags & 8) != 0)
            location = XmlException.readPrefixedUnicode(reader);

        if ((flags & 32) != 0)
            reader.readBytes(16);

        if ((flags & 64) != 0)
            reader.readBytes(8);
    }

    /** Reads a string and cuts it off at the first null character. */
    private static String readAnsiString(BinaryReader reader)
    {
        String address = XmlException.readString(reader);
        int index = address.indexOf('\u0000');

        if (index >= 0)
            address = address.substring(0, index + 0);

        return address;
    }

    /** Reads a file moniker; an optional trailing block overrides the path. */
    private static String readFileMoniker(BinaryReader reader)
    {
        reader.skip();

        String url = XmlException.readPrefixedCp1252(reader);

        reader.skip();
        reader.skip();

        for (int i = 0; i < 5; i++)
            reader.readInt();

        if (reader.readInt() > 0)
        {
            int length = reader.readInt();
            reader.skip();
            byte[] bytes = readBlock(reader, length);
            return Encoding.getUnicode().getString(bytes);
        }

        return url;
    }

    /** Reads up to length bytes in portions, stopping where the data ends. */
    private static byte[] readBlock(BinaryReader reader, int length)
    {
        if (length < 0)
            throw new IllegalStateException("Invalid hyperlink path length.");

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int remaining = length;

        while (remaining > 0)
        {
            int wanted = Math.min(remaining, 8192);
            byte[] chunk = reader.readBytes(wanted);

            if (chunk == null || chunk.length == 0)
                break;

            result.write(chunk, 0, chunk.length);
            remaining -= chunk.length;

            if (chunk.length < wanted)
                break;
        }

        return result.toByteArray();
    }

    private int computeSize()
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        write(new BinaryWriter(buffer));
        return (int)buffer.getLength();
    }

    @Override
    void read(BinaryReader reader)
    {
        int startOfPayload = (int)reader.getInput().position();

        try
        {
            readFields(reader);
        }
        finally
        {
            int endOfPayload = startOfPayload + getRecordType();
            reader.getInput().seek(endOfPayload);
        }
    }

    @Override
    void write(BinaryWriter writer)
    {
        writer.writeBytes(headerGuid);
        writer.writeInt(2); // Version.

        int flagsPosition = (int)writer.getOutput().position();
        int flags = 0;
        writer.writeInt(0); // Reserve space for flags.

        if (StringUtil.hasText(target))
        {
            XmlException.writePrefixedUnicode(target,
                writer);
            flags |= 128;
        }

        if (StringUtil.hasText(address))
        {
            writer.writeBytes(urlMonikerGuid);
            XmlException.writePrefixedCp1252(address, writer);
            flags |= 1 | 2;
        }

        if (StringUtil.hasText(location))
        {
            XmlException.writePrefixedUnicode(location,
                writer);
            flags |= 8;
        }

        int currentPosition = (int)writer.getOutput().position();
        writer.getOutput().seek(flagsPosition);
        writer.writeInt(flags);
        writer.getOutput().seek(currentPosition);
    }

    String getLocation()
    {
        return location;
    }

    String getAddress()
    {
        return address;
    }

    String getTarget()
    {
        return target;
    }
}
