package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * A {@link BinaryWritable} holding a type, an offset, flags and a length.
 */
class Spacing implements BinaryWritable {
    StyleNameBlock owner;
    short type;
    long offset;
    short flags;
    long length;

    /**
     * Creates an empty entry.
     */
    Spacing() {
    }

    /**
     * Reads the entry from the given reader.
     *
     * @param br BinaryReader from which to retrieve the data
     */
    Spacing(BinaryReader br) {
        // The fields are read as short, low int, short, low int.
        type = br.readShort();
        offset = br.readInt();
        flags = br.readShort();
        length = br.readInt();
    }

    /**
     * Writes the entry to the given writer.
     *
     * @param wr {@code BinaryWriter} wherein are stored data
     */
    @Override
    public void visit(BinaryWriter wr) {
        // The write order must match the reading constructor, or a record read and written back
        // changes its layout.
        wr.writeShort(type);
        wr.writeLowInt(offset);
        wr.writeShort(flags);
        wr.writeLowInt(length);
    }
}
