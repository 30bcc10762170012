package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

/**
 * A .docx table row 100 pt high whose cells are aligned top, center and bottom (w:vAlign), saved
 * as PDF (40): each cell's text is moved down in the row by its vertical alignment.
 */
public class CellVerticalAlignTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cellTextIsPlacedByItsVerticalAlignment() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTableRow row = d.createTable(1, 3).getRow(0);
        row.setHeight(2000);
        row.getCell(0).setText("Top");
        row.getCell(1).setText("Middle");
        row.getCell(1).getCTTc().addNewTcPr().addNewVAlign().setVal(STVerticalJc.CENTER);
        row.getCell(2).setText("Bottom");
        row.getCell(2).getCTTc().addNewTcPr().addNewVAlign().setVal(STVerticalJc.BOTTOM);
        d.createParagraph().createRun().setText("After");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "valign"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            String[] names = {"Before", "Top", "Middle", "Bottom", "After"};
            float[] y = new float[names.length];
            for (int i = 0; i < names.length; i++) {
                TextPosition word = words.first.get(names[i]);
                assertNotNull(names[i], word);
                y[i] = word.getYDirAdj();
            }
            // The row's 100 pt lie between the baselines of "Before" and "After"; "Top" keeps one
            // line's height below the row's top, as "After" does below its bottom.
            float rowTop = y[0], line = y[4] - y[0] - 100f, rowBottom = y[4] - line;
            assertTrue("Top at " + y[1] + " in row " + rowTop + "-" + rowBottom, y[1] > rowTop && y[1] < rowTop + line + 1f);
            assertEquals("Middle halfway down the row", rowTop + line + (100f - line) / 2, y[2], 2f);
            assertTrue("Bottom at " + y[3] + " near the row's bottom " + rowBottom, y[3] > rowBottom - 4f && y[3] <= rowBottom);
        }
    }
}
