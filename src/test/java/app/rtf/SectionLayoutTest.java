package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.namespace.QName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

import pdf.ByteBuffer2;

/**
 * The page layout of .docx files made with POI and of .doc files the engine wrote: a page break in
 * the text, a document of two sections, a section's page size and header distance read back from
 * .doc, and the room a bold run takes in image output.
 */
public class SectionLayoutTest {

    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(XWPFDocument d, String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            d.write(out);
        }
        return file;
    }

    private File save(Document2 doc, String name) throws Exception {
        File out = new File(folder.getRoot(), name);
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(name.substring(name.lastIndexOf('.'))));
        return out;
    }

    private static String pageText(PDDocument pdf, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(pdf).trim();
    }

    /** The document lays out in two pages, saved as a PDF whose two pages hold the texts given. */
    private PDDocument savedTwoPages(Document2 doc, String name, String first, String second) throws Exception {
        assertEquals(2, doc.getPageCount());
        PDDocument pdf = PDDocument.load(save(doc, name));
        assertEquals(2, pdf.getNumberOfPages());
        assertEquals(first, pageText(pdf, 1));
        assertEquals(second, pageText(pdf, 2));
        return pdf;
    }

    @Test
    public void pageBreakInARunStartsANewPage() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFRun run = d.createParagraph().createRun();
        run.setText("First page text.");
        run.addBreak(BreakType.PAGE);
        d.getParagraphs().get(0).createRun().setText("Second page text.");
        Document2 doc = new Document2(write(d, "break.docx").getPath());

        savedTwoPages(doc, "break.pdf", "First page text.", "Second page text.").close();
    }

    @Test
    public void pageBreakOpeningAParagraphAddsNoBlankPage() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("First paragraph.");
        XWPFParagraph second = d.createParagraph();
        second.createRun().addBreak(BreakType.PAGE);
        second.createRun().setText("Second paragraph.");
        Document2 doc = new Document2(write(d, "opening.docx").getPath());

        savedTwoPages(doc, "opening.pdf", "First paragraph.", "Second paragraph.").close();
    }

    @Test
    public void textAfterAColumnBreakStandsAtTheTopOfTheSecondColumn() throws Exception {
        // Two columns 720 twips apart on the default page (text 90-522 pt): column 2 begins at 324.
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("Left column.");
        p.createRun().addBreak(BreakType.COLUMN);
        p.createRun().setText("Right column.");
        d.getDocument().getBody().setSectPr(CTSectPr.Factory.parse(
            "<xml-fragment xmlns:w=\"" + W + "\"><w:cols w:num=\"2\" w:space=\"720\"/></xml-fragment>"));

        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "columns"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            assertEquals(90f, words.first.get("Left").getXDirAdj(), 0.5f);
            assertEquals(324f, words.first.get("Right").getXDirAdj(), 0.5f);
            assertEquals(words.first.get("Left").getYDirAdj(), words.first.get("Right").getYDirAdj(), 0.5f);
        }
    }

    /**
     * A paragraph that runs from the narrow first column (3000 twips, 72-222 pt) on into the wide
     * second (5640 twips, 258-540 pt) is broken again at the wider measure: every word is drawn,
     * inside a column and above the bottom margin (the save threw in LineNode.findNextToken).
     */
    @Test
    public void aParagraphRunsOnFromANarrowColumnIntoAWideOne() throws Exception {
        try (PDDocument pdf = columnsPdf("<w:cols w:num=\"2\" w:equalWidth=\"0\"><w:col w:w=\"3000\" w:space=\"720\"/>"
                + "<w:col w:w=\"5640\"/></w:cols>", 20, 40)) {
            assertAllDrawnInColumns(pdf, 800, 72f, 222f, 258f, 540f);
        }
    }

    /**
     * Three columns (132 pt each, 36 pt apart) of 33-word paragraphs: widow control moves a line
     * of column 2 on into column 3, which keeps the lines it already held (they were lost, and
     * page 1's column 3 stood empty).
     */
    @Test
    public void aLineMovedIntoTheThirdColumnKeepsTheLinesThere() throws Exception {
        try (PDDocument pdf = columnsPdf("<w:cols w:num=\"3\" w:space=\"720\"/>", 30, 33)) {
            assertAllDrawnInColumns(pdf, 990, 72f, 204f, 240f, 372f, 408f, 540f);
        }
    }

    /** Letter pages (text 72-540 pt, 72-720 pt) in the columns given, of paragraphs of words "v1", "v2"... */
    private PDDocument columnsPdf(String cols, int paragraphs, int words) throws Exception {
        XWPFDocument d = new XWPFDocument();
        int n = 0;
        for (int i = 0; i < paragraphs; i++) {
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < words; j++) {
                text.append(" v").append(++n);
            }
            d.createParagraph().createRun().setText(text.substring(1));
        }
        d.getDocument().getBody().setSectPr(CTSectPr.Factory.parse("<xml-fragment xmlns:w=\"" + W + "\">"
            + "<w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\""
            + " w:left=\"1440\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>" + cols + "</xml-fragment>"));
        return PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "columns"));
    }

    /** Each of the count words is drawn once, above 720 pt, starting in one of the columns (left, right pairs). */
    private static void assertAllDrawnInColumns(PDDocument pdf, int count, float... columns) throws Exception {
        TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
        words.getText(pdf);
        assertEquals(count, words.first.size());
        for (Map.Entry<String, TextPosition> word : words.first.entrySet()) {
            float x = word.getValue().getXDirAdj(), y = word.getValue().getYDirAdj();
            boolean inColumn = false;
            for (int i = 0; i < columns.length; i += 2) {
                inColumn |= x >= columns[i] - 0.5f && x < columns[i + 1];
            }
            assertTrue(word.getKey() + " at " + x + ", " + y, inColumn && y <= 720f);
        }
    }

    @Test
    public void eachSectionLaysOutOnItsOwnPageWithItsOwnSize() throws Exception {
        // The first paragraph's mark is a section break into a landscape A4 page (16838 x 11906
        // twips); the second section takes the default Letter page.
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph first = d.createParagraph();
        first.createRun().setText("First section text.");
        XmlCursor c = first.getCTP().addNewPPr().addNewSectPr().newCursor();
        c.toEndToken();
        c.beginElement(new QName(W, "pgSz", "w"));
        c.insertAttributeWithValue(new QName(W, "w", "w"), "16838");
        c.insertAttributeWithValue(new QName(W, "h", "w"), "11906");
        c.insertAttributeWithValue(new QName(W, "orient", "w"), "landscape");
        c.dispose();
        d.createParagraph().createRun().setText("Second section text.");
        Document2 doc = new Document2(write(d, "sections.docx").getPath());

        try (PDDocument pdf = savedTwoPages(doc, "sections.pdf", "First section text.", "Second section text.")) {
            assertEquals(16838 / 20f, pdf.getPage(0).getMediaBox().getWidth(), 0.05f);
            assertEquals(11906 / 20f, pdf.getPage(0).getMediaBox().getHeight(), 0.05f);
            assertEquals(612f, pdf.getPage(1).getMediaBox().getWidth(), 0.05f);
            assertEquals(792f, pdf.getPage(1).getMediaBox().getHeight(), 0.05f);
        }
    }

    @Test
    public void sectionStartTypeGoesToRtfAndThroughDocIntoDocx() throws Exception {
        // The second (last) section's w:type says how it starts after the first.
        String[][] types = { { "continuous", "\\sbknone" }, { "oddPage", "\\sbkodd" } };
        for (String[] type : types) {
            XWPFDocument d = new XWPFDocument();
            XWPFParagraph first = d.createParagraph();
            first.createRun().setText("First section text.");
            first.getCTP().addNewPPr().addNewSectPr();
            d.createParagraph().createRun().setText("Second section text.");
            XmlCursor c = d.getDocument().getBody().addNewSectPr().newCursor();
            c.toEndToken();
            c.beginElement(new QName(W, "type", "w"));
            c.insertAttributeWithValue(new QName(W, "val", "w"), type[0]);
            c.dispose();
            Document2 doc = new Document2(write(d, type[0] + ".docx").getPath());

            // The RTF section words as the engine's tokenizer reads them.
            ControlWordHandler3 t = new ControlWordHandler3(
                new ByteBuffer2(Files.readAllBytes(save(doc, type[0] + ".rtf").toPath())));
            List<String> words = new ArrayList<>();
            for (t.parse(); t.getToken().getType() != 5; t.parse()) {
                String word = t.getToken().getType() == 1 ? t.getToken().readBufferedText() : "";
                if (word.startsWith("\\sbk")) words.add(word);
            }
            assertEquals(type[0], List.of(type[1]), words);

            Document2 reopened = new Document2(save(doc, type[0] + ".doc").getPath());
            try (ZipFile docx = new ZipFile(save(reopened, type[0] + "-back.docx"))) {
                String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
                assertTrue(xml, xml.contains("<w:type w:val=\"" + type[0] + "\"/>"));
            }
        }
    }

    @Test
    public void docPageSizeAndHeaderDistanceReopenIntoLayoutAndDocx() throws Exception {
        // A5-like page 8391 x 11906 twips, header and footer 500 twips from the edge.
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Small page text.");
        XmlCursor c = d.getDocument().getBody().addNewSectPr().newCursor();
        c.toEndToken();
        c.beginElement(new QName(W, "pgSz", "w"));
        c.insertAttributeWithValue(new QName(W, "w", "w"), "8391");
        c.insertAttributeWithValue(new QName(W, "h", "w"), "11906");
        c.toNextToken();
        c.beginElement(new QName(W, "pgMar", "w"));
        String[][] margins = { { "top", "1440" }, { "right", "1000" }, { "bottom", "1440" }, { "left", "1000" },
            { "header", "500" }, { "footer", "500" }, { "gutter", "0" } };
        for (String[] m : margins) c.insertAttributeWithValue(new QName(W, m[0], "w"), m[1]);
        c.dispose();
        File doc = save(new Document2(write(d, "small.docx").getPath()), "small.doc");

        Document2 reopened = new Document2(doc.getPath());
        try (PDDocument pdf = PDDocument.load(save(reopened, "small.pdf"))) {
            PDRectangle box = pdf.getPage(0).getMediaBox();
            assertEquals(8391 / 20f, box.getWidth(), 0.05f);
            assertEquals(11906 / 20f, box.getHeight(), 0.05f);
            assertEquals("Small page text.", pageText(pdf, 1));
        }
        try (ZipFile docx = new ZipFile(save(reopened, "small.docx"))) {
            String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml, xml.contains("<w:pgSz w:w=\"8391\" w:h=\"11906\"/>"));
            assertTrue(xml, xml.contains("w:header=\"500\""));
        }
    }

    @Test
    public void boldWordKeepsItsSpaceBeforeTheNextWordInImage() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = d.createParagraph();
        XWPFRun bold = p.createRun();
        bold.setBold(true);
        bold.setText("Chapter");
        p.createRun().setText(" One");
        BufferedImage image = ImageIO.read(save(new Document2(write(d, "bold.docx").getPath()), "bold.png"));

        // The first band of rows holding ink is the line; its inked columns fall into words
        // wherever at least four blank columns lie between them (letters stand two apart, a
        // space at 10 pt is some 4 pixels at 96 dpi).
        int top = 0;
        while (!rowHasInk(image, top)) top++;
        int bottom = top;
        while (rowHasInk(image, bottom)) bottom++;
        List<int[]> words = new ArrayList<>();
        int blank = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            boolean ink = false;
            for (int y = top; y < bottom && !ink; y++) ink = isInk(image.getRGB(x, y));
            if (!ink) {
                blank++;
                continue;
            }
            if (words.isEmpty() || blank >= 4) words.add(new int[] { x, x });
            words.get(words.size() - 1)[1] = x;
            blank = 0;
        }
        // "Chapter" and "One" apart; a bold run drawn wider than the layout measured it runs into
        // the next word and leaves one.
        assertEquals("words drawn: " + words.size(), 2, words.size());
    }

    private static boolean rowHasInk(BufferedImage image, int y) {
        for (int x = 0; x < image.getWidth(); x++) {
            if (isInk(image.getRGB(x, y))) return true;
        }
        return false;
    }

    private static boolean isInk(int rgb) {
        return ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 3 * 160;
    }

    /**
     * A column count above the widths given (three, two widths) keeps the two columns it has:
     * the count drops to two, and no width is lost.
     */
    @Test
    public void aColumnCountAboveTheWidthsGivenKeepsTheColumnsGiven() throws Exception {
        try (PDDocument pdf = columnsPdf("<w:cols w:num=\"3\" w:equalWidth=\"0\"><w:col w:w=\"3000\" w:space=\"720\"/>"
                + "<w:col w:w=\"5640\"/></w:cols>", 20, 40)) {
            assertAllDrawnInColumns(pdf, 800, 72f, 222f, 258f, 540f);
        }
    }
}
