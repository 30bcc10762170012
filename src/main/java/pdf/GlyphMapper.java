package pdf;

import java.io.IOException;
import java.util.HashMap;

/**
 * Provides functionality for mapping characters to glyph indices and vice
 * versa.
 */
public class GlyphMapper {

    /**
     * Contains mappings from the characters to their position in
     * the embedded font file.
     */
    private CharMap charToGlyph;
    /**
     * Contains mappings from the standard glyph indices to their new
     * glyph position in the embedded font file. 
     */
    private CharMap glyphIndices;
    /**
     * The font to map for.
     */
    private FontInfo font;
    /**
     * Flag that indicates whether an OpenType font is written as it is.
     */
    private boolean useNative;

    /**
     * Constructs the mapper for a font.
     */
    public GlyphMapper(FontInfo font, boolean otfSupport) {
        this(font, otfSupport, false);
    }

    /**
     * Constructs the mapper for a font.
     */
    public GlyphMapper(FontInfo font, boolean otfSupport, boolean usePassthrough) {
        charToGlyph = new CharMap();
        glyphIndices = new CharMap();
        this.font = font;
        this.useNative = usePassthrough;
        if (!font.isOtf() && !otfSupport) {
            //Add default case to the mapping table.
            getGlyphId('\uFFFF');
        } else {
            initMappings();
        }
    }

    //Allocates all mappings from scratch.
    private void initMappings() {
        int segments = font.getReader().segCountX2 / 2;
        for (int i = 0; i < segments; i++) {
            int offset = font.getReader().startCodes[i];
            int length = font.getReader().endCodes[i];
            while (offset <= length) {
                char ch = (char) offset;
                GlyphInfo info = font.getEncoding().getGlyph(ch);
                charToGlyph.put(ch,
                        (info.getIndex()));
                offset++;
            }
        }
    }

    /**
     * Gets the position of the glyph of a character in the embedded font.
     * @param glyphIndex The character to search for.
     * @return The position, or -1 if the font has no glyph for it.
     */
    public int getGlyphId(char glyphIndex) {
        Object index = charToGlyph.get(glyphIndex);
        int result;
        if (index != null) {
            result = (Integer) index;
        } else {
            GlyphInfo ginfo =
                    font.getEncoding().getGlyph(glyphIndex);
            if (ginfo.getCode() == 0) {
                //Glyph not in font.
                return -1;
            }
            index = glyphIndices.get(ginfo.
                    getIndex());
            if (index != null) {
                //Get the position of the exsiting mapping.
                result = (Integer) index;
                charToGlyph.put(glyphIndex, result);
            } else {
                //Add a new mapping.
                result = glyphIndices.size();
                glyphIndices.put(
                        ginfo.getIndex(), result);
                charToGlyph.put(glyphIndex, result);
            }
        }
        return result;
    }

    /**
     * Gets the mapping table for the font glyphs.
     */
    public HashMap getMappingTable() {
        FontEncodingWriter writer = new FontEncodingWriter();
        return writer.buildMappingTable(font, glyphIndices,
                font.getUnitsPerEm());
    }

    /**
     * Writes the font.
     * @param output The output stream.
     * @param embed Indicates whether the font should be embedded.
     * @param subset Indicates whether the font should be subsetted.
     * @throws java.io.IOException 
     */
    public void write(ByteStream output, boolean embed, boolean subset) throws IOException {
        FontEncodingWriter writer = new FontEncodingWriter();
        if (font.isOtf() && useNative) {
            writer.writeFont(font, output);
        } else {
            writer.writeMappedFont(font, charToGlyph,
        glyphIndices, output, embed, subset);
        }
    }

    /**
     * Returns the char map.
     */
    public CharMap getCharMap() {
        return charToGlyph;
    }

    /**
     * Returns the font.
     */
    public FontInfo getFont() {
        return font;
    }
}
