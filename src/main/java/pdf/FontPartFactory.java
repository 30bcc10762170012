package pdf;

import java.io.IOException;

/**
 * Creates an appropriate <code>PackagePart</code> instance for a font.
 *
 * @see PackagePart
 * @see GlyphMapper
 * @see StringUtil
 */
class FontPartFactory {


    /**
     * The whole font is serialized to bytes first, because its header is rewritten in place.
     */
    public static PackagePart createPart(GlyphMapper source, String guidName) throws IOException {
        byte[] b;
        ByteBuffer2 s = new ByteBuffer2();
        try {
            source.write(s, true, false);
            b = StringUtil.toBytes(s);
        } finally {
            s.close();
        }
        return buildPart(b, guidName);
    }

    /**
     * Use a GUID string as the key to XOR the first 32 bytes of the font data.
     */
    private static PackagePart buildPart(byte[] data, String guidName) {
        xorFontHeader(data, guidName);
        PackagePart result = new PackagePart(guidName, "application/vnd.ms-package.obfuscated-opentype");
        result.getStream().write(data, 0, data.length);
        return result;
    }

    /**
     * The part name's base name must parse as a GUID, and its 16 bytes in the order the text
     * spells them become the key.
     */
    private static byte[] parseGuidKey(String guidName) {
        String sid = PathUtil.getBaseName(guidName);
        java.util.UUID stringGuid = java.util.UUID.fromString(sid);
        return java.nio.ByteBuffer.allocate(16).putLong(stringGuid.getMostSignificantBits()).putLong(stringGuid.getLeastSignificantBits()).array();
    }

    private static byte[] xorFontHeader(byte[] data, String guidName) {
        byte[] key = parseGuidKey(guidName);
        for (int i = 0; i < 32; i++) {
            // The key is read from its last byte backwards and repeats. With 16 bytes, both i=0
            // and i=16 use key[15]. The data must be at least 32 bytes, and applying this twice
            // restores it.
            int ix = key.length - i % key.length - 1;
            byte b = data[i];
            data[i] = (byte) (key[ix] ^ b);
        }
        return data;
    }

}
