package pdf;

/**
 * The standard header of a Windows metafile, read after the placeable header when there is one.
 */
class WmfRecords {
    private int type;
    private int headerSize;
    private int version;
    private long size;
    private int objectCount;
    private long maxRecord;

    /**
     * Reads the 18 bytes of the header: type, header size in words, version, file size in words,
     * number of objects, largest record in words and the unused member count.
     */
    void read(BinaryReader reader) {
        type = reader.readUnsignedShort();
        headerSize = reader.readUnsignedShort();
        version = reader.readUnsignedShort();
        size = reader.readUnsignedInt();
        objectCount = reader.readUnsignedShort();
        maxRecord = reader.readUnsignedInt();
        reader.readUnsignedShort();
    }

    /**
     * The number of objects the metafile's object table must hold.
     */
    int getCount() {
        return objectCount;
    }

    int getType() {
        return type;
    }

    int getVersion() {
        return version;
    }

    long getSize() {
        return size;
    }
}
