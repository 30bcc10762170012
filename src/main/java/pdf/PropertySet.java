package pdf;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents a set of properties for the object.
 */
public class PropertySet {
    /**
     * The class identifier of the container.
     */
    private Guid header;
    /**
     * All items, contained in the collection.
     */
    private ArrayList items;

    /**
     * Constructs an empty Property Set.
     */
    public PropertySet() {
        this.header = Guid.EMPTY;
        items = new ArrayList();
    }

    /**
     * Constructs a property set from InputStream. The given stream must provide
     * the property sets information in line with the current storage format.
     * @param stream The stream to read from.
     * @throws java.io.IOException
     */
    public PropertySet(ByteStream stream) throws IOException {
        this.header = Guid.EMPTY;
        items = new ArrayList();
        stream.setOffset(0);
        //The current format of property sets is as follows:
        /*
         * Byte order  (2 bytes)
         * Version  (2 bytes): Must be 0.
         * System Identifier (4 bytes)
         * CLSID (16 bytes)
         * Entries (4 bytes): The number of items, stored as a dword.
         * Offsets (20 bytes per entry): A list of property set identifiers
         *                               and their locations.
         *                               The identifier takes 16 bytes.
         *                               The location from the beginning of
         *                               the byte stream is stored as a DWORD.
         */
        BinaryReader reader = new BinaryReader(stream, Encoding.getUnicode());
        //Now we fill the header.
        //Skip the byte order.
        reader.readUnsignedShort();
        //Only version 0 is supported.
        if ((reader.readUnsignedShort() & 0xffff) != 0) {
            throw new UnsupportedOperationException("Cannot read property set in this format.");
        }
        //Skip System Identifier
        reader.readUnsignedInt();
        //Read CLSID
        this.header = new Guid(reader.readBytes(16));
        //Get the numberof entries.
        int len = reader.readInt();
        int[] ids = new int[len];
        Guid[] names = new Guid[len];
        
        for (int i = 0; i < len; i++) {
            //Read the identifier of the given property set.
            names[i] = new Guid(reader.readBytes(16));
            //Get the location of the given property set.
            ids[i] = reader.readInt();
        }
        //Read each property set from its location.
        for (int i = 0; i < len; i++) {
            reader.getStream().seek(ids[i]);
            ListUtils.append(items, new PropertyItem(names[i], reader));
        }
        
    }

    /**
     * Gets all property items defined for the property set.
     * @return The list of {@link PropertyItem} instances.
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * Writes the content of the stream.
     * @param output The output stream to write to.
     * @throws java.io.IOException
     */
    public void write(ByteStream output) throws IOException {
        BinaryWriter writer = new BinaryWriter(output, Encoding.getUnicode());
        //Write the header.
        //Byte order
        writer.writeShortFromInt(0xFFFE);
        //Version
        writer.writeShortFromInt(0);
        //System identifier.
        writer.writeLowInt((2L << 16) | 0x0105);
        //CLSID, 16 bytes.
        writer.writeBytes(header.toByteArray());
        //Entries
        writer.writeInt(items.size());
        //Save the location from where we will start writing the actual values.
        int location = (int)output.getOffset() + 
                (items.size() * 20);
        ByteBuffer2 buffer = new ByteBuffer2();
        //Write the offsets.
        for (int i = 0; i < items.size(); i++) {
            PropertyItem prop = (PropertyItem)items.get(i);
            writer.writeBytes(prop.getFormatId().toByteArray());
            writer.writeInt((int)buffer.getLength() + location);
            byte[] data = prop.serialize();
            buffer.write(data, 0, data.length);
        }
        output.write(buffer.getBuffer(), 0, (int)buffer.getLength());
    }
}
