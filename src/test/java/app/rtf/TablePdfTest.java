package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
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
     * A 60-row table whose first row is a header row (w:tblHeader) runs onto page 2, which starts
     * with the header's text and borders and the next row below them.
     */
    @Test
    public void headerRowStartsTheContinuedPage() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(60, 2);
        t.getRow(0).getCtRow().addNewTrPr().addNewTblHeader();
        for (int r = 0; r < 60; r++) {
            t.getRow(r).getCell(0).setText(r == 0 ? "Head" : "row" + r);
        }
        try (PDDocument pdf = PDDocument.load(savedAsPdf(folder, d, "header"))) {
            WordPositions words = new WordPositions();
            words.setStartPage(2);
            words.setEndPage(2);
            words.getText(pdf);
            TextPosition head = words.first.get("Head");
            assertNotNull("the header's text on page 2", head);
            float firstRow = Float.MAX_VALUE;
            for (Map.Entry<String, TextPosition> word : words.first.entrySet()) {
                if (word.getKey().startsWith("row")) firstRow = Math.min(firstRow, word.getValue().getYDirAdj());
            }
            assertTrue("the first row at " + firstRow + " below the header at " + head.getYDirAdj(),
                    firstRow > head.getYDirAdj() + 10f);
            int above = 0, between = 0;
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(1))) {
                above += line[0] < head.getYDirAdj() - 5f ? 1 : 0;
                between += line[0] > head.getYDirAdj() && line[0] < firstRow - 5f ? 1 : 0;
            }
            assertTrue(above + " lines above the header, " + between + " below it", above > 0 && between > 0);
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
}
