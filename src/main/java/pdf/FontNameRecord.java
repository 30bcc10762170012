package pdf;

import java.nio.charset.StandardCharsets;

/**
 * A font of a metafile's object table, as a CreateFontIndirect record gives it: height, weight,
 * italic flag, character set and face name.
 */
class FontNameRecord implements Record {
    private int handle;
    private int height;
    private int weight;
    private boolean italic;
    private int charset;
    private String name = "";

    /**
     * Reads the 18 bytes of metrics and flags, then the face name of at most 32 bytes, which ends
     * at its first zero byte.
     */
    void readParams(DataInputReader reader) {
        height = reader.readShort();
        reader.readShort(); // width
        reader.readShort(); // escapement
        reader.readShort(); // orientation
        weight = reader.readShort();
        byte[] flags = reader.readBytes(8);
        italic = flags[0] != 0;
        charset = flags[3] & 0xFF;
        byte[] face = reader.readBytes(32);
        int end = 0;
        while (end < face.length && face[end] != 0) {
            end++;
        }
        name = new String(face, 0, end, StandardCharsets.ISO_8859_1);
    }

    @Override
    public int getHandle() {
        return handle;
    }

    @Override
    public void setHandle(int handle) {
        this.handle = handle;
    }

    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    int getHeight() {
        return height;
    }

    int getWeight() {
        return weight;
    }

    boolean isItalic() {
        return italic;
    }

    /**
     * The character set code of the face (0 ANSI, 2 symbol, 128 Shift-JIS ...); 0 by default.
     */
    int getCharset() {
        return charset;
    }
}
