package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;

/**
 * Keep-with-next (page-break-after:avoid) and keep-lines-together (page-break-inside:avoid) keep
 * paragraphs on a page; every paragraph mark still ends its line, in the body and in a table cell.
 * A keep-with-next paragraph that would end a page starts the next page with the paragraph after
 * it. A paragraph whose mark is hidden joins the next paragraph's line. Widow control leaves
 * neither a paragraph's first line alone at a page's foot nor its last line alone at the next
 * page's head.
 */
public class KeepWithNextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keptParagraphKeepsItsOwnLine() throws Exception {
        assertEquals("Para one\nKeep me\nKeep lines\nnext para",
                pdfText("<p>Para one</p><p style=\"page-break-after:avoid\">Keep me</p>"
                        + "<p style=\"page-break-inside:avoid\">Keep lines</p><p>next para</p>"));
    }

    @Test
    public void keptParagraphInACellEndsItsCell() throws Exception {
        String text = pdfText("<table border=\"1\"><tr><td><p style=\"page-break-after:avoid\">alpha</p></td>"
                + "<td>beta</td></tr></table><p>after</p>");
        assertEquals(text, "alpha\nbeta\nafter", text.replaceAll("\\s+", "\n"));
    }

    @Test
    public void hiddenParagraphMarkJoinsTheNextParagraph() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Para one");
        XWPFParagraph hidden = d.createParagraph();
        hidden.createRun().setText("Hidden mark");
        hidden.getCTP().addNewPPr().addNewRPr().addNewVanish();
        d.createParagraph().createRun().setText("next para");
        // The document's last mark stays in the lines though hidden.
        d.createParagraph().getCTP().addNewPPr().addNewRPr().addNewVanish();
        File in = folder.newFile("h.docx");
        try (FileOutputStream o = new FileOutputStream(in)) {
            d.write(o);
        }
        assertEquals("Para one\nHidden marknext para", pdfText(in));
    }

    /** Line54 would end page 1 (as in LongDocumentLayoutTest) but keeps with Line55: both start page 2. */
    @Test
    public void keptLastLineOfAPageMovesWithTheNextParagraph() throws Exception {
        XWPFDocument d = new XWPFDocument();
        for (int i = 0; i < 60; i++) {
            XWPFParagraph p = d.createParagraph();
            XWPFRun r = p.createRun();
            r.setText("Line" + i);
            r.setFontSize(10);
            if (i == 54) {
                p.getCTP().addNewPPr().addNewKeepNext();
            }
        }
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "keep"))) {
            PDFTextStripper page = new PDFTextStripper();
            page.setStartPage(1);
            page.setEndPage(1);
            assertTrue(page.getText(pdf).trim().endsWith("Line53"));
            page.setStartPage(2);
            page.setEndPage(2);
            assertTrue(page.getText(pdf).trim().startsWith("Line54\nLine55"));
        }
    }

    /** 30 paragraphs of 4 lines; page 1's 50 lines end with P13's second, the other two go on. */
    @Test
    public void widowControlSplitsAFourLineParagraphTwoAndTwo() throws Exception {
        assertPageBreak(paragraphsOfLines(4, CTPPr::addNewWidowControl), "P13 line 2", "P13 line 3");
    }

    /** A paragraph that would leave a line alone starts page 2 whole: 3 lines (2 + 1), 7 lines (1 + 6). */
    @Test
    public void widowControlMovesAParagraphThatCannotSplitWhole() throws Exception {
        assertPageBreak(paragraphsOfLines(3, CTPPr::addNewWidowControl), "P16 line 3", "P17 line 1");
        assertPageBreak(paragraphsOfLines(7, CTPPr::addNewWidowControl), "P7 line 7", "P8 line 1");
    }

    /** Keep lines together: P13, whose first two lines would end page 1, starts page 2 whole. */
    @Test
    public void keptLinesStartPage2Together() throws Exception {
        assertPageBreak(paragraphsOfLines(4, CTPPr::addNewKeepLines), "P12 line 4", "P13 line 1");
    }

    /** 30 paragraphs of "Pk line 1" to "Pk line N" joined by line breaks, DejaVu Sans 11 pt: 50 lines a page. */
    private static XWPFDocument paragraphsOfLines(int lines, Consumer<CTPPr> pPr) {
        XWPFDocument d = new XWPFDocument();
        for (int k = 1; k <= 30; k++) {
            XWPFParagraph p = d.createParagraph();
            pPr.accept(p.getCTP().addNewPPr());
            XWPFRun r = p.createRun();
            r.setFontFamily("DejaVu Sans");
            r.setFontSize(11);
            for (int i = 1; i <= lines; i++) {
                if (i > 1) r.addBreak();
                r.setText("P" + k + " line " + i);
            }
        }
        return d;
    }

    private void assertPageBreak(XWPFDocument d, String page1Ends, String page2Starts) throws Exception {
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(folder, d, "lines"))) {
            PDFTextStripper page = new PDFTextStripper();
            page.setEndPage(1);
            String[] lines = page.getText(pdf).trim().split("\\R");
            assertEquals("page 1 ends", page1Ends, lines[lines.length - 1]);
            page.setStartPage(2);
            page.setEndPage(2);
            assertEquals("page 2 starts", page2Starts, page.getText(pdf).trim().split("\\R")[0]);
        }
    }

    private String pdfText(String body) throws Exception {
        File in = folder.newFile("k.html");
        Files.write(in.toPath(), ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.US_ASCII));
        return pdfText(in);
    }

    private String pdfText(File in) throws Exception {
        File out = new File(folder.getRoot(), "k.pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(".pdf"));
        PDDocument pdf = PDDocument.load(out);
        try {
            return new PDFTextStripper().getText(pdf).trim().replace("\r", "");
        } finally {
            pdf.close();
        }
    }
}
