package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A .docx table made with Apache POI with no grid and no cell widths, all cells empty but one,
 * saved as PDF (40): every cell takes its column's width, so the three columns are wide, no
 * border is drawn aslant, and the paragraph after the table lies below it.
 */
public class AutoWidthTableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Every stroked straight segment, in points from the page's top left corner, and its line width. */
    static class Strokes extends PDFGraphicsStreamEngine {
        final List<float[]> segments = new ArrayList<float[]>();
        private final float height;
        private final List<float[]> path = new ArrayList<float[]>();
        private Point2D current;

        /** The stroked horizontal segments longer than 50 pt: y (from the top) and line width. */
        static List<float[]> horizontalLines(PDPage page) throws IOException {
            List<float[]> lines = new ArrayList<float[]>();
            for (float[] s : new Strokes(page).segments) {
                if (Math.abs(s[1] - s[3]) < 0.01f && Math.abs(s[2] - s[0]) > 50f) {
                    lines.add(new float[] {s[1], s[4]});
                }
            }
            return lines;
        }

        Strokes(PDPage page) throws IOException {
            super(page);
            height = page.getMediaBox().getHeight();
            processPage(page);
        }

        @Override
        public void moveTo(float x, float y) {
            current = new Point2D.Float(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.add(new float[] {(float) current.getX(), height - (float) current.getY(), x, height - y});
            current = new Point2D.Float(x, y);
        }

        @Override
        public void strokePath() {
            for (float[] s : path) {
                segments.add(new float[] {s[0], s[1], s[2], s[3], getGraphicsState().getLineWidth()});
            }
            path.clear();
        }

        @Override public void endPath() { path.clear(); }
        @Override public void fillPath(int windingRule) { path.clear(); }
        @Override public void fillAndStrokePath(int windingRule) { strokePath(); }
        @Override public Point2D getCurrentPoint() { return current; }
        @Override public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) { }
        @Override public void drawImage(PDImage pdImage) { }
        @Override public void clip(int windingRule) { }
        @Override public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) { }
        @Override public void closePath() { }
        @Override public void shadingFill(COSName shadingName) { }
    }

    @Test
    public void emptyCellsOfATableWithoutGridOrWidthsTakeTheirColumnsWidth() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before");
        XWPFTable t = d.createTable(2, 3);
        t.getRow(0).getCell(0).setText("A");
        d.createParagraph().createRun().setText("After");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "empty"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            TreeSet<Float> xs = new TreeSet<Float>();
            float bottom = 0;
            for (float[] s : new Strokes(pdf.getPage(0)).segments) {
                boolean vertical = Math.abs(s[0] - s[2]) < 0.01f, horizontal = Math.abs(s[1] - s[3]) < 0.01f;
                assertTrue("aslant stroke " + s[0] + "," + s[1] + " to " + s[2] + "," + s[3], vertical || horizontal);
                if (vertical && xs.subSet(s[0] - 1f, s[0] + 1f).isEmpty()) {
                    xs.add(s[0]);
                }
                bottom = Math.max(bottom, Math.max(s[1], s[3]));
            }
            assertEquals("vertical lines at " + xs, 4, xs.size());
            Float previous = null;
            for (Float x : xs) {
                assertTrue("column from " + previous + " to " + x, previous == null || x - previous > 20f);
                previous = x;
            }
            TextPosition after = words.first.get("After");
            assertNotNull(after);
            assertTrue("After at " + after.getYDirAdj() + " above the table's bottom " + bottom,
                    after.getYDirAdj() > bottom);
        }
    }
}
