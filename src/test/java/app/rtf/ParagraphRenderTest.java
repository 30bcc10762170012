package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STLineSpacingRule;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;

/**
 * How paragraphs are drawn on a fixed page (PDF): aligned lines, line heights, and a paragraph's
 * border and shading.
 */
public class ParagraphRenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Left, right and top edge (PDF points from the page's top left) of each line's first word. */
    private static Map<String, float[]> lines(PDDocument pdf) throws IOException {
        final Map<String, float[]> lines = new HashMap<>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                TextPosition first = positions.get(0);
                TextPosition last = positions.get(positions.size() - 1);
                while (last.getUnicode().trim().isEmpty() && last != first) {
                    last = positions.get(positions.indexOf(last) - 1);
                }
                lines.put(text.trim().split(" ")[0], new float[] {first.getXDirAdj(),
                    last.getXDirAdj() + last.getWidthDirAdj(), first.getYDirAdj() - first.getHeightDir(),
                    first.getYDirAdj()});
            }
        };
        stripper.setEndPage(1);
        stripper.getText(pdf);
        return lines;
    }

    /** The lowest line whose first word starts with the prefix. */
    private static float[] lastLine(Map<String, float[]> lines, String prefix) {
        float[] last = null;
        for (Map.Entry<String, float[]> e : lines.entrySet()) {
            if (e.getKey().startsWith(prefix) && (last == null || e.getValue()[3] > last[3])) {
                last = e.getValue();
            }
        }
        return last;
    }

    private PDDocument savePdf(String name, String html) throws Exception {
        File in = folder.newFile(name + ".html");
        Files.write(in.toPath(), html.getBytes(StandardCharsets.US_ASCII));
        return savePdf(in);
    }

    private PDDocument savePdf(File in) throws Exception {
        File out = new File(folder.getRoot(), in.getName() + ".pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        return PDDocument.load(out);
    }

    private static void assertCentredAndRight(Map<String, float[]> lines, String centred, String right,
                                              float pageWidth) {
        float left = lines.get("left")[0];
        float columnRight = pageWidth - left;
        float[] c = lines.get(centred);
        assertNotNull(lines.keySet().toString(), c);
        assertEquals("centre of the centred line", (left + columnRight) / 2, (c[0] + c[1]) / 2, 2f);
        assertEquals("end of the right-aligned line", columnRight, lines.get(right)[1], 2f);
    }

    /**
     * A .docx's centred, right-aligned and justified paragraphs; a line's height comes from its own
     * text, not from a larger font further on.
     */
    @Test
    public void docxAlignmentsAndLineHeights() throws Exception {
        XWPFDocument d = new XWPFDocument();
        String[] texts = {"left", "small", "Centred line.", "Right line.", "BIG"};
        ParagraphAlignment[] alignments = {ParagraphAlignment.LEFT, ParagraphAlignment.LEFT,
            ParagraphAlignment.CENTER, ParagraphAlignment.RIGHT, ParagraphAlignment.LEFT};
        for (int i = 0; i < texts.length; i++) {
            XWPFParagraph p = d.createParagraph();
            p.setAlignment(alignments[i]);
            XWPFRun r = p.createRun();
            r.setText(texts[i]);
            r.setFontSize(i == 4 ? 48 : 10);
        }
        XWPFParagraph p = d.createParagraph();
        p.setAlignment(ParagraphAlignment.BOTH);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            words.append("justified").append(i).append(' ');
        }
        XWPFRun r = p.createRun();
        r.setText(words.toString().trim());
        r.setFontSize(10);
        File in = folder.newFile("align.docx");
        try (FileOutputStream o = new FileOutputStream(in)) {
            d.write(o);
        }
        PDDocument pdf = savePdf(in);
        try {
            Map<String, float[]> lines = lines(pdf);
            float width = pdf.getPage(0).getMediaBox().getWidth();
            assertCentredAndRight(lines, "Centred", "Right", width);
            assertEquals("a justified line that wraps ends at the column's edge",
                    width - lines.get("left")[0], lines.get("justified0")[1], 2f);
            float[] last = lastLine(lines, "justified");
            assertTrue("the last justified line is not spread", last[1] < width - lines.get("left")[0] - 20);
            float step = lines.get("small")[3] - lines.get("left")[3];
            assertTrue("10 pt lines stand " + step + " pt apart", step > 5 && step < 30);
        } finally {
            pdf.close();
        }
    }

    /** The line step of 10 pt text. */
    private static final float STEP = 11.64f;

    /**
     * A paragraph's space before gives way to the previous paragraph's space after (12 pt before
     * under 24 pt after leaves 24), whatever space after the paragraph that follows it has.
     */
    @Test
    public void spaceAfterAndBeforeStandBetweenParagraphs() throws Exception {
        for (int thirdAfter : new int[] {0, 100}) {
            XWPFDocument d = new XWPFDocument();
            for (String text : new String[] {"first", "second", "third", "fourth"}) {
                d.createParagraph().createRun().setText(text);
            }
            d.getParagraphs().get(0).setSpacingAfter(480);
            d.getParagraphs().get(1).setSpacingBefore(240);
            d.getParagraphs().get(2).setSpacingAfter(thirdAfter);
            try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "spacing" + thirdAfter))) {
                Map<String, float[]> lines = lines(pdf);
                assertEquals("24 pt after, 12 pt before, " + thirdAfter + " twips after the next", STEP + 24,
                        lines.get("second")[3] - lines.get("first")[3], 0.5f);
            }
        }
    }

    /**
     * Double spacing (w:line 480, rule auto) steps a paragraph's baselines two single lines apart,
     * and a shaded double-spaced paragraph keeps its fill.
     */
    @Test
    public void doubleSpacingStepsBaselinesTwoLinesApart() throws Exception {
        XWPFDocument d = new XWPFDocument();
        for (String text : new String[] {"first", "second", "third"}) {
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText(text);
            CTPPr pPr = p.getCTP().addNewPPr();
            pPr.addNewSpacing().setLine(BigInteger.valueOf(480));
            pPr.getSpacing().setLineRule(STLineSpacingRule.AUTO);
            if (text.equals("second")) {
                pPr.addNewShd().setFill("FFFF00");
            }
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "double"))) {
            Map<String, float[]> lines = lines(pdf);
            assertEquals(2 * STEP, lines.get("second")[3] - lines.get("first")[3], 0.5f);
            assertEquals(2 * STEP, lines.get("third")[3] - lines.get("second")[3], 0.5f);
            int[] rows = yellowRows(new PDFRenderer(pdf).renderImageWithDPI(0, 72));
            assertTrue("fill from " + rows[0] + " to " + rows[1] + " at the line " + lines.get("second")[3],
                    rows[0] >= 0 && rows[0] < lines.get("second")[3] && rows[1] >= lines.get("second")[3]);
        }
    }

    /**
     * HTML lists: a list's auto space stands before its first item and after its last only, so
     * its items stand one line step apart.
     */
    @Test
    public void htmlListSpaceStandsBeforeFirstItemAndAfterLast() throws Exception {
        try (PDDocument pdf = savePdf("lists", "<html><body><p>Intro</p><ul><li>Item1</li><li>Item2</li>"
                + "<li>Item3</li></ul><ol><li>Num1</li><li>Num2</li></ol><p>Outro</p></body></html>")) {
            Map<String, float[]> lines = lines(pdf);
            String[] order = {"Intro", "Item1", "Item2", "Item3", "Num1", "Num2", "Outro"};
            for (int i = 1; i < order.length; i++) {
                assertEquals(order[i - 1] + " to " + order[i], i == 1 || i == 4 || i == 6 ? STEP + 14 : STEP,
                        lines.get(order[i])[3] - lines.get(order[i - 1])[3], 0.5f);
            }
        }
    }

    /**
     * Two paragraphs of a style with contextual spacing and 12 pt before and after stand one line
     * step apart, with the 12 pt before the first and after the second.
     */
    @Test
    public void contextualSpacingDropsSpaceBetweenParagraphsOfOneStyle() throws Exception {
        XWPFDocument d = new XWPFDocument();
        CTStyle style = CTStyle.Factory.newInstance();
        style.setStyleId("Tight");
        style.setType(STStyleType.PARAGRAPH);
        style.addNewName().setVal("Tight");
        CTPPr pPr = style.addNewPPr();
        pPr.addNewContextualSpacing();
        pPr.addNewSpacing().setBefore(BigInteger.valueOf(240));
        pPr.getSpacing().setAfter(BigInteger.valueOf(240));
        d.createStyles().addStyle(new XWPFStyle(style));
        for (String text : new String[] {"above", "tight1", "tight2", "below"}) {
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText(text);
            p.setStyle(text.startsWith("tight") ? "Tight" : null);
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "contextual"))) {
            Map<String, float[]> lines = lines(pdf);
            assertEquals("12 pt before the first", STEP + 12, lines.get("tight1")[3] - lines.get("above")[3], 0.5f);
            assertEquals("none between", STEP, lines.get("tight2")[3] - lines.get("tight1")[3], 0.5f);
            assertEquals("12 pt after the second", STEP + 12, lines.get("below")[3] - lines.get("tight2")[3], 0.5f);
        }
    }

    /**
     * A framed paragraph (w:framePr 3000 twips wide, 180 from the text, anchored 200 twips below
     * the text) stands 10 pt below the line of "Before." at the margin, and "After." takes that
     * line's next one beside it, 150 + 9 pt right of the margin.
     */
    @Test
    public void framedParagraphStandsBelowItsAnchor() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Before.");
        XWPFParagraph framed = d.createParagraph();
        framed.getCTP().setPPr(CTPPr.Factory.parse("<xml-fragment xmlns:w=\"http://schemas.openxmlformats.org/"
                + "wordprocessingml/2006/main\"><w:framePr w:w=\"3000\" w:hSpace=\"180\" w:wrap=\"around\""
                + " w:vAnchor=\"text\" w:hAnchor=\"margin\" w:y=\"200\"/></xml-fragment>"));
        framed.createRun().setText("FramedText");
        d.createParagraph().createRun().setText("After.");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "framed"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            TextPosition before = words.first.get("Before."), after = words.first.get("After.");
            float line = after.getYDirAdj() - before.getYDirAdj();
            assertEquals(before.getXDirAdj(), words.first.get("FramedText").getXDirAdj(), 0.01f);
            assertEquals(line + 10, words.first.get("FramedText").getYDirAdj() - before.getYDirAdj(), 0.01f);
            assertEquals(before.getXDirAdj() + 159, after.getXDirAdj(), 0.01f);
        }
    }

    /** Rows of the rendered page (72 dpi) whose middle third is mostly yellow, first and last. */
    private static int[] yellowRows(BufferedImage page) {
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < page.getHeight(); y++) {
            int yellow = 0;
            for (int x = page.getWidth() / 3; x < 2 * page.getWidth() / 3; x++) {
                int c = page.getRGB(x, y);
                if ((c >> 16 & 255) > 200 && (c >> 8 & 255) > 200 && (c & 255) < 100) {
                    yellow++;
                }
            }
            if (yellow > page.getWidth() / 6) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        return new int[] {top, bottom};
    }

    private static boolean darkRow(BufferedImage page, int y, int x0, int x1) {
        for (int x = x0; x < x1; x++) {
            int c = page.getRGB(x, y);
            if ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255) > 200) {
                return false;
            }
        }
        return true;
    }

    /**
     * A bordered, shaded paragraph of many lines: the shading covers its first to its last line, the
     * box is closed above and below, and a first-line indent does not push it out of the column.
     */
    @Test
    public void borderAndShadingSpanAllLinesOfTheParagraph() throws Exception {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            words.append("word").append(i).append(' ');
        }
        PDDocument pdf = savePdf("border", "<html><body><p>left</p><p style=\"border:2px solid black;"
                + "background:#ffff00;text-indent:72pt\">" + words.toString().trim()
                + "</p><p>after</p></body></html>");
        try {
            Map<String, float[]> lines = lines(pdf);
            float[] first = lines.get("word0");
            float[] last = lastLine(lines, "word");
            assertTrue("several lines", last[3] - first[3] > 100);
            BufferedImage page = new PDFRenderer(pdf).renderImageWithDPI(0, 72);
            int[] rows = yellowRows(page);
            String shading = "shading from " + rows[0] + " to " + rows[1];
            assertTrue(shading + ", first line at " + first[3],
                    rows[0] < first[3] - 6 && rows[0] > lines.get("left")[3]);
            assertTrue(shading + ", last line at " + last[3],
                    rows[1] >= last[3] && rows[1] <= last[3] + 8);
            assertTrue("shading ends before the next paragraph", rows[1] < lines.get("after")[2]);
            int left = Math.round(lines.get("left")[0]);
            int right = page.getWidth() - left;
            assertTrue("border line above",
                    darkRow(page, rows[0] - 1, left, right) || darkRow(page, rows[0] - 2, left, right));
            assertTrue("border line below",
                    darkRow(page, rows[1] + 1, left, right) || darkRow(page, rows[1] + 2, left, right));
            int boxLeft = 0;
            while (boxLeft < page.getWidth() && !darkRow(page, rows[0] - 1, boxLeft, boxLeft + 1)
                    && !darkRow(page, rows[0] - 2, boxLeft, boxLeft + 1)) {
                boxLeft++;
            }
            assertEquals("box's left edge at the column", left, boxLeft, 4);
        } finally {
            pdf.close();
        }
    }
}
