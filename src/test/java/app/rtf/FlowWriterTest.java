package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

import pdf.ByteBuffer2;
import pdf.Encoding;

/**
 * Documents opened from HTML, WordML 2003, a POI .docx or an engine-written .doc, saved through
 * the flow-format writers, grouped by writer: WordML settings, HTML, the document clone, the
 * .docx table borders in each output, RTF list text, and a setting carried from one format into
 * another.
 */
public class FlowWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Saves the document in the format of the extension and returns the file written. */
    private File save(Document2 doc, String name) throws Exception {
        File out = new File(tmp.getRoot(), name);
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(name.substring(name.lastIndexOf('.'))));
        return out;
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String part(File zip, String name) throws Exception {
        try (FileSystem parts = FileSystems.newFileSystem(zip.toPath(), (ClassLoader) null)) {
            return new String(Files.readAllBytes(parts.getPath(name)), StandardCharsets.UTF_8);
        }
    }

    /** The package POI wrote, with settingsXml (when given) as its settings part. */
    private File docx(XWPFDocument d, String name, String settingsXml) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            d.write(out);
        }
        if (settingsXml != null)
            try (FileSystem zip = FileSystems.newFileSystem(file.toPath(), (ClassLoader) null)) {
                Files.write(zip.getPath("word/settings.xml"), settingsXml.getBytes(StandardCharsets.UTF_8));
            }
        return file;
    }

    /**
     * The RTF file as RtfTokenizer splits it: "{", "}", control words with their
     * parameter, and text.
     */
    private static List<String> rtfTokens(File rtf) throws Exception {
        RtfTokenizer tokenizer = new RtfTokenizer(new ByteBuffer2(Files.readAllBytes(rtf.toPath())));
        List<String> tokens = new ArrayList<String>();
        for (tokenizer.parse(); tokenizer.getToken().getType() != 5; tokenizer.parse()) {
            RtfLexer token = tokenizer.getToken();
            switch (token.getType()) {
                case 1:
                    boolean hasParameter = token.getBitPosition() > token.readBufferedText().length();
                    tokens.add(token.readBufferedText() + (hasParameter ? String.valueOf(token.getNumericValue()) : ""));
                    break;
                case 2: tokens.add("{"); break;
                case 3: tokens.add("}"); break;
                default:
                    token.setTextFrom(Encoding.getAscii());
                    tokens.add(token.getControlText());
            }
        }
        return tokens;
    }

    /** The tokens of each group that opens with the given control word, one string per group. */
    private static List<String> groups(List<String> tokens, String control) {
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < tokens.size(); i++) {
            if (!tokens.get(i).equals(control)) continue;
            StringBuilder group = new StringBuilder();
            for (int depth = 1, j = i; depth > 0 && j < tokens.size(); j++) {
                String t = tokens.get(j);
                depth += t.equals("{") ? 1 : t.equals("}") ? -1 : 0;
                group.append(t).append(' ');
            }
            found.add(group.toString().trim());
        }
        return found;
    }

    // WordML settings

    /** A compat option set before w:wpSpaceWidth: the width follows it as an element of its own. */
    @Test
    public void wordMlCompatWritesSpaceWidthAsElement() throws Exception {
        File in = WordMl.file(tmp, "<w:compat><w:printColBlack/></w:compat>", WordMl.p("", WordMl.r("Hello", false)));
        String xml = text(save(new Document2(in.getPath()), "out.xml"));
        assertTrue(xml, xml.contains("<w:compat><w:printColBlack/><w:wpSpaceWidth w:val=\"0\"/>"));
    }

    /** An HTML list saved as WordML: each list level carries its w:ilvl and w:tentative as attributes. */
    @Test
    public void htmlListSavedAsWordMl() throws Exception {
        File in = write("list.html", "<html><body><ol><li>First</li><li>Second</li></ol></body></html>");
        String xml = text(save(new Document2(in.getPath()), "list.xml"));
        assertTrue(xml, xml.contains("<w:lvl w:ilvl=\"0\" w:tentative=\"off\"><w:start "));
    }

    // HTML

    /** The engine's own .html of a padded table opens and is saved as .html, MHTML and EPUB again. */
    @Test
    public void htmlOfPaddedTableSavesAgain() throws Exception {
        File in = write("padded.html", "<html><body><table border=\"1\" cellpadding=\"6\">"
            + "<tr><td>A1</td><td>B1</td></tr><tr><td>A2</td><td>B2</td></tr></table></body></html>");
        File first = save(new Document2(in.getPath()), "first.html");
        assertTrue(text(first).contains("padding:4.5pt"));
        Document2 again = new Document2(first.getPath());
        String second = text(save(again, "second.html"));
        assertTrue(second, second.contains("padding:4.5pt") && second.contains(">B2<"));
        assertTrue(text(save(again, "second.mht")).contains("padding:4.5pt"));
        assertTrue(save(again, "second.epub").length() > 0);
    }

    /** Paragraph borders keep their sides: WordML top and left borders become CSS top and left. */
    @Test
    public void htmlParagraphBordersOnTheirSides() throws Exception {
        File in = WordMl.file(tmp,
            WordMl.p("<w:pBdr><w:top w:val=\"single\" w:sz=\"12\" w:space=\"0\" w:color=\"FF0000\"/></w:pBdr>", WordMl.r("Top", false))
            + WordMl.p("<w:pBdr><w:left w:val=\"double\" w:sz=\"12\" w:space=\"0\" w:color=\"0000FF\"/></w:pBdr>", WordMl.r("Left", false)));
        String html = text(save(new Document2(in.getPath()), "borders.html"));
        String top = html.substring(html.lastIndexOf("<p ", html.indexOf(">Top<")), html.indexOf(">Top<"));
        String left = html.substring(html.lastIndexOf("<p ", html.indexOf(">Left<")), html.indexOf(">Left<"));
        assertTrue(top, top.contains("border-top-style:solid") && top.contains("border-top-color:#ff0000"));
        assertFalse(top, top.contains("border-bottom") || top.contains("border-left"));
        assertTrue(left, left.contains("border-left-style:double") && left.contains("border-left-color:#0000ff"));
        assertFalse(left, left.contains("border-top") || left.contains("border-right"));
    }

    // Document clone

    /**
     * The clone copies the style table and the built-in properties (a title, the ones a save sets)
     * and saves as the source does.
     */
    @Test
    public void deepCloneSavesAsTheSource() throws Exception {
        File in = write("styled.html", "<html><head><title>T</title></head><body><h1>Title</h1><p>Body <b>bold</b></p>"
            + "<table border=\"1\"><tr><td>A1</td></tr></table></body></html>");
        Document2 doc = new Document2(in.getPath());
        String source = text(save(doc, "source.html"));
        Document2 clone = (Document2) doc.deepClone(true);
        assertNotSame(doc, clone);
        assertEquals(source, text(save(clone, "clone.html")));
    }

    /** A bullet of an HTML list is written in the list level's Symbol font. */
    @Test
    public void htmlBulletIsInTheSymbolFont() throws Exception {
        String html = text(save(new Document2(write("ul.html", "<ul><li>One</li></ul>").getPath()), "out.html"));
        String bullet = html.substring(html.lastIndexOf("<span", html.indexOf('\uf0b7')), html.indexOf('\uf0b7'));
        assertTrue(bullet, bullet.contains("font-family:Symbol"));
    }

    /** In EPUB too the bullet is written in the list level's Symbol font, the item text in its own. */
    @Test
    public void epubBulletIsInTheSymbolFont() throws Exception {
        File ul = write("ul.html", "<ul><li><span style=\"font-family:Arial\">One</span></li></ul>");
        String xhtml = part(save(new Document2(ul.getPath()), "out.epub"), "OEBPS/untitled.html");
        assertTrue(xhtml, xhtml.contains("font-family:Symbol; font-size:10pt\">\uf0b7<"));
        assertTrue(xhtml, xhtml.contains("font-family:Arial; font-size:10pt\">One<"));
    }

    // .docx table borders

    /** The table's and a cell's borders from a .docx reach HTML, WordML and RTF output. */
    @Test
    public void docxTableBordersInOutput() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(2, 2); // POI gives the table single w:tblBorders on every side
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) t.getRow(r).getCell(c).setText("AB".charAt(c) + "" + (r + 1));
        CTBorder top = t.getRow(0).getCell(0).getCTTc().addNewTcPr().addNewTcBorders().addNewTop();
        top.setVal(STBorder.DOUBLE);
        top.setSz(BigInteger.valueOf(24));
        top.setColor("FF0000");
        Document2 doc = new Document2(docx(d, "table.docx", null).getPath());

        String html = text(save(doc, "table.html"));
        String a1 = html.substring(html.indexOf("<td"), html.indexOf(">A1<"));
        assertTrue(a1, a1.contains("border-top-style:double") && a1.contains("border-top-color:#ff0000"));
        String b2 = html.substring(html.lastIndexOf("<td"), html.indexOf(">B2<"));
        assertTrue(b2, b2.contains("border-top-style:solid") && b2.contains("border-left-style:solid")
            && b2.contains("border-bottom-style:solid") && b2.contains("border-right-style:solid"));

        String xml = text(save(doc, "table.xml"));
        assertTrue(xml, xml.contains("<w:tblBorders><w:top w:val=\"single\""));
        assertTrue(xml, xml.contains("<w:tcBorders><w:top w:val=\"double\" w:sz=\"24\""));

        List<String> rtf = rtfTokens(save(doc, "table.rtf"));
        int cell = rtf.indexOf("\\clbrdrt");
        assertTrue(rtf.toString(), cell >= 0);
        assertEquals("\\brdrdb", rtf.get(cell + 1));
    }

    // RTF

    /** An HTML list saved as RTF: each item has its \listtext label, without an underline. */
    @Test
    public void htmlListSavedAsRtf() throws Exception {
        File in = write("list.html", "<html><body><p>Before</p><ul><li>One</li><li>Two</li></ul>"
            + "<ol><li>First</li><li>Second</li></ol></body></html>");
        List<String> tokens = rtfTokens(save(new Document2(in.getPath()), "list.rtf"));
        List<String> labels = groups(tokens, "\\listtext");
        assertEquals(labels.toString(), 4, labels.size());
        for (String label : labels) assertFalse(label, label.matches(".*\\\\ul\\w*.*"));
        assertTrue(labels.get(2), labels.get(2).contains(" 1. "));
        assertTrue(labels.get(3), labels.get(3).contains(" 2. "));
        for (String item : new String[] {"One", "Two", "First", "Second"}) assertTrue(item, tokens.contains(item));
    }

    // A setting read in one format, written by another

    /**
     * WordML 2003 settings saved as .docx, and through an engine-written .doc back to WordML: the
     * target screen size, form data, font subsets and the Word 97 line-break rule.
     */
    @Test
    public void wordMlSettingsReachDocxAndDoc() throws Exception {
        File in = WordMl.file(tmp, "<w:saveSubsetFonts/><w:saveFormsData/><w:targetScreenSz w:val=\"1024x768\"/>"
            + "<w:compat><w:useWord97LineBreakingRules/></w:compat>", WordMl.p("", WordMl.r("Hello", false)));
        Document2 doc = new Document2(in.getPath());
        File docx = save(doc, "settings.docx");
        assertTrue(part(docx, "word/settings.xml").contains("<w:useWord97LineBreakRules/>"));
        assertTrue(part(docx, "word/webSettings.xml").contains("<w:targetScreenSz w:val=\"1024x768\"/>"));

        String xml = text(save(new Document2(save(doc, "settings.doc").getPath()), "again.xml"));
        assertTrue(xml, xml.contains("<w:saveSubsetFonts/><w:saveFormsData/>"));
        assertTrue(xml, xml.contains("<w:targetScreenSz w:val=\"1024x768\"/>"));
    }

    /** The style pane's sort method and the quick-style lock read from a .docx, written as RTF. */
    @Test
    public void docxStyleSettingsWrittenAsRtf() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Hello");
        File in = docx(d, "styles.docx", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<w:settings xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
            + "<w:styleLockQFSet/><w:stylePaneSortMethod w:val=\"0004\"/></w:settings>");
        List<String> tokens = rtfTokens(save(new Document2(in.getPath()), "styles.rtf"));
        assertTrue(tokens.toString(), tokens.contains("\\stylelockqfset"));
        assertTrue(tokens.toString(), tokens.contains("\\stylesortmethod4"));
    }

    /** A .docx row holding only the merged-down cell of a zero-width column is saved as HTML. */
    @Test
    public void docxRowOfOnlyAZeroWidthMergedCellSavesAsHtml() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(2, 2);
        t.getCTTbl().addNewTblGrid().addNewGridCol().setW(BigInteger.ZERO);
        t.getCTTbl().getTblGrid().addNewGridCol().setW(BigInteger.valueOf(2000));
        t.getRow(0).getCell(1).setText("B1");
        t.getRow(1).getCtRow().removeTc(1);
        for (int r = 0; r < 2; r++) {
            CTTcPr cell = t.getRow(r).getCell(0).getCTTc().addNewTcPr();
            cell.addNewTcW().setW(BigInteger.ZERO);
            cell.addNewVMerge().setVal(r == 0 ? STMerge.RESTART : STMerge.CONTINUE);
        }
        String html = text(save(new Document2(docx(d, "zero.docx", null).getPath()), "zero.html"));
        assertTrue(html, html.contains(">B1<"));
    }
}
