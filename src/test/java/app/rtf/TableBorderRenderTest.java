package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

/**
 * A .docx table made with Apache POI (single w:tblBorders on every side, no width, so a hairline)
 * saved as PNG (101, 96 dpi): every cell has a line on each of its four sides, and the paragraph
 * after the table is drawn below the table's bottom line.
 */
public class TableBorderRenderTest {

    private static final int ROWS = 2, COLS = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static boolean dark(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) < 384;
    }

    /** The first position of each run of neighbouring positions. */
    private static List<Integer> lines(List<Integer> positions) {
        List<Integer> first = new ArrayList<Integer>();
        for (int i = 0; i < positions.size(); i++)
            if (i == 0 || positions.get(i) > positions.get(i - 1) + 1) first.add(positions.get(i));
        return first;
    }

    @Test
    public void everyCellOfADocxTableHasItsFourSidesDrawn() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTable t = d.createTable(ROWS, COLS);
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < COLS; c++) {
                t.getRow(r).getCell(c).setText("R" + r + "C" + c);
                t.getRow(r).getCell(c).getCTTc().addNewTcPr().addNewTcW().setW(BigInteger.valueOf(2000));
                t.getRow(r).getCell(c).getCTTc().getTcPr().getTcW().setType(STTblWidth.DXA);
            }
        d.createParagraph().createRun().setText("After");
        File in = new File(folder.getRoot(), "table.docx");
        try (FileOutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }
        File png = new File(folder.getRoot(), "table.png");
        new Document2(in.getPath()).saveWithFormat(png.getPath(), 101);
        BufferedImage img = ImageIO.read(png);

        // Horizontal lines: pixel rows with a dark run longer than two columns (2000 twips =
        // 133 px each); text has no such run.
        List<Integer> rows = new ArrayList<Integer>();
        int left = 0, right = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0, run = 0; x < img.getWidth(); x++) {
                run = dark(img, x, y) ? run + 1 : 0;
                if (run == 300) {
                    rows.add(y);
                    left = x - run + 1;
                    while (x + 1 < img.getWidth() && dark(img, x + 1, y)) x++;
                    right = x;
                }
            }
        }
        List<Integer> hLines = lines(rows);
        assertEquals("horizontal lines at " + hLines, ROWS + 1, hLines.size());
        int top = hLines.get(0), bottom = hLines.get(ROWS);

        // Vertical lines: pixel columns dark from the table's top line to its bottom line.
        List<Integer> cols = new ArrayList<Integer>();
        for (int x = left - 2; x <= right + 2; x++) {
            boolean line = true;
            for (int y = top + 1; y < bottom && line; y++) line = dark(img, x, y);
            if (line) cols.add(x);
        }
        List<Integer> vLines = lines(cols);
        assertEquals("vertical lines at " + vLines + " between " + left + " and " + right, COLS + 1, vLines.size());
        assertTrue(vLines + " " + left, Math.abs(vLines.get(0) - left) <= 2);
        assertTrue(vLines + " " + right, Math.abs(right - vLines.get(COLS)) <= 2);
        for (int c = 0; c < COLS; c++) {
            int width = vLines.get(c + 1) - vLines.get(c);
            assertTrue("column " + c + " is " + width + " px", Math.abs(width - 133) <= 2);
        }

        // The paragraph after the table: its text lies below the bottom line, not inside the rows.
        boolean after = false;
        for (int y = bottom + 2; y < bottom + 40 && !after; y++)
            for (int x = left + 2; x < left + 60 && !after; x++) after = dark(img, x, y);
        assertTrue("no text below the table", after);
        for (int x = left + 2; x < left + 60; x++)
            assertTrue("text touches the bottom line at x " + x, !dark(img, x, bottom + 2));
    }

    /**
     * No left line and an art inner line, which is not drawn: the inner run is checked by its own
     * kind, so the save does not throw and only the right line stands.
     */
    @Test
    public void innerArtLineAfterALeftEdgeWithoutLineIsNotDrawn() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFTable t = d.createTable(1, 2);
        CTTblBorders b = t.getCTTbl().getTblPr().getTblBorders();
        b.getLeft().setVal(STBorder.NIL);
        b.getInsideV().setVal(STBorder.APPLES);
        try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(
                TablePdfTest.savedAsPdf(folder, d, "art"))) {
            TreeSet<Float> xs = new TreeSet<Float>();
            for (float[] s : new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments)
                if (Math.abs(s[0] - s[2]) < 0.01f && xs.subSet(s[0] - 1f, s[0] + 1f).isEmpty()) xs.add(s[0]);
            assertEquals("vertical lines at " + xs, 1, xs.size());
        }
    }
}
