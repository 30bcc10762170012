package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;

/**
 * A .docx table with 3 pt single borders (w:sz 24) saved as PDF: its horizontal borders lie within
 * the room the layout keeps for them, between the paragraphs before and after the table and clear
 * of the cells' text.
 */
public class ThickTableBorderTest {

    private static final float WIDTH = 3f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thickBordersLieBetweenTheParagraphsAndClearOfTheCellText() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTable t = d.createTable(2, 2);
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) t.getRow(r).getCell(c).setText("R" + r + "C" + c);
        CTTblBorders b = t.getCTTbl().getTblPr().getTblBorders();
        for (CTBorder side : new CTBorder[] {b.getTop(), b.getBottom(), b.getLeft(), b.getRight(), b.getInsideH(),
                b.getInsideV()}) {
            side.setVal(STBorder.SINGLE);
            side.setSz(BigInteger.valueOf(24));
            side.setSpace(BigInteger.ZERO);
            side.setColor("000000");
        }
        d.createParagraph().createRun().setText("After");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "thick"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            List<float[]> lines = AutoWidthTableTest.Strokes.horizontalLines(pdf.getPage(0));
            lines.sort((p, q) -> Float.compare(p[0], q[0]));
            assertEquals("horizontal borders", 3, lines.size());
            for (float[] line : lines) assertEquals(WIDTH, line[1], 0.01f);
            float top = lines.get(0)[0], middle = lines.get(1)[0], bottom = lines.get(2)[0];

            TextPosition before = words.first.get("Before"), after = words.first.get("After");
            assertTrue("top border's upper edge " + (top - WIDTH / 2) + " above Before's descent",
                    top - WIDTH / 2 >= before.getYDirAdj() + DocxTableCellLayoutTest.descent(before) - 0.01f);
            assertTrue("bottom border's lower edge " + (bottom + WIDTH / 2) + " below After's top",
                    bottom + WIDTH / 2 <= after.getYDirAdj() - DocxTableCellLayoutTest.ascent(after) + 0.01f);

            float[] rowLines = {top, middle, bottom};
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++) {
                    TextPosition cell = words.first.get("R" + r + "C" + c);
                    assertTrue("R" + r + "C" + c + " top under its row's top border",
                            cell.getYDirAdj() - DocxTableCellLayoutTest.ascent(cell) >= rowLines[r] + WIDTH / 2 - 0.01f);
                    assertTrue("R" + r + "C" + c + " bottom over its row's bottom border",
                            cell.getYDirAdj() + DocxTableCellLayoutTest.descent(cell) <= rowLines[r + 1] - WIDTH / 2 + 0.01f);
                }
        }
    }
}
