package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.TreeMap;

/**
 * A composite (Type0) PDF font: text is written as two-byte glyph positions (Identity-H) of one
 * descendant CID font. Subtype 2 embeds a TrueType subset (CIDFontType2), subtypes 0 and 1 the
 * CFF outlines of an OpenType font (CIDFontType0).
 */
class FontObject extends BaseFont {
    private final GlyphMapper mapper;

    FontObject(DocumentContext document, int flags, FontInfo metrics, int subtype) {
        super(document, flags, metrics, subtype);
        // A TrueType subset numbers glyphs by first use; CFF data keeps the font's own indices.
        mapper = subtype == 2 ? new GlyphMapper(metrics, false) : new GlyphMapper(metrics, true, true);
    }

    /**
     * Writes each character as the big-endian position of its glyph, escaped for a literal
     * string. Returns true when the text is only whitespace.
     */
    boolean writeText(String text, PdfWriter2 writer) {
        boolean blank = true;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int glyph = Math.max(0, mapper.getGlyphId(ch));
            writer.writeByte((byte) (glyph >> 8));
            writer.writeByte((byte) glyph);
            blank &= Character.isWhitespace(ch);
        }
        return blank;
    }

    @Override
    public void writeData(ByteStream stream) throws IOException {
        mapper.write(stream, true, true);
    }

    @Override
    public void write(PdfXrefTable table) throws IOException, ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        DescendantFont descendant = new DescendantFont(document);
        ToUnicodeMap toUnicode = new ToUnicodeMap(document);

        table.beginObject(this);
        table.beginDict();
        table.writeKeyValue("/Type", "/Font");
        table.writeKeyValue("/Subtype", "/Type0");
        table.writeKeyValue("/BaseFont", "/" + getName());
        table.writeKeyValue("/Encoding", "/Identity-H");
        table.writeKeyValue("/DescendantFonts", "[" + descendant.getReference() + "]");
        table.writeKeyValue("/ToUnicode", toUnicode.getReference());
        table.endDict();
        table.endObject();

        descendant.write(table);
        toUnicode.write(table);
    }

    /**
     * Glyph position to width in thousandths of an em, in position order.
     */
    private TreeMap widths() {
        TreeMap result = new TreeMap();
        CharMap chars = mapper.getCharMap();
        for (int i = 0; i < chars.size(); i++) {
            int ch = ((Integer) chars.keyAt(i)).intValue();
            int advance = metrics.getEncoding().getGlyph((char) ch).getAdvanceWidth();
            result.put(Integer.valueOf(chars.valueAt(i)), Integer.valueOf(scale(advance)));
        }
        return result;
    }

    /**
     * The CID font under the Type0 font: its widths and its descriptor with the font program.
     */
    private class DescendantFont extends PdfObject {
        DescendantFont(DocumentContext context) {
            super(context);
        }

        @Override
        public void write(PdfXrefTable table) throws IOException, ClassNotFoundException, IllegalAccessException,
                NoSuchMethodException, InvocationTargetException {
            CidFontDescriptorWriter descriptor = new CidFontDescriptorWriter(document, FontObject.this);
            StringBuilder w = new StringBuilder("[");
            for (Object entry : widths().entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) entry;
                w.append(e.getKey()).append(" [").append(e.getValue()).append("] ");
            }
            w.append("]");

            table.beginObject(this);
            table.beginDict();
            table.writeKeyValue("/Type", "/Font");
            table.writeKeyValue("/Subtype", getSubtype() == 2 ? "/CIDFontType2" : "/CIDFontType0");
            table.writeKeyValue("/BaseFont", "/" + getName());
            table.writeKeyValue("/CIDSystemInfo", "<</Registry (Adobe) /Ordering (Identity) /Supplement 0>>");
            table.writeKeyValue("/FontDescriptor", descriptor.getReference());
            table.writeKeyValue("/W", w.toString());
            if (getSubtype() == 2) {
                table.writeKeyValue("/CIDToGIDMap", "/Identity");
            }
            table.endDict();
            table.endObject();

            descriptor.write(table);
        }
    }

    /**
     * The CMap that maps glyph positions back to Unicode, for text extraction.
     */
    private class ToUnicodeMap extends PdfStream {
        ToUnicodeMap(DocumentContext context) {
            super(context);
        }

        @Override
        public void write(PdfXrefTable table) throws IOException, ClassNotFoundException, IllegalAccessException,
                NoSuchMethodException, InvocationTargetException {
            TreeMap unicode = new TreeMap();
            CharMap chars = mapper.getCharMap();
            for (int i = 0; i < chars.size(); i++) {
                unicode.put(Integer.valueOf(chars.valueAt(i)), chars.keyAt(i));
            }
            writeString("/CIDInit /ProcSet findresource begin 12 dict begin begincmap");
            writeString("/CIDSystemInfo <</Registry (Adobe) /Ordering (UCS) /Supplement 0>> def");
            writeString("/CMapName /Adobe-Identity-UCS def /CMapType 2 def");
            writeString("1 begincodespacerange <0000> <FFFF> endcodespacerange");
            Object[] keys = unicode.keySet().toArray();
            // A bfchar block holds at most 100 entries.
            for (int start = 0; start < keys.length; start += 100) {
                int end = Math.min(keys.length, start + 100);
                writeString((end - start) + " beginbfchar");
                for (int i = start; i < end; i++) {
                    writeString(String.format("<%04X> <%04X>", keys[i], unicode.get(keys[i])));
                }
                writeString("endbfchar");
            }
            writeString("endcmap CMapName currentdict /CMap defineresource pop end end");
            super.write(table);
        }
    }
}
