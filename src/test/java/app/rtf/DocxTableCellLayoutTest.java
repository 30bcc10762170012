package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblCellMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/**
 * A .docx table made with Apache POI (no styles part, so no paragraph spacing; table cell margins
 * 100 twips = 5 pt at the top and 60 twips = 3 pt at the bottom) saved as PDF (40): each cell's
 * text sits at the top of its row, its baseline the top margin plus the font's ascent below the
 * row's top line, each row is as tall as its one line plus the margins, and the table neither
 * overlaps the paragraph before it nor the one after it.
 */
public class DocxTableCellLayoutTest {

    private static final float TOP = 5f, BOTTOM = 3f, TOLERANCE = 0.5f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static float ascent(TextPosition glyph) {
        return glyph.getFont().getFontDescriptor().getAscent() / 1000f * glyph.getFontSizeInPt();
    }

    static float descent(TextPosition glyph) {
        return Math.abs(glyph.getFont().getFontDescriptor().getDescent()) / 1000f * glyph.getFontSizeInPt();
    }

    private static void margin(CTTblWidth side, int twips) {
        side.setW(BigInteger.valueOf(twips));
        side.setType(STTblWidth.DXA);
    }

    /**
     * "L1", a line break and "L2" in the first cell of a row, "z" in the second: L2 stands under L1
     * in the first cell (the adjuster moved a cell's last line on to the next cell), z beside L1,
     * and the row grows to hold both lines.
     */
    @Test
    public void aCellsLastLineStaysInItsCell() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(1, 2);
        XWPFRun run = t.getRow(0).getCell(0).getParagraphs().get(0).createRun();
        run.setText("L1");
        run.addBreak();
        run.setText("L2");
        t.getRow(0).getCell(1).setText("z");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "lastLine"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            TextPosition l1 = words.first.get("L1"), l2 = words.first.get("L2"), z = words.first.get("z");
            assertNotNull("z", z);
            assertEquals("L2 in L1's cell", l1.getXDirAdj(), l2.getXDirAdj(), TOLERANCE);
            assertTrue("L2 at " + l2.getYDirAdj() + " below L1", l2.getYDirAdj() > l1.getYDirAdj() + 10f);
            assertEquals("z beside L1", l1.getYDirAdj(), z.getYDirAdj(), TOLERANCE);
            float bottom = 0f;
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0))) bottom = Math.max(bottom, line[0]);
            assertTrue("the row ends at " + bottom + " above L2", bottom >= l2.getYDirAdj() + descent(l2) - TOLERANCE);
        }
    }

    @Test
    public void cellTextSitsAtTheTopOfSnugRows() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTable t = d.createTable(2, 3);
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 3; c++) t.getRow(r).getCell(c).setText("R" + r + "C" + c);
        CTTblCellMar margins = t.getCTTbl().getTblPr().addNewTblCellMar();
        margin(margins.addNewTop(), 100);
        margin(margins.addNewBottom(), 60);
        d.createParagraph().createRun().setText("After");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "cells"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            List<Float> lines = new ArrayList<Float>();
            for (float[] line : AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0))) {
                lines.add(line[0]);
            }
            Collections.sort(lines);
            assertEquals("horizontal lines at " + lines, 3, lines.size());

            for (int r = 0; r < 2; r++) {
                for (int c = 0; c < 3; c++) {
                    TextPosition cell = words.first.get("R" + r + "C" + c);
                    assertNotNull("R" + r + "C" + c, cell);
                    float below = cell.getYDirAdj() - lines.get(r);
                    assertEquals("R" + r + "C" + c + " baseline below its row's top line", TOP + ascent(cell), below,
                            TOLERANCE);
                }
                // The row holds its one line and the two margins, no more.
                TextPosition first = words.first.get("R" + r + "C0");
                assertEquals("row " + r + " height", TOP + ascent(first) + descent(first) + BOTTOM,
                        lines.get(r + 1) - lines.get(r), TOLERANCE);
            }

            TextPosition before = words.first.get("Before");
            TextPosition after = words.first.get("After");
            assertNotNull(before);
            assertNotNull(after);
            assertTrue("the table's top line " + lines.get(0) + " runs through the paragraph before it",
                    before.getYDirAdj() + descent(before) <= lines.get(0) + TOLERANCE);
            assertTrue("the table's bottom line " + lines.get(2) + " runs through the paragraph after it",
                    after.getYDirAdj() - ascent(after) >= lines.get(2) - TOLERANCE);
        }
    }
}
