package pdf;

/**
 * One section of a property set: its format identifier and its bytes, which start with the
 * section's own length (a 4-byte little-endian value that counts itself). The properties inside
 * are kept as read, so a section is written back unchanged.
 */
public class PropertyItem {
    private final PdfName formatId;
    private final byte[] data;

    /**
     * Reads the section at the reader's position.
     */
    public PropertyItem(PdfName formatId, BinaryReader reader) {
        this.formatId = formatId;
        int size = reader.readInt32();
        byte[] rest = reader.readBytes(Math.max(size - 4, 0));
        data = new byte[rest.length + 4];
        StringUtil.putInt(rest.length + 4, data, 0);
        System.arraycopy(rest, 0, data, 4, rest.length);
    }

    public PdfName getFormatId() {
        return formatId;
    }

    /**
     * The section's bytes, its length first.
     */
    public byte[] serialize() {
        return data.clone();
    }
}
