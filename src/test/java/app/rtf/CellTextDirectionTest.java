package app.rtf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

/**
 * A .docx table row 100 pt high with a cell centred vertically (w:vAlign) and a cell with vertical
 * text (w:textDirection btLr), saved as PDF (40): the centred cell's text stays upright in its
 * row, the btLr cell's text is turned by a quarter turn and stays in its cell.
 */
public class CellTextDirectionTest {

    private static final float TOLERANCE = 0.5f, COLUMN = 75f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * "Before", a row 100 pt high of three 75 pt cells: "Plain", "Centred" (w:vAlign center) and
     * "Turned" (w:textDirection btLr), then "After".
     */
    static XWPFDocument turnedCellDocx() {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTableRow row = d.createTable(1, 3).getRow(0);
        row.setHeight(2000);
        for (int c = 0; c < 3; c++) {
            CTTblWidth width = row.getCell(c).getCTTc().addNewTcPr().addNewTcW();
            width.setW(BigInteger.valueOf(1500));
            width.setType(STTblWidth.DXA);
        }
        row.getCell(0).setText("Plain");
        row.getCell(1).setText("Centred");
        row.getCell(1).getCTTc().getTcPr().addNewVAlign().setVal(STVerticalJc.CENTER);
        row.getCell(2).setText("Turned");
        // The schema jar on the classpath has no CTTextDirection, so the element is written by hand.
        String w = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
        XmlCursor cursor = row.getCell(2).getCTTc().getTcPr().newCursor();
        cursor.toEndToken();
        cursor.beginElement(new QName(w, "textDirection", "w"));
        cursor.insertAttributeWithValue(new QName(w, "val", "w"), "btLr");
        cursor.dispose();
        d.createParagraph().createRun().setText("After");
        return d;
    }

    /**
     * The .docx saved as .doc opens again (sprm 0x7629, the cells' text flow, was written two
     * bytes too long) and draws its page as the .docx does.
     */
    @Test
    public void docWithTurnedCellTextOpensAgain() throws Exception {
        File docxPdf = TablePdfTest.savedAsPdf(folder, turnedCellDocx(), "turned");
        File doc = new File(folder.getRoot(), "turned.doc"), docPdf = new File(folder.getRoot(), "turnedDoc.pdf");
        new Document2(new File(folder.getRoot(), "turned.docx").getPath()).saveWithFormat(doc.getPath(), 10);
        new Document2(doc.getPath()).saveWithFormat(docPdf.getPath(), 40);
        try (PDDocument fromDocx = PDDocument.load(docxPdf); PDDocument fromDoc = PDDocument.load(docPdf)) {
            assertArrayEquals(IOUtils.toByteArray(fromDocx.getPage(0).getContents()),
                    IOUtils.toByteArray(fromDoc.getPage(0).getContents()));
        }
    }

    @Test
    public void verticalTextTurnsInItsCellAndCentredTextStaysUpright() throws Exception {
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, turnedCellDocx(), "direction"))) {
            final List<TextPosition> turned = new ArrayList<TextPosition>();
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions() {
                @Override
                protected void processTextPosition(TextPosition glyph) {
                    if (glyph.getDir() != 0f) {
                        turned.add(glyph);
                    }
                    super.processTextPosition(glyph);
                }
            };
            words.setEndPage(1);
            words.getText(pdf);
            TextPosition[] found = new TextPosition[4];
            String[] names = {"Before", "Plain", "Centred", "After"};
            for (int i = 0; i < names.length; i++) {
                assertNotNull(names[i], found[i] = words.first.get(names[i]));
            }
            TextPosition before = found[0], plain = found[1], centred = found[2], after = found[3];
            // The row runs from below "Before" to the top of "After"; the btLr cell is the third
            // of three 75 pt columns that start where "Plain" does.
            float rowTop = before.getYDirAdj();
            float rowBottom = after.getYDirAdj() - DocxTableCellLayoutTest.ascent(after);
            float cellLeft = plain.getXDirAdj() + 2 * COLUMN, cellRight = cellLeft + COLUMN;

            assertEquals("the centred cell's text is upright", 0f, centred.getDir(), 0f);
            assertTrue("the centred cell's text at " + centred.getYDirAdj() + " lies in its row " + rowTop + "-"
                    + rowBottom, centred.getYDirAdj() > rowTop && centred.getYDirAdj() < rowBottom);

            assertFalse("the btLr cell's text is not turned", turned.isEmpty());
            for (TextPosition glyph : turned) {
                String at = glyph.getUnicode() + " at " + glyph.getX() + "," + glyph.getY();
                assertTrue(at + " turned by " + glyph.getDir(), glyph.getDir() == 90f || glyph.getDir() == 270f);
                assertTrue(at + " outside its cell " + cellLeft + "-" + cellRight,
                        glyph.getX() - DocxTableCellLayoutTest.ascent(glyph) >= cellLeft - TOLERANCE && glyph.getX() <= cellRight);
                assertTrue(at + " outside its row " + rowTop + "-" + rowBottom,
                        glyph.getY() - glyph.getWidth() >= rowTop && glyph.getY() <= rowBottom + TOLERANCE);
            }
        }
    }
}
