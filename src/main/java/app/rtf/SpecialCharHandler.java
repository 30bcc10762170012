/*
 * Walks a document's text and records which characters each font needs. Text nodes and refreshed
 * paragraph labels go to a CachedFontRenderer built over the document's font table. Fields, frames
 * and images resolve a font through that table and feed each character to a GlyphMapper. One
 * GlyphMapper is kept per font under a lowercase file name made unique across fonts, and getTable
 * hands out the resulting name-to-mapper map.
 */
package app.rtf;

import java.util.HashMap;
import pdf.NameKeyedMap;
import pdf.FontInfo;
import pdf.GlyphMapper;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.ResolvedValueProvider;

/**
 * visit(Document2) must run before any other visit, because it creates the writer, table and name
 * maps the other methods use.
 */
class SpecialCharHandler extends RecordVisitor implements ElementVisitor {
    private TextRunEmitter writer;
    private NameKeyedMap table;
    private HashMap namesByObject;
    private HashMap nameCounts;
    private ResolvedValueProvider source;

    /**
     * Returns the mapper cached under the font's unique name, creating and storing one on first
     * use so that repeated fonts share it.
     */
    private GlyphMapper fileForObject(FontInfo fontInfo) {
        String s = uniqueNameFor(fontInfo);
        GlyphMapper glyphMapper = (GlyphMapper) table.get(s);
        if (glyphMapper == null) {
            glyphMapper = new GlyphMapper(fontInfo, false);
            table.put(s, glyphMapper);
        }
        return glyphMapper;
    }

    private String uniqueNameFor(FontInfo fontInfo) {
        String s = (String) namesByObject.get(fontInfo);
        if (s == null) {
            // A font seen for the first time gets its lowercased file name. The first holder of a
            // name stores a null count and keeps the name unchanged. Later fonts with the same
            // name count up from 1, so a third font named font.ttf gets index 2, formatted with
            // the base name and the extension.
            s = PathUtil.getFileName(fontInfo.getFileName()).toLowerCase();
            int nameIndex;
            if (nameCounts.containsKey(s)) {
                Object count = nameCounts.get(s);
                if (count == null) {
                    nameIndex = 1;
                } else {
                    nameIndex = ((Integer) count).intValue() + 1;
                }
                nameCounts.put(s, Integer.valueOf(nameIndex));
            } else {
                nameCounts.put(s, null);
                nameIndex = 0;
            }
            if (nameIndex != 0) {
                s = MessageFormatter.format("{0}_{1}{2}", PathUtil.getBaseName(s), Integer.valueOf(nameIndex), PathUtil.getExtension(s));
            }
            namesByObject.put(fontInfo, s);
        }
        return s;
    }

    private void writeCharsAsText(TextProperties3 props, String s, int index) {
        GlyphMapper glyphMapper = fileForObject(source.resolveFont(props.getFontName(index), props.getFontStyle(), null));
        for (int charIndex = 0; charIndex < s.length(); charIndex++) {
            // Each character goes to getGlyphId; the returned ids are not used here.
            glyphMapper.getGlyphId(s.charAt(charIndex));
        }
    }

    @Override
    public int visit(TextNode node) {
        if (node.getText().length() != 0) {
            writer.writeText(node.getText(), node.getFontHelper());
        }
        return 0;
    }

    @Override
    public void visitParagraph(TextProperties3 props) {}

    @Override
    public void visitField(TextProperties3 props, String s, int index) {
        writeCharsAsText(props, s, index);
    }

    @Override
    public int visitLeave(ParagraphElement paragraph) {
        if (paragraph.needsRefresh()) {
            writer.writeText(paragraph.getBorderCache().getLabel(), paragraph.getBorderCache().getStyleCache());
        }
        return 0;
    }

    @Override
    public int visit(Document2 document) {
        writer = new CachedFontRenderer(this, document.getTextStyles().getTable());
        table = new NameKeyedMap();
        namesByObject = new HashMap<>();
        nameCounts = new HashMap<>();
        source = document.getTextStyles().getTable();
        return 0;
    }

    @Override
    public void visitTable(TextProperties3 props) {}

    @Override
    public void visitRow(TextProperties3 props) {}

    @Override
    public void visitCell(TextProperties3 props) {}

    @Override
    public void visitFrame(TextProperties3 props) {
        // Frames and images each pass a single character, U+2011 for frames and U+00AD for images,
        // with font index 3.
        writeCharsAsText(props, MessageFormatter.repeat('\u2011', 1), 3);
    }

    @Override
    public void visitImage(TextProperties3 props) {
        writeCharsAsText(props, MessageFormatter.repeat('\u00ad', 1), 3);
    }

    @Override
    public void visitLink(TextProperties3 props) {}

    @Override
    public void visitNote(TextProperties3 props) {}

    NameKeyedMap getTable() {
        return table;
    }
}
