package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFtnEdn;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalAlignRun;

/**
 * A longer HTML document laid out on fixed pages: wrapping paragraphs over two pages and a table
 * right after a paragraph of several lines.
 */
public class LongDocumentLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each paragraph's lines are drawn as one frame; the table after the last one is not walked as a line. */
    @Test
    public void wrappingParagraphsBeforeTableSaveAsPdfInOrder() throws Exception {
        String sentence = "words that go on so that the paragraph wraps over several lines, with <b>bold words</b>"
                + " and <i>italic words</i> in it. ";
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (int i = 0; i < 10; i++) {
            html.append("<p>Paragraph").append(i).append(' ').append(sentence).append(sentence)
                    .append(sentence).append(sentence).append("</p>\n");
        }
        html.append("<table><tr><td>A1</td><td>B1</td></tr><tr><td>A2</td><td>B2</td></tr></table>\n</body></html>");
        File in = folder.newFile("long.html");
        Files.write(in.toPath(), html.toString().getBytes(StandardCharsets.US_ASCII));

        Document2 doc = new Document2(in.getPath());
        File out = new File(folder.getRoot(), "long.pdf");
        doc.saveWithFormat(out.getPath(), 40);
        PDDocument pdf = PDDocument.load(out);
        try {
            assertTrue("pages: " + doc.getPageCount(), doc.getPageCount() >= 2);
            assertEquals(doc.getPageCount(), pdf.getNumberOfPages());
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            String text = sentence.replaceAll("</?[bi]>", "");
            int at = 0;
            for (int i = 0; i < 10; i++) {
                String paragraph = "Paragraph" + i + " " + text + text + text + text;
                int found = all.indexOf(paragraph.trim(), at);
                assertTrue("paragraph " + i + " after position " + at, found >= at);
                at = found + paragraph.length() - 1;
            }
            assertTrue(all.indexOf("A1 B1 A2 B2", at) >= at);
        } finally {
            pdf.close();
        }
    }

    /** 40 words, word1 to word40, that wrap a note over several lines. */
    private static final String LONG_NOTE = java.util.stream.IntStream.rangeClosed(1, 40)
            .mapToObj(i -> " word" + i).collect(java.util.stream.Collectors.joining());

    /**
     * "Body text" and " more" with superscript references to footnotes 1 and 2 (after the
     * separator note): the PDF holds the text and the reference marks numbered 1 and 2 in order,
     * raised and smaller, and at the bottom of the one page the separator, a 143.5 pt rule, with
     * both notes under it: their own marks 1 and 2 (raised) and their text. Note 1 runs on with
     * 40 words over several lines and a second paragraph "Second.", every line under the separator.
     */
    @Test(timeout = 60000)
    public void footnoteReferencesAreNumberedInOrderAndRaised() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createFootnotes();
        String note = "<w:footnote xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" ";
        d.addFootnote(CTFtnEdn.Factory.parse(note + "w:type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/>"
                + "</w:r></w:p></w:footnote>"));
        XWPFParagraph p = d.createParagraph();
        for (int id = 1; id <= 2; id++) {
            d.addFootnote(CTFtnEdn.Factory.parse(note + "w:id=\"" + id + "\"><w:p><w:r><w:rPr><w:vertAlign w:val="
                    + "\"superscript\"/></w:rPr><w:footnoteRef/></w:r><w:r><w:t xml:space=\"preserve\"> " + (id == 1 ? "A" : "B")
                    + " note." + (id == 1 ? LONG_NOTE : "") + "</w:t></w:r></w:p>"
                    + (id == 1 ? "<w:p><w:r><w:t>Second.</w:t></w:r></w:p>" : "") + "</w:footnote>"));
            p.createRun().setText(id == 1 ? "Body text" : " more");
            CTR ref = p.getCTP().addNewR();
            ref.addNewRPr().addNewVertAlign().setVal(STVerticalAlignRun.SUPERSCRIPT);
            ref.addNewFootnoteReference().setId(BigInteger.valueOf(id));
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "footnote"))) {
            assertMarkRaisedAfter(pdf, "Body text", "1 more2");
            List<float[]> rules = AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0));
            assertEquals(1, rules.size());
            assertTrue("separator at " + rules.get(0)[0], rules.get(0)[0] > 600 && rules.get(0)[0] < 720);
            float[] rule = new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments.get(0);
            assertEquals(143.5f, rule[2] - rule[0], 0.5f);
            assertEquals(1, pdf.getNumberOfPages());
            assertNoteBetween(pdf, "1 A note.", rules.get(0)[0], 720);
            assertNoteBetween(pdf, "2 B note.", rules.get(0)[0], 720);
            TablePdfTest.WordPositions words = TablePdfTest.WordPositions.ofPage(pdf, 1);
            for (int i = 1; i <= 40; i++) {
                float y = words.first.get("word" + i).getYDirAdj();
                assertTrue("word" + i + " at " + y, y > rules.get(0)[0] && y < 720);
            }
            float second = words.first.get("Second.").getYDirAdj();
            assertTrue("Second. at " + second, second > words.first.get("word40").getYDirAdj() && second < 720);
        }
    }

    /**
     * A footnote referenced after 60 paragraphs, on page 2: its note stands at the bottom of page
     * 2 under the separator, and page 1 has no separator.
     */
    @Test
    public void footnoteStandsOnThePageOfItsReference() throws Exception {
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, paragraphsThenFootnote(60), "footnote2"))) {
            assertNoteOnPage2(pdf);
        }
    }

    /**
     * "Before.", a 2 x 2 table whose first cell references footnote 1, then "After.": the raised
     * mark follows "Cell text", the note stands under page 1's separator, each row is drawn once.
     */
    @Test(timeout = 60000)
    public void footnoteReferencedFromATableCellStandsAtThePageFoot() throws Exception {
        XWPFDocument d = footnoteAfterSeparators("Cell note.", "");
        d.createParagraph().createRun().setText("Before.");
        XWPFParagraph cell = d.createTable(2, 2).getRow(0).getCell(0).getParagraphs().get(0);
        cell.createRun().setText("Cell text");
        CTR ref = cell.getCTP().addNewR();
        ref.addNewRPr().addNewVertAlign().setVal(STVerticalAlignRun.SUPERSCRIPT);
        ref.addNewFootnoteReference().setId(BigInteger.ONE);
        d.createParagraph().createRun().setText("After.");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "cellnote"))) {
            assertEquals(1, pdf.getNumberOfPages());
            assertMarkRaisedAfter(pdf, "Cell text", "1");
            List<float[]> rules = AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0));
            assertEquals("three row lines and the separator", 4, rules.size());
            float separator = rules.get(3)[0];
            assertTrue("separator at " + separator, separator > 600);
            assertNoteBetween(pdf, "1 Cell note.", separator, 720);
        }
    }

    /**
     * Footnote 1 is "Note text." and a one-row table with single borders, "NoteL" | "NoteR": the
     * note's text stands under the separator, the row under the text between its top and bottom
     * lines, all above the bottom margin (720 pt).
     */
    @Test(timeout = 60000)
    public void footnotesTableIsDrawnUnderTheSeparator() throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"3000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>Note";
        XWPFDocument d = footnoteAfterSeparators("Note text.", "<w:tbl><w:tblPr><w:tblBorders><w:top w:val=\"single\"/>"
                + "<w:left w:val=\"single\"/><w:bottom w:val=\"single\"/><w:right w:val=\"single\"/><w:insideV w:val="
                + "\"single\"/></w:tblBorders></w:tblPr><w:tblGrid><w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid>"
                + "<w:tr>" + cell + "L</w:t></w:r></w:p></w:tc>" + cell + "R</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>");
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("Body text");
        p.getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.ONE);
        d.createParagraph().createRun().setText("After.");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "notetable"))) {
            List<float[]> rules = AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0));
            rules.sort((a, b) -> Float.compare(a[0], b[0]));
            assertEquals("the separator and the row's two lines", 3, rules.size());
            assertNoteBetween(pdf, "1 Note text.", rules.get(0)[0], rules.get(1)[0]);
            TablePdfTest.WordPositions words = TablePdfTest.WordPositions.ofPage(pdf, 1);
            for (String cellText : new String[] {"NoteL", "NoteR"}) {
                float y = words.first.get(cellText).getYDirAdj();
                assertTrue(cellText + " at " + y, y > rules.get(1)[0] && y < rules.get(2)[0]);
            }
            assertTrue("row ends at " + rules.get(2)[0], rules.get(2)[0] < 720);
        }
    }

    /**
     * A .docx with the footnote separators -1 and 0 and footnote 1: its raised mark, " " and text
     * in one paragraph, then more of the note (XML of the note's content).
     */
    private static XWPFDocument footnoteAfterSeparators(String text, String more) throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createFootnotes();
        String note = "<w:footnote xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" w:";
        d.addFootnote(CTFtnEdn.Factory.parse(note + "type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/></w:r></w:p></w:footnote>"));
        d.addFootnote(CTFtnEdn.Factory.parse(note + "type=\"continuationSeparator\" w:id=\"0\"><w:p><w:r>"
                + "<w:continuationSeparator/></w:r></w:p></w:footnote>"));
        d.addFootnote(CTFtnEdn.Factory.parse(note + "id=\"1\"><w:p><w:r><w:rPr><w:vertAlign w:val=\"superscript\"/></w:rPr>"
                + "<w:footnoteRef/></w:r><w:r><w:t xml:space=\"preserve\"> " + text + "</w:t></w:r></w:p>" + more + "</w:footnote>"));
        return d;
    }

    /**
     * After 53 paragraphs the reference line would stand just above page 1's separator, in the
     * room of its note: the body leaves room for the note block, so the line goes on to page 2
     * with its note, above the separator there.
     */
    @Test
    public void footnoteReferenceLineLeavesRoomForItsNote() throws Exception {
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, paragraphsThenFootnote(53), "footnote3"))) {
            float rule = assertNoteOnPage2(pdf);
            float body = TablePdfTest.WordPositions.ofPage(pdf, 2).first.get("Body").getYDirAdj();
            assertTrue("body at " + body + ", separator at " + rule, body < rule - 3);
        }
    }

    /**
     * 51 paragraphs, then one of 40 words ending in footnote 1's reference, then "More text" with
     * footnote 2's: the paragraph's first line ends page 1, its reference line goes on to page 2,
     * and the later note follows there, "2 B note." under "1 A note.", below page 2's separator.
     */
    @Test(timeout = 60000)
    public void laterNoteFollowsAReferenceLineMovedOn() throws Exception {
        XWPFDocument d = paragraphsThenFootnote(51);
        d.getLastParagraph().insertNewRun(0).setText(LONG_NOTE);
        d.addFootnote(footnote(2, "B note."));
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("More text");
        p.getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.valueOf(2));
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "footnote4"))) {
            assertNoteOnPage2(pdf);
            assertTrue(TablePdfTest.WordPositions.ofPage(pdf, 1).first.containsKey("word1"));
            assertNoteBetween(pdf, "2 B note.", TablePdfTest.WordPositions.ofPage(pdf, 2).first.get("A").getYDirAdj(), 720);
        }
    }

    /**
     * Eleven paragraphs of 40 words, each ending in the reference to its own note of 40 words: page
     * 1 takes paragraphs with their notes for as long as they fit, references and notes 1 to 6 (not
     * a few lines and one note), and page 2 the rest.
     */
    @Test(timeout = 60000)
    public void pageOfLongNotesIsFilled() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createFootnotes();
        for (int i = 1; i <= 11; i++) {
            d.addFootnote(footnote(i, "Note" + i + LONG_NOTE));
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText("Paragraph" + i + LONG_NOTE);
            p.getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.valueOf(i));
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "longnotes"))) {
            assertEquals(2, pdf.getNumberOfPages());
            java.util.Set<String> page1 = TablePdfTest.WordPositions.ofPage(pdf, 1).first.keySet();
            assertTrue(page1.toString(), page1.contains("word406") && page1.contains("Note6") && !page1.contains("Note7"));
        }
    }

    /** Two pages, no separator on page 1, one on page 2 with "1 A note." under it: the rule's y. */
    private static float assertNoteOnPage2(PDDocument pdf) throws Exception {
        assertEquals(2, pdf.getNumberOfPages());
        assertEquals(0, AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0)).size());
        List<float[]> rules = AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(1));
        assertEquals(1, rules.size());
        assertNoteBetween(pdf, "1 A note.", rules.get(0)[0], 720);
        return rules.get(0)[0];
    }

    /** A .docx of the given number of paragraphs, then "Body text" referencing footnote 1, "A note.". */
    private static XWPFDocument paragraphsThenFootnote(int paragraphs) throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createFootnotes();
        d.addFootnote(footnote(1, "A note."));
        for (int i = 0; i < paragraphs; i++) {
            d.createParagraph().createRun().setText("Paragraph " + i);
        }
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("Body text");
        p.getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.ONE);
        return d;
    }

    /** Footnote id: its raised mark, " " and text. */
    private static CTFtnEdn footnote(int id, String text) throws Exception {
        return CTFtnEdn.Factory.parse("<w:footnote xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" w:id=\""
                + id + "\"><w:p><w:r><w:rPr><w:vertAlign w:val=\"superscript\"/></w:rPr><w:footnoteRef/></w:r><w:r>"
                + "<w:t xml:space=\"preserve\"> " + text + "</w:t></w:r></w:p></w:footnote>");
    }

    /** The PDF's glyphs spell text and then rest; the glyph after text (a mark) is raised and smaller. */
    private static void assertMarkRaisedAfter(PDDocument pdf, String text, String rest) throws Exception {
        List<TextPosition> glyphs = UnderlineOutputTest.glyphs(pdf);
        StringBuilder all = new StringBuilder();
        for (TextPosition g : glyphs) {
            all.append(g.getUnicode());
        }
        int at = all.indexOf(text + rest);
        assertTrue(all.toString(), at >= 0);
        TextPosition first = glyphs.get(at), mark = glyphs.get(at + text.length());
        assertTrue("mark " + mark.getYDirAdj() + " text " + first.getYDirAdj(), mark.getYDirAdj() < first.getYDirAdj() - 1);
        assertTrue("mark size " + mark.getFontSizeInPt(), mark.getFontSizeInPt() < first.getFontSizeInPt());
    }

    /**
     * The PDF's glyphs spell note, a note's own mark, a space and its text: the text's baseline
     * lies between top and bottom (points from the page top), the mark raised and smaller.
     */
    private static void assertNoteBetween(PDDocument pdf, String note, float top, float bottom) throws Exception {
        List<TextPosition> glyphs = UnderlineOutputTest.glyphs(pdf);
        StringBuilder all = new StringBuilder();
        for (TextPosition g : glyphs) {
            all.append(g.getUnicode());
        }
        int at = all.indexOf(note);
        assertTrue(all.toString(), at >= 0);
        TextPosition mark = glyphs.get(at), text = glyphs.get(at + 2);
        assertTrue("note at " + text.getYDirAdj(), text.getYDirAdj() > top && text.getYDirAdj() < bottom);
        assertTrue("mark " + mark.getYDirAdj() + " text " + text.getYDirAdj(), mark.getYDirAdj() < text.getYDirAdj() - 1);
        assertTrue("mark size " + mark.getFontSizeInPt(), mark.getFontSizeInPt() < text.getFontSizeInPt());
    }

    /**
     * Two endnotes (their part written beside POI's, which makes none) referenced from "Body text"
     * and "More text", then a last paragraph: the PDF holds the reference marks in the endnotes'
     * default format, lower roman ("i", "ii"), raised and smaller, and the last paragraph with the
     * endnotes' separator (a 143.5 pt rule) under it, and under that the notes in order: each its
     * own mark (raised) and its text.
     */
    @Test
    public void endnoteReferenceIsNumberedInLowerRoman() throws Exception {
        XWPFDocument d = new XWPFDocument();
        PackagePartName name = PackagingURIHelper.createPartName("/word/endnotes.xml");
        PackagePart part = d.getPackage().createPart(name,
                "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml");
        d.getPackagePart().addRelationship(name, TargetMode.INTERNAL,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes");
        try (OutputStream out = part.getOutputStream()) {
            out.write(("<w:endnotes xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:endnote w:id=\"1\"><w:p><w:r><w:rPr><w:vertAlign w:val=\"superscript\"/></w:rPr><w:endnoteRef/></w:r>"
                    + "<w:r><w:t xml:space=\"preserve\"> An end"
                    + " note.</w:t></w:r></w:p></w:endnote><w:endnote w:id=\"2\"><w:p><w:r><w:rPr><w:vertAlign"
                    + " w:val=\"superscript\"/></w:rPr><w:endnoteRef/></w:r><w:r><w:t xml:space=\"preserve\"> A second"
                    + " note.</w:t></w:r></w:p></w:endnote></w:endnotes>").getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 1; i <= 2; i++) {
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText(i == 1 ? "Body text" : "More text");
            CTR ref = p.getCTP().addNewR();
            ref.addNewRPr().addNewVertAlign().setVal(STVerticalAlignRun.SUPERSCRIPT);
            ref.addNewEndnoteReference().setId(BigInteger.valueOf(i));
        }
        d.createParagraph().createRun().setText("Last paragraph");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "endnote"))) {
            assertMarkRaisedAfter(pdf, "Body text", "iMore text");
            assertMarkRaisedAfter(pdf, "More text", "iiLast paragraph");
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            float last = words.first.get("Last").getYDirAdj();
            float[] rule = new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments.get(0);
            assertTrue("separator at " + rule[1] + ", last line at " + last, rule[1] > last && rule[1] < last + 20);
            assertEquals(143.5f, rule[2] - rule[0], 0.5f);
            assertNoteBetween(pdf, "i An end note.", rule[1], rule[1] + 20);
            assertNoteBetween(pdf, "i An end note.ii A second note.", rule[1], rule[1] + 20);
            assertNoteBetween(pdf, "i A second note.", rule[1] + 10, rule[1] + 40);
        }
    }

    /**
     * 10 pt one-line paragraphs fill the first page down to its bottom margin (1 in, at 720 pt):
     * its lowest line ends above the margin, one more would not, and the next line starts page 2.
     */
    @Test
    public void lastLineOfAPageEndsAboveTheBottomMargin() throws Exception {
        XWPFDocument d = new XWPFDocument();
        for (int i = 0; i < 60; i++) {
            XWPFRun r = d.createParagraph().createRun();
            r.setText("Line" + i);
            r.setFontSize(10);
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "lines"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            int n = 2;
            while (words.first.containsKey("Line" + n)) {
                n++;
            }
            TextPosition last = words.first.get("Line" + (n - 1));
            float step = last.getYDirAdj() - words.first.get("Line" + (n - 2)).getYDirAdj();
            float top = last.getYDirAdj() - DocxTableCellLayoutTest.ascent(last);
            assertTrue("last line from " + top + " to " + (top + step), top + step <= 720.05f && top + 2 * step > 720);
            PDFTextStripper page2 = new PDFTextStripper();
            page2.setStartPage(2);
            assertTrue(page2.getText(pdf).trim().startsWith("Line" + n));
        }
    }
}
