package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFtnEdn;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

/**
 * A 2x2 table (cells 2000 twips = 100 pt wide) saved as PDF (40): each cell is drawn at its own
 * place, the second cell 100 pt right of the first, the second row one row height below the first.
 */
public class TablePdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The position of the first glyph of each word on page 1. */
    static class WordPositions extends PDFTextStripper {
        final Map<String, TextPosition> first = new HashMap<String, TextPosition>();

        WordPositions() throws java.io.IOException {
        }

        /** The words of one page of pdf. */
        static WordPositions ofPage(PDDocument pdf, int page) throws java.io.IOException {
            WordPositions words = new WordPositions();
            words.setStartPage(page);
            words.setEndPage(page);
            words.getText(pdf);
            return words;
        }

        @Override
        protected void writeString(String text, List<TextPosition> positions) {
            for (String word : text.trim().split("\\s+")) {
                int at = text.indexOf(word);
                if (!word.isEmpty() && !first.containsKey(word) && at < positions.size()) {
                    first.put(word, positions.get(at));
                }
            }
        }
    }

    /** Writes the .docx to NAME.docx, opens it and saves it as NAME.pdf (40): the PDF's file. */
    static File savedAsPdf(TemporaryFolder folder, org.apache.poi.xwpf.usermodel.XWPFDocument docx, String name)
            throws Exception {
        File in = new File(folder.getRoot(), name + ".docx");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(in)) {
            docx.write(out);
        }
        File out = new File(folder.getRoot(), name + ".pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        return out;
    }

    @Test
    public void cellsAreDrawnAtTheirColumnsAndRowsOnce() throws Exception {
        String row = "\n" + WordMl.row(2000, WordMl.r("A1", false), WordMl.r("B1", false)) + "\n";
        File in = WordMl.file(folder, WordMl.p("", WordMl.r("Before table", false)) + WordMl.table(2000, 2,
                row + row.replace('1', '2')) + WordMl.p("", WordMl.r("After table", false)));

        File out = new File(folder.getRoot(), "t2.pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        PDDocument pdf = PDDocument.load(out);
        try {
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(all, all.contains("Before table A1 B1 A2 B2 After table"));

            WordPositions words = new WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            TextPosition before = words.first.get("Before");
            TextPosition a1 = words.first.get("A1");
            TextPosition b1 = words.first.get("B1");
            TextPosition a2 = words.first.get("A2");
            TextPosition b2 = words.first.get("B2");
            for (String word : new String[] {"Before", "A1", "B1", "A2", "B2"}) {
                assertNotNull(word, words.first.get(word));
            }
            assertEquals(100.0f, b1.getXDirAdj() - a1.getXDirAdj(), 0.5f);
            assertEquals(100.0f, b2.getXDirAdj() - a2.getXDirAdj(), 0.5f);
            assertEquals(a1.getXDirAdj(), a2.getXDirAdj(), 0.5f);
            assertEquals(a1.getYDirAdj(), b1.getYDirAdj(), 0.5f);
            // Each row holds one line in the font of the paragraph above the table, so a row is as
            // high as that paragraph's line: the first row starts one line below it, the second
            // row one row below the first.
            float rowHeight = a1.getYDirAdj() - before.getYDirAdj();
            assertTrue("row height " + rowHeight, rowHeight > 10.0f);
            assertEquals(rowHeight, a2.getYDirAdj() - a1.getYDirAdj(), 0.5f);
        } finally {
            pdf.close();
        }
    }

    /** P0, P1 ... before a 1x2 table whose first cell holds L1 ... Ln, one paragraph each, and z. */
    private static XWPFDocument rowOfLines(int before, int lines, boolean cantSplit) {
        XWPFDocument d = new XWPFDocument();
        for (int i = 0; i < before; i++) d.createParagraph().createRun().setText("P" + i);
        XWPFTable t = d.createTable(1, 2);
        t.getRow(0).getCell(0).setText("L1");
        for (int i = 2; i <= lines; i++) t.getRow(0).getCell(0).addParagraph().createRun().setText("L" + i);
        t.getRow(0).getCell(1).setText("z");
        if (cantSplit) t.getRow(0).getCtRow().addNewTrPr().addNewCantSplit();
        return d;
    }

    /**
     * A row of 70 lines (Letter, 1-inch margins) splits at page 1's foot: every line is drawn
     * once, none on page 1 below the bottom margin (y 720 from the top), and the next one starts
     * page 2; a 12-line row with w:cantSplit that would split below 52 paragraphs moves whole.
     */
    @Test
    public void aRowTallerThanThePageGoesOnOnTheNextPage() throws Exception {
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, rowOfLines(0, 70, false), "tall"))) {
            List<String> all = Arrays.asList(new PDFTextStripper().getText(pdf).trim().split("\\s+"));
            WordPositions page1 = WordPositions.ofPage(pdf, 1), page2 = WordPositions.ofPage(pdf, 2);
            for (int i = 1; i <= 70; i++) assertEquals("L" + i + " drawn once", 1, Collections.frequency(all, "L" + i));
            int last = 0;
            for (TextPosition line; (line = page1.first.get("L" + (last + 1))) != null; last++) {
                assertTrue("L" + (last + 1) + " at " + line.getYDirAdj(), line.getYDirAdj() + DocxTableCellLayoutTest.descent(line) <= 720.5f);
            }
            assertTrue("page 1 ends with L" + last, last > 50);
            assertTrue("L" + (last + 1) + " starts page 2", page2.first.get("L" + (last + 1)).getYDirAdj() < 100f);
        }
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, rowOfLines(52, 12, true), "cantSplit"))) {
            WordPositions page1 = new WordPositions();
            page1.setEndPage(1);
            page1.getText(pdf);
            assertNotNull(page1.first.get("P51"));
            assertEquals("lines on page 1", null, page1.first.get("L1"));
            assertEquals("pages", 2, pdf.getNumberOfPages());
        }
    }

    /**
     * Words at their places on page 1 of a .docx of "Before.", a table of 4 rows of 3 cells
     * 2000 twips wide (R0C0 ... R3C2) with these w:tblPr children, and "After.".
     */
    static WordPositions tableBetweenParagraphs(TemporaryFolder folder, String tblPr) throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before.");
        XWPFTable t = d.createTable(4, 3);
        t.getCTTbl().setTblPr(CTTblPr.Factory.parse("<xml-fragment xmlns:w="
                + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">" + tblPr + "</xml-fragment>"));
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 3; c++) {
                t.getRow(r).getCell(c).getCTTc().addNewTcPr().addNewTcW().setW(java.math.BigInteger.valueOf(2000));
                t.getRow(r).getCell(c).getCTTc().getTcPr().getTcW().setType(STTblWidth.DXA);
                t.getRow(r).getCell(c).setText("R" + r + "C" + c);
            }
        d.createParagraph().createRun().setText("After.");
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "t" + tblPr.hashCode()))) {
            WordPositions words = new WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            return words;
        }
    }

    /**
     * A table positioned 2880 twips right of the margin and 400 below the text it follows is
     * drawn whole there, out of the flow: "After." stays on the line below "Before.", and the
     * first row's line starts 20 pt below that line, each row one line below the one before.
     */
    @Test
    public void positionedTableIsDrawnAtItsPlace() throws Exception {
        Map<String, TextPosition> words = tableBetweenParagraphs(folder, "<w:tblpPr w:leftFromText=\"180\""
                + " w:rightFromText=\"180\" w:vertAnchor=\"text\" w:horzAnchor=\"margin\" w:tblpX=\"2880\""
                + " w:tblpY=\"400\"/>").first;
        assertEquals(words.keySet().toString(), 14, words.size());
        float line = words.get("After.").getYDirAdj() - words.get("Before.").getYDirAdj();
        assertEquals(words.get("Before.").getXDirAdj(), words.get("After.").getXDirAdj(), 0.01f);
        assertEquals(words.get("Before.").getXDirAdj() + 144, words.get("R0C0").getXDirAdj(), 0.01f);
        assertEquals(100, words.get("R0C1").getXDirAdj() - words.get("R0C0").getXDirAdj(), 0.01f);
        assertEquals(20, words.get("R0C0").getYDirAdj() - words.get("After.").getYDirAdj(), 0.01f);
        for (int r = 1; r < 4; r++)
            assertEquals(line, words.get("R" + r + "C2").getYDirAdj() - words.get("R" + (r - 1) + "C2").getYDirAdj(), 0.01f);
    }

    /** A table with w:tblOverlap never and no position is laid out exactly as without it. */
    @Test
    public void tableThatNeverOverlapsStaysInline() throws Exception {
        Map<String, TextPosition> plain = tableBetweenParagraphs(folder, "").first;
        Map<String, TextPosition> never = tableBetweenParagraphs(folder, "<w:tblOverlap w:val=\"never\"/>").first;
        assertEquals(14, plain.size());
        assertEquals(plain.keySet(), never.keySet());
        for (String word : plain.keySet()) {
            assertEquals(word, plain.get(word).getXDirAdj(), never.get(word).getXDirAdj(), 0.01f);
            assertEquals(word, plain.get(word).getYDirAdj(), never.get(word).getYDirAdj(), 0.01f);
        }
    }

    /**
     * A 60-row table whose first row is a header row (w:tblHeader): page 2 starts with that row,
     * its text and its lines where page 1 has them, and the first body row left for page 2 one row
     * below it.
     */
    @Test
    public void headerRowIsRepeatedOnTheNextPage() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(60, 2);
        for (int r = 0; r < 60; r++)
            for (int c = 0; c < 2; c++) t.getRow(r).getCell(c).setText(r == 0 ? "Head" + c : "R" + r + "C" + c);
        t.getRow(0).setRepeatHeader(true);
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "header"))) {
            WordPositions page1 = WordPositions.ofPage(pdf, 1), page2 = WordPositions.ofPage(pdf, 2);
            TextPosition head = page2.first.get("Head0");
            assertNotNull("Head0 on page 2: " + page2.first.keySet(), head);
            assertEquals(page1.first.get("Head0").getYDirAdj(), head.getYDirAdj(), 0.5f);
            float row = page1.first.get("R1C0").getYDirAdj() - page1.first.get("Head0").getYDirAdj();
            float body = (float) page2.first.entrySet().stream().filter(w -> w.getKey().startsWith("R"))
                    .mapToDouble(w -> w.getValue().getYDirAdj()).min().getAsDouble();
            assertEquals("first body row on page 2", head.getYDirAdj() + row, body, 0.5f);
            List<Float> lines1 = new ArrayList<Float>(), lines2 = new ArrayList<Float>();
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0))) lines1.add(line[0]);
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(1))) lines2.add(line[0]);
            // The header's top and bottom lines stand on page 2 where they stand on page 1.
            assertEquals(Collections.min(lines1), Collections.min(lines2), 0.5f);
            assertTrue("lines " + lines2, lines2.stream().anyMatch(y -> y > head.getYDirAdj() && y < body - row / 2));
        }
    }

    /**
     * A vertical merge (w:vMerge restart, continue, continue) over three rows of the first column,
     * five lines in it, one line in each cell of the second column: no row line crosses the merge,
     * the first two rows stay one line high and the last row grows to hold the merge's rest.
     */
    @Test
    public void verticalMergeHasNoInnerLinesAndGrowsAtItsLastRow() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(3, 2);
        org.apache.poi.xwpf.usermodel.XWPFRun run = t.getRow(0).getCell(0).getParagraphs().get(0).createRun();
        for (int i = 1; i <= 5; i++) {
            run.setText("m" + i);
            if (i < 5) run.addBreak();
        }
        for (int r = 0; r < 3; r++) {
            t.getRow(r).getCell(0).getCTTc().addNewTcPr().addNewVMerge().setVal(r == 0 ? STMerge.RESTART : STMerge.CONTINUE);
            t.getRow(r).getCell(1).setText("r" + r);
        }
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "vmerge"))) {
            WordPositions words = new WordPositions();
            words.getText(pdf);
            float line = words.first.get("m2").getYDirAdj() - words.first.get("m1").getYDirAdj();
            TextPosition r0 = words.first.get("r0"), m5 = words.first.get("m5");
            assertEquals("row 1 one line high", line, words.first.get("r1").getYDirAdj() - r0.getYDirAdj(), 0.5f);
            assertEquals("row 2 right below row 1", 2 * line, words.first.get("r2").getYDirAdj() - r0.getYDirAdj(), 0.5f);
            List<float[]> lines = new ArrayList<float[]>();
            for (float[] s : new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments) {
                if (Math.abs(s[1] - s[3]) < 0.01f && Math.abs(s[2] - s[0]) > 50f) lines.add(s);
            }
            lines.sort((a, b) -> Float.compare(a[1], b[1]));
            assertEquals("horizontal lines", 4, lines.size());
            assertTrue("the last row ends at " + lines.get(3)[1] + " below m5", lines.get(3)[1] > m5.getYDirAdj());
            for (float[] inner : lines.subList(1, 3)) {
                assertTrue("row line at " + inner[1] + " from " + inner[0] + " crosses the merge",
                        Math.min(inner[0], inner[2]) >= r0.getXDirAdj() - 1f);
            }
        }
    }

    /**
     * A 60-row table with a header row whose first column is merged over rows 53 to 56, across
     * page 1's foot, five lines in the merge: it saves on two pages, each line of the merge drawn
     * once and no text on page 1 below the bottom margin (y 720).
     */
    @Test
    public void verticalMergeGoesOnAcrossThePageBreak() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(60, 2);
        t.getRow(0).setRepeatHeader(true);
        t.getRow(52).getCell(0).setText("m1");
        for (int i = 2; i <= 5; i++) t.getRow(52).getCell(0).addParagraph().createRun().setText("m" + i);
        for (int r = 0; r < 60; r++) {
            t.getRow(r).getCell(1).setText("r" + r);
            if (r >= 52 && r <= 55) t.getRow(r).getCell(0).getCTTc().addNewTcPr().addNewVMerge().setVal(r == 52 ? STMerge.RESTART : STMerge.CONTINUE);
        }
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "vmergeBreak"))) {
            assertEquals("pages", 2, pdf.getNumberOfPages());
            List<String> all = Arrays.asList(new PDFTextStripper().getText(pdf).trim().split("\\s+"));
            for (int i = 1; i <= 5; i++) assertEquals("m" + i + " drawn once", 1, Collections.frequency(all, "m" + i));
            for (TextPosition word : WordPositions.ofPage(pdf, 1).first.values()) {
                assertTrue(word + " at " + word.getYDirAdj(), word.getYDirAdj() + DocxTableCellLayoutTest.descent(word) <= 720.5f);
            }
        }
    }

    /**
     * A footnote referenced before a table whose 70-line row splits at page 1's foot: the note's
     * room makes the page lay the split row out again, which folds the row's next piece back into
     * it and splits it anew. Every line is drawn once, those on page 1 above the note's rule.
     */
    @Test
    public void aSplitRowLaidOutAgainForAFootnoteIsDrawnOnce() throws Exception {
        XWPFDocument d = rowOfLines(1, 70, false);
        d.createFootnotes();
        d.addFootnote(CTFtnEdn.Factory.parse("<w:footnote xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                + " w:id=\"1\"><w:p><w:r><w:t>Noted</w:t></w:r></w:p></w:footnote>"));
        d.getParagraphs().get(0).getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.ONE);
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "splitRowNote"))) {
            List<String> all = Arrays.asList(new PDFTextStripper().getText(pdf).trim().split("\\s+"));
            for (int i = 1; i <= 70; i++) assertEquals("L" + i + " drawn once", 1, Collections.frequency(all, "L" + i));
            float rule = 0;
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0))) rule = Math.max(rule, line[0]);
            WordPositions page1 = WordPositions.ofPage(pdf, 1);
            assertTrue("note under its rule at " + rule, page1.first.get("Noted").getYDirAdj() > rule);
            for (Map.Entry<String, TextPosition> word : page1.first.entrySet()) {
                float bottom = word.getValue().getYDirAdj() + DocxTableCellLayoutTest.descent(word.getValue());
                assertTrue(word.getKey() + " at " + bottom, !word.getKey().startsWith("L") || bottom <= rule);
            }
        }
    }

    /**
     * Adds the table style Grid1 (paragraph spacing after 0; top, bottom and insideH borders; a
     * first-row condition of bold text on C0C0FF) and a centred 2x2 table of it, its first row on:
     * Head0, Head1 over Body0, Body1.
     */
    static void addGrid1Table(XWPFDocument d) throws Exception {
        String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
        String border = " w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"000000\"/>";
        d.createStyles().addStyle(new XWPFStyle(CTStyle.Factory.parse(
                "<xml-fragment " + w + " w:type=\"table\" w:styleId=\"Grid1\"><w:name w:val=\"Grid1\"/>"
                + "<w:pPr><w:spacing w:after=\"0\"/></w:pPr><w:tblPr><w:tblBorders><w:top" + border
                + "<w:bottom" + border + "<w:insideH" + border + "</w:tblBorders></w:tblPr>"
                + "<w:tblStylePr w:type=\"firstRow\"><w:rPr><w:b/></w:rPr>"
                + "<w:tcPr><w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"C0C0FF\"/></w:tcPr></w:tblStylePr></xml-fragment>")));
        XWPFTable t = d.createTable(2, 2);
        t.getCTTbl().setTblPr(CTTblPr.Factory.parse("<xml-fragment " + w + "><w:tblStyle w:val=\"Grid1\"/>"
                + "<w:jc w:val=\"center\"/><w:tblLook w:firstRow=\"1\"/></xml-fragment>"));
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) t.getRow(r).getCell(c).setText((r == 0 ? "Head" : "Body") + c);
    }

    /**
     * Table style TableGrid (all six borders) based on a default TableNormal (cell margins 108
     * twips left and right, paragraphs centred, text red): the PDF draws the table 5.4 pt out of
     * the text margin, the left-aligned cell's text 5.4 pt inside its left border, the other
     * cell's text centred and red.
     */
    @Test
    public void docxTableStyleTakesItsBaseStyle() throws Exception {
        String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
        String border = " w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"000000\"/>";
        XWPFDocument d = new XWPFDocument();
        d.createStyles().addStyle(new XWPFStyle(CTStyle.Factory.parse("<xml-fragment " + w
                + " w:type=\"table\" w:default=\"1\" w:styleId=\"TableNormal\"><w:name w:val=\"Normal Table\"/>"
                + "<w:pPr><w:jc w:val=\"center\"/></w:pPr><w:rPr><w:color w:val=\"FF0000\"/></w:rPr><w:tblPr>"
                + "<w:tblCellMar><w:left w:w=\"108\" w:type=\"dxa\"/><w:right w:w=\"108\" w:type=\"dxa\"/>"
                + "</w:tblCellMar></w:tblPr></xml-fragment>")));
        d.getStyles().addStyle(new XWPFStyle(CTStyle.Factory.parse("<xml-fragment " + w
                + " w:type=\"table\" w:styleId=\"TableGrid\"><w:name w:val=\"Table Grid\"/>"
                + "<w:basedOn w:val=\"TableNormal\"/><w:tblPr><w:tblBorders><w:top" + border + "<w:left" + border
                + "<w:bottom" + border + "<w:right" + border + "<w:insideH" + border + "<w:insideV" + border
                + "</w:tblBorders></w:tblPr></xml-fragment>")));
        d.createParagraph().createRun().setText("Before");
        XWPFTable t = d.createTable(1, 2);
        t.getCTTbl().setTblPr(CTTblPr.Factory.parse("<xml-fragment " + w + "><w:tblStyle w:val=\"TableGrid\"/></xml-fragment>"));
        t.getRow(0).getCell(0).setText("Left");
        t.getRow(0).getCell(0).getParagraphs().get(0).setAlignment(ParagraphAlignment.LEFT);
        t.getRow(0).getCell(1).setText("C");
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "based"))) {
            List<Float> xs = new ArrayList<Float>();
            for (float[] s : new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments) {
                if (Math.abs(s[0] - s[2]) < 0.01f && !xs.contains(s[0])) xs.add(s[0]);
            }
            xs.sort(null);
            assertEquals("vertical borders " + xs, 3, xs.size());
            WordPositions words = new WordPositions();
            words.getText(pdf);
            TextPosition before = words.first.get("Before"), left = words.first.get("Left"), c = words.first.get("C");
            assertEquals(before.getXDirAdj() - 5.4f, xs.get(0), 0.2f);
            assertEquals(5.4f, left.getXDirAdj() - xs.get(0), 0.2f);
            assertEquals((xs.get(1) + xs.get(2)) / 2, c.getXDirAdj() + c.getWidthDirAdj() / 2, 0.5f);
            BufferedImage page = new PDFRenderer(pdf).renderImage(0, 4);
            int red = 0;
            for (int x = (int) (c.getXDirAdj() * 4); x < (int) ((c.getXDirAdj() + c.getWidthDirAdj()) * 4); x++)
                for (int y = (int) ((c.getYDirAdj() - c.getHeightDir()) * 4); y < (int) (c.getYDirAdj() * 4); y++)
                    red += (page.getRGB(x, y) & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
            assertTrue("red pixels of C: " + red, red > 10);
        }
    }

    /**
     * A .docx whose Table Grid is based on Normal, a paragraph style, and whose table styles CyA and
     * CyB are based on each other: reading drops those bases, and the PDF draws both tables' text.
     */
    @Test
    public void docxTableStyleBaseOfAnotherKindOrInACycleIsDropped() throws Exception {
        String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
        XWPFDocument d = new XWPFDocument();
        d.createStyles();
        for (String style : new String[] {"paragraph Normal", "table TableGrid Normal", "table CyA CyB", "table CyB CyA"}) {
            String[] s = style.split(" ");
            d.getStyles().addStyle(new XWPFStyle(CTStyle.Factory.parse("<xml-fragment " + w + " w:type=\"" + s[0]
                    + "\" w:styleId=\"" + s[1] + "\"><w:name w:val=\"" + s[1] + "\"/>"
                    + (s.length > 2 ? "<w:basedOn w:val=\"" + s[2] + "\"/>" : "") + "<w:rPr><w:b/></w:rPr></xml-fragment>")));
        }
        for (String style : new String[] {"TableGrid", "CyA"}) {
            XWPFTable t = d.createTable(1, 1);
            t.getCTTbl().setTblPr(CTTblPr.Factory.parse("<xml-fragment " + w + "><w:tblStyle w:val=\"" + style + "\"/></xml-fragment>"));
            t.getRow(0).getCell(0).setText("In" + style);
        }
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "bases"))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text, text.contains("InTableGrid") && text.contains("InCyA"));
        }
    }

    /**
     * A .docx table of the style Grid1 (top, bottom and insideH borders; a first-row condition of
     * bold text on C0C0FF), its first row on, centred: the PDF draws the three lines across the
     * centred table, the first row bold on C0C0FF, the second plain on white.
     */
    @Test
    public void docxTableStyleBordersFirstRowAndCentring() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        addGrid1Table(d);
        d.createParagraph().createRun().setText("After");
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "styled"))) {
            List<float[]> lines = new ArrayList<float[]>();
            for (float[] s : new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments) {
                if (Math.abs(s[1] - s[3]) < 0.01f && Math.abs(s[2] - s[0]) > 50f) lines.add(s);
            }
            assertEquals("horizontal lines", 3, lines.size());
            lines.sort((a, b) -> Float.compare(a[1], b[1]));
            float x0 = lines.get(0)[0], x1 = lines.get(0)[2];
            assertEquals("table from " + x0 + " to " + x1 + " centred", pdf.getPage(0).getMediaBox().getWidth() / 2,
                    (x0 + x1) / 2, 1f);

            WordPositions words = new WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            for (String word : new String[] {"Head0", "Head1", "Body0", "Body1"}) {
                String font = words.first.get(word).getFont().getName();
                assertEquals(word + " in " + font, word.startsWith("Head"), font.contains("Bold"));
            }
            // Across the middle of each row (72 dpi, a pixel a point): the first row is C0C0FF
            // but for its text, the second has none.
            BufferedImage page = new PDFRenderer(pdf).renderImage(0);
            for (int r = 0; r < 2; r++) {
                int y = (int) ((lines.get(r)[1] + lines.get(r + 1)[1]) / 2), shaded = 0;
                for (int x = (int) x0; x < (int) x1; x++) shaded += (page.getRGB(x, y) & 0xFFFFFF) == 0xC0C0FF ? 1 : 0;
                assertTrue("row " + r + ": " + shaded + " shaded of " + (x1 - x0), r == 0 ? shaded > (x1 - x0) / 2 : shaded == 0);
            }
        }
    }

    /** Pieces of one cell linked in order in one row piece: the piece before is the previous sibling. */
    @Test
    public void cellPieceBeforeAnotherInItsRowPieceIsItsPreviousSibling() {
        WidthBox row = new WidthBox();
        CellPart a = new CellPart(), b = new CellPart(), c = new CellPart();
        a.nextPart = b; b.previousPart = a; b.nextPart = c; c.previousPart = b;
        for (CellPart part : new CellPart[] {a, b, c}) part.setParentPart(row);
        assertSame(a, b.getPreviousSibling());
        assertSame(c, b.getNextSibling());
    }
}
