package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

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

    /** The y (from the page top) and width of each stroked horizontal line, top to bottom. */
    private static class StrokedLines extends PDFGraphicsStreamEngine {
        final List<float[]> lines = new ArrayList<float[]>();
        private final List<Float> path = new ArrayList<Float>();
        private final float height;
        private Point2D current;

        StrokedLines(PDPage page) throws IOException {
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
            if (Math.abs(current.getY() - y) < 0.01f && Math.abs(current.getX() - x) > 50f) {
                path.add(height - y);
            }
            current = new Point2D.Float(x, y);
        }

        @Override
        public Point2D getCurrentPoint() {
            return current;
        }

        @Override
        public void strokePath() {
            for (Float y : path) lines.add(new float[] {y, getGraphicsState().getLineWidth()});
            path.clear();
        }

        @Override
        public void fillAndStrokePath(int windingRule) {
            strokePath();
        }

        // Fills, clips, curves, rectangles and images are no horizontal borders.
        @Override public void endPath() { path.clear(); }
        @Override public void fillPath(int windingRule) { path.clear(); }
        @Override public void closePath() { }
        @Override public void clip(int windingRule) { }
        @Override public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) { }
        @Override public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) { }
        @Override public void drawImage(PDImage pdImage) { }
        @Override public void shadingFill(COSName shadingName) { }
    }

    private static float ascent(TextPosition glyph) {
        return glyph.getFont().getFontDescriptor().getAscent() / 1000f * glyph.getFontSizeInPt();
    }

    private static float descent(TextPosition glyph) {
        return Math.abs(glyph.getFont().getFontDescriptor().getDescent()) / 1000f * glyph.getFontSizeInPt();
    }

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
        File in = new File(folder.getRoot(), "thick.docx");
        try (FileOutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }

        File out = new File(folder.getRoot(), "thick.pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        try (PDDocument pdf = PDDocument.load(out)) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            List<float[]> lines = new StrokedLines(pdf.getPage(0)).lines;
            lines.sort((p, q) -> Float.compare(p[0], q[0]));
            assertEquals("horizontal borders", 3, lines.size());
            for (float[] line : lines) assertEquals(WIDTH, line[1], 0.01f);
            float top = lines.get(0)[0], middle = lines.get(1)[0], bottom = lines.get(2)[0];

            TextPosition before = words.first.get("Before"), after = words.first.get("After");
            assertTrue("top border's upper edge " + (top - WIDTH / 2) + " above Before's descent",
                    top - WIDTH / 2 >= before.getYDirAdj() + descent(before) - 0.01f);
            assertTrue("bottom border's lower edge " + (bottom + WIDTH / 2) + " below After's top",
                    bottom + WIDTH / 2 <= after.getYDirAdj() - ascent(after) + 0.01f);

            float[] rowLines = {top, middle, bottom};
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++) {
                    TextPosition cell = words.first.get("R" + r + "C" + c);
                    assertTrue("R" + r + "C" + c + " top under its row's top border",
                            cell.getYDirAdj() - ascent(cell) >= rowLines[r] + WIDTH / 2 - 0.01f);
                    assertTrue("R" + r + "C" + c + " bottom over its row's bottom border",
                            cell.getYDirAdj() + descent(cell) <= rowLines[r + 1] - WIDTH / 2 + 0.01f);
                }
        }
    }
}
