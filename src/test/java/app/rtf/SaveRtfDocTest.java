package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocDefaults;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSpacing;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STLineSpacingRule;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STOnOff;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.StylesDocument;
import pdf.ByteBuffer2;

/**
 * Saving RTF (format 30) and binary .doc (format 10) through saveWithFormat: the RTF read back with
 * the engine's tokenizer, the .doc opened again with new Document2(fileName).
 */
public class SaveRtfDocTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A document from the blank template: two paragraphs, a bold run, a 2x2 table, a last paragraph. */
    private static Document2 made() throws Exception
    {
        Document2 doc = new Document2();
        PackageWriter w = new PackageWriter(doc);
        w.appendText("First paragraph with ");
        w.setBold(true);
        w.appendText("bold words");
        w.setBold(false);
        w.appendText(" in it.");
        w.addBreak(0, false); // 0: a paragraph break
        w.appendText("Second paragraph.");
        w.addBreak(0, false);
        w.getSection(); // starts the table; endSection ends a row
        for (String cell : new String[] {"A1", "B1", null, "A2", "B2"})
        {
            if (cell == null) { w.endSection(); continue; }
            w.startParagraph();
            w.appendText(cell);
        }
        w.endTable();
        w.appendText("Last paragraph.");
        return doc;
    }

    /** The same content as made(), hand-written as WordprocessingML 2003. */
    private static final String WORDML = WordMl.p("", WordMl.r("First paragraph with ", false)
        + WordMl.r("bold words", true) + WordMl.r(" in it.", false)) + WordMl.p("", WordMl.r("Second paragraph.", false))
        + WordMl.table(1440, 2, WordMl.row(1440, WordMl.r("A1", false), WordMl.r("B1", false))
            + WordMl.row(1440, WordMl.r("A2", false), WordMl.r("B2", false)))
        + WordMl.p("", WordMl.r("Last paragraph.", false));

    /** Saves made() and the hand-written document opened (each checked first) in the format. */
    private File[] saveBoth(int format) throws Exception
    {
        Document2[] docs = {made(), new Document2(WordMl.file(folder, WORDML).getPath())};
        File[] files = new File[docs.length];
        for (int i = 0; i < docs.length; i++)
        {
            checkModel(docs[i]);
            files[i] = folder.newFile();
            docs[i].saveWithFormat(files[i].getPath(), format);
        }
        return files;
    }

    /**
     * The body of an RTF file as the engine's tokenizer reads it, destination groups left out:
     * its text, bold text in brackets, each paragraph end a line break, each cell end | and each
     * row end /.
     */
    private static String rtfText(File file) throws Exception
    {
        ControlWordHandler3 t = new ControlWordHandler3(new ByteBuffer2(Files.readAllBytes(file.toPath())));
        List<String> destinations = Arrays.asList("\\*", "\\fonttbl", "\\colortbl", "\\stylesheet", "\\info");
        List<String> marks = Arrays.asList("\\par", "\n", "\\cell", "|", "\\row", "/");
        StringBuilder text = new StringBuilder();
        Deque<Boolean> bold = new ArrayDeque<Boolean>(Collections.singleton(false));
        int skipped = 0; // the depth inside a destination group
        boolean groupStart = false;
        for (t.parse(); t.getToken().getType() != 5; t.parse())
        {
            RtfLexer token = t.getToken();
            String word = token.getType() == 1 ? token.readBufferedText() : null;
            if (token.getType() == 2) { bold.push(bold.peek()); skipped += skipped > 0 ? 1 : 0; }
            if (token.getType() == 3) { bold.pop(); skipped -= skipped > 0 ? 1 : 0; }
            if (groupStart && destinations.contains(word)) skipped = 1;
            groupStart = token.getType() == 2;
            if (skipped > 0) continue;
            if ("\\b".equals(word)) { bold.pop(); bold.push(token.isOn()); }
            if (marks.indexOf(word) % 2 == 0) text.append(marks.get(marks.indexOf(word) + 1));
            if (token.getType() == 4) text.append(bold.peek() ? "[" + token.getControlText() + "]" : token.getControlText());
        }
        return text.toString();
    }

    @Test
    public void savesRtfThatTheTokenizerReadsBack() throws Exception
    {
        for (File out : saveBoth(30))
        {
            String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII);
            assertTrue(rtf, rtf.startsWith("{\\rtf1"));
            // Each row is ended once, after its last cell.
            assertEquals("First paragraph with [bold words] in it.\nSecond paragraph.\nA1|B1|/A2|B2|/Last paragraph.\n",
                rtfText(out));
        }
    }

    @Test
    public void savesDocAndOpensItAgain() throws Exception
    {
        for (File out : saveBoth(10))
        {
            // A compound file with the text as two-byte characters from offset 2048 of its
            // WordDocument stream, and the tables in the 1Table stream.
            byte[] text = new byte[2 * 20];
            try (POIFSFileSystem fs = new POIFSFileSystem(out);
                 InputStream in = fs.createDocumentInputStream("WordDocument"))
            {
                assertTrue(fs.getRoot().hasEntry("1Table"));
                assertEquals(2048, in.skip(2048));
                assertEquals(text.length, in.read(text));
            }
            assertEquals("First paragraph with", new String(text, StandardCharsets.UTF_16LE));
            Document2 back = new Document2(out.getPath());
            assertEquals(10, back.getCompatibilityMode());
            checkModel(back);
        }
    }

    /** A formatting restriction (w:documentProtection w:formatting) saved as .doc is there when the .doc is opened again. */
    @Test
    public void docKeepsTheFormattingRestriction() throws Exception
    {
        File doc = folder.newFile("locked.doc");
        new Document2(WordMl.file(folder, "<w:documentProtection w:edit=\"read-only\" w:formatting=\"on\" w:enforcement=\"on\"/>",
            WordMl.p("", WordMl.r("Text", false))).getPath()).saveWithFormat(doc.getPath(), 10);
        assertTrue(new Document2(doc.getPath()).getFillSettings().protection.isFormattingRestricted());
    }

    /** Each font name of a .doc's font table is read back whole: the HTML of a reopened .doc names them. */
    @Test
    public void docFontNamesReadBackWhole() throws Exception
    {
        XWPFDocument d = new XWPFDocument();
        XWPFNumbering numbering = d.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(CTAbstractNum.Factory.parse(
            "<w:abstractNum xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" w:abstractNumId=\"0\">"
            + "<w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"bullet\"/><w:lvlText w:val=\"\uf0b7\"/>"
            + "<w:rPr><w:rFonts w:ascii=\"Symbol\" w:hAnsi=\"Symbol\"/></w:rPr></w:lvl></w:abstractNum>"))));
        XWPFParagraph item = d.createParagraph();
        item.setNumID(numId);
        item.createRun().setText("One");
        item.getRuns().get(0).setFontFamily("Arial");
        File docx = folder.newFile("bullets.docx"), doc = folder.newFile("bullets.doc"), html = folder.newFile("bullets.html");
        try (OutputStream out = new FileOutputStream(docx)) { d.write(out); }
        new Document2(docx.getPath()).saveWithFormat(doc.getPath(), 10);
        new Document2(doc.getPath()).saveWithFormat(html.getPath(), DocumentLoader3.formatForExtension(".html"));
        Set<String> families = new TreeSet<String>();
        Matcher m = Pattern.compile("font-family:([^;\"]*)").matcher(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
        while (m.find()) families.add(m.group(1));
        assertEquals("[Arial, Symbol]", families.toString());
    }

    /** Text with no font of its own is read in the default font, not in the bullets' font met first. */
    @Test
    public void docPlainTextReadsInTheDefaultFont() throws Exception
    {
        File html = folder.newFile("list.html"), doc = folder.newFile("list.doc");
        Files.write(html.toPath(), "<html><body><ul><li>One</li><li>Two</li></ul><p>Plain text</p></body></html>".getBytes(StandardCharsets.UTF_8));
        new Document2(html.getPath()).saveWithFormat(doc.getPath(), 10);
        Range range;
        try (InputStream in = new FileInputStream(doc)) { range = new HWPFDocument(in).getRange(); }
        CharacterRun plain = range.getParagraph(range.numParagraphs() - 1).getCharacterRun(0);
        assertEquals("Plain text", plain.text().trim());
        assertEquals(FormatProperties.getRawProperty(230), plain.getFontName());
    }

    /**
     * A .docx whose paragraph defaults (w:pPrDefault) set 1.15 line spacing saves as .doc with that spacing; its run
     * defaults (w:rPrDefault, 14 pt) give way to the Normal style's own run properties (10 pt, bold).
     */
    @Test
    public void docxDefaultsSaveAsDocUnderTheNormalStyle() throws Exception
    {
        XWPFDocument d = new XWPFDocument();
        CTStyles styles = CTStyles.Factory.newInstance();
        CTDocDefaults defaults = styles.addNewDocDefaults();
        CTSpacing spacing = defaults.addNewPPrDefault().addNewPPr().addNewSpacing();
        spacing.setAfter(BigInteger.valueOf(200));
        spacing.setLine(BigInteger.valueOf(276));
        spacing.setLineRule(STLineSpacingRule.AUTO);
        defaults.addNewRPrDefault().addNewRPr().addNewSz().setVal(BigInteger.valueOf(28));
        CTStyle normal = styles.addNewStyle();
        normal.setType(STStyleType.PARAGRAPH);
        normal.setStyleId("Normal");
        normal.setDefault(STOnOff.ON);
        normal.addNewRPr().addNewSz().setVal(BigInteger.valueOf(20));
        normal.getRPr().addNewB();
        d.createStyles().setStyles(styles);
        d.createParagraph().createRun().setText("One");
        File docx = folder.newFile("spacing.docx"), doc = folder.newFile("spacing.doc");
        try (OutputStream out = new FileOutputStream(docx)) { d.write(out); }
        new Document2(docx.getPath()).saveWithFormat(doc.getPath(), 10);
        Range range;
        try (InputStream in = new FileInputStream(doc)) { range = new HWPFDocument(in).getRange(); }
        assertEquals("[LSPD] (dyaLine: 276; fMultLinespace: 1)", range.getParagraph(0).getLineSpacing().toString());
        assertEquals(20, range.getParagraph(0).getCharacterRun(0).getFontSize());
        assertTrue(range.getParagraph(0).getCharacterRun(0).isBold());
    }

    /**
     * A .docx's paragraph style Big and table style Grid1 saved as .doc and opened again: the
     * reopened document saved as .docx holds Big's font, bold, size and space after, and Grid1's
     * first-row condition of bold text on C0C0FF.
     */
    @Test
    public void docKeepsItsStylesWhenOpenedAgain() throws Exception
    {
        String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
        XWPFDocument d = new XWPFDocument();
        d.createStyles().addStyle(new XWPFStyle(CTStyle.Factory.parse("<xml-fragment " + w
            + " w:type=\"paragraph\" w:styleId=\"Big\"><w:name w:val=\"Big\"/><w:basedOn w:val=\"Normal\"/>"
            + "<w:pPr><w:spacing w:after=\"480\"/></w:pPr><w:rPr><w:rFonts w:ascii=\"DejaVu Serif\" w:hAnsi=\"DejaVu Serif\"/>"
            + "<w:b/><w:sz w:val=\"32\"/></w:rPr></xml-fragment>")));
        XWPFParagraph heading = d.createParagraph();
        heading.setStyle("Big");
        heading.createRun().setText("Big heading text");
        TablePdfTest.addGrid1Table(d);
        d.createParagraph().createRun().setText("Plain text");
        File docx = folder.newFile("styles.docx"), doc = folder.newFile("styles.doc"), back = folder.newFile("back.docx");
        try (OutputStream out = new FileOutputStream(docx)) { d.write(out); }
        Document2 original = new Document2(docx.getPath());
        original.saveWithFormat(doc.getPath(), 10);
        // The save expands the table style into the cells and restores their own properties after.
        assertEquals(1, original.getPageCount());
        new Document2(doc.getPath()).saveWithFormat(back.getPath(), 20);
        // The styles part alone: the package's text runs have the writer's hidden element names.
        XWPFStyles styles = new XWPFDocument().createStyles();
        try (ZipFile zip = new ZipFile(back))
        {
            styles.setStyles(StylesDocument.Factory.parse(zip.getInputStream(zip.getEntry("word/styles.xml"))).getStyles());
        }
        CTStyle big = styles.getStyle("Big").getCTStyle();
        assertEquals("DejaVu Serif", big.getRPr().getRFonts().getAscii());
        assertNotNull(big.getRPr().getB());
        assertEquals(32, big.getRPr().getSz().getVal().intValue());
        assertEquals(480, big.getPPr().getSpacing().getAfter().intValue());
        // The schema classes at hand hold no w:tblStylePr, so the condition is read as XML.
        String grid = styles.getStyle("Grid1").getCTStyle().xmlText();
        assertTrue(grid, grid.matches("(?s).*<w:tblStylePr w:type=\"firstRow\"><w:rPr><w:b/></w:rPr><w:tcPr><w:shd [^>]*w:fill=\"C0C0FF\".*"));
    }

    @Test
    public void savesTheFootnoteSeparatorParagraph() throws Exception
    {
        Document2 doc = new Document2();
        FieldNode separator = new FieldNode(doc, 0);
        ParagraphElement p = new ParagraphElement(doc);
        p.appendChild(new SymbolRun(doc, (char) 3, new FormatProperties()));
        separator.appendChild(p);
        doc.getNoteSeparators().put(0, separator);
        File out = new File(folder.getRoot(), "separator.rtf");
        doc.saveWithFormat(out.getPath(), 30);
        String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // Paragraph start, the symbol run, then the paragraph mark.
        String sep = rtf.substring(rtf.indexOf("{\\*\\ftnsep")).replaceAll("\\s+", "");
        assertTrue(sep, sep.startsWith("{\\*\\ftnsep\\pard\\plain"));
        assertTrue(sep, sep.indexOf("\\'03") < sep.indexOf("\\par}"));
    }

    @Test
    public void savesEachFontsCharsetInTheFontTable() throws Exception
    {
        Document2 doc = new Document2();
        StyleSettings symbol = new StyleSettings("Symbol");
        symbol.setOffset(2); // the symbol charset, as the font table readers store it
        doc.getTextStyles().add(symbol);
        File out = new File(folder.getRoot(), "fonts.rtf");
        doc.saveWithFormat(out.getPath(), 30);
        String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(rtf, rtf.contains("{\\f0\\fnil\\fcharset0 Times New Roman;}"));
        assertTrue(rtf, rtf.contains("{\\f1\\fnil\\fcharset2 Symbol;}"));
    }

    /**
     * A rounded rectangle between two runs, inline (wrap 0, under a SHAPE field) and floating
     * (wrap 3), saved as RTF: the shape's result picture group is inside its \\shp group.
     */
    @Test
    public void savesAShapesResultInsideItsShapeGroup() throws Exception
    {
        for (int wrap : new int[] {0, 3})
        {
            Document2 doc = new Document2();
            PackageWriter w = new PackageWriter(doc);
            w.appendText("Before ");
            ShapeObject shape = new ShapeObject(doc, 2);
            shape.setWidthRelative(100.0);
            shape.setHeightChecked(40.0);
            shape.setWrapType(wrap);
            w.appendNode(shape);
            w.appendText(" after.");
            File out = folder.newFile();
            doc.saveWithFormat(out.getPath(), 30);
            // The first control word of each open group, innermost first.
            ControlWordHandler3 t = new ControlWordHandler3(new ByteBuffer2(Files.readAllBytes(out.toPath())));
            Deque<String> groups = new ArrayDeque<String>();
            String parent = null;
            for (t.parse(); t.getToken().getType() != 5; t.parse())
            {
                RtfLexer token = t.getToken();
                if (token.getType() == 2) groups.push("");
                if (token.getType() == 3) groups.pop();
                if (token.getType() != 1 || !groups.peek().isEmpty()) continue;
                groups.pop();
                groups.push(token.readBufferedText());
                if ("\\shprslt".equals(groups.peek())) parent = new ArrayList<String>(groups).get(1);
            }
            assertEquals("wrap " + wrap, "\\shp", parent);
        }
    }

    private static void checkModel(Document2 doc)
    {
        // Node types: 8 paragraph, 5 table, 7 cell, 15 text run.
        List<String> paragraphs = new ArrayList<String>();
        for (Object node : doc.nodesOfType(8, true))
            if (((Attribute2) node).getAncestorOfType(7) == null)
                paragraphs.add(((Attribute2) node).getText().trim());
        assertEquals("[First paragraph with bold words in it., Second paragraph., Last paragraph.]",
            paragraphs.toString());

        List<String> bold = new ArrayList<String>();
        for (Object node : doc.nodesOfType(15, true))
            if (((TextNode) node).getFontHelper().isBold())
                bold.add(((TextNode) node).getText());
        assertEquals("[bold words]", bold.toString());

        assertEquals(1, doc.nodesOfType(5, true).getCount());
        List<String> cells = new ArrayList<String>();
        for (Object node : doc.nodesOfType(7, true))
            cells.add(((Attribute2) node).getText().trim());
        assertEquals("[A1, B1, A2, B2]", cells.toString());
    }
}
