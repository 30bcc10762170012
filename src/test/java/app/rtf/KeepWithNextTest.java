package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Keep-with-next (page-break-after:avoid) and keep-lines-together (page-break-inside:avoid) keep
 * paragraphs on a page; every paragraph mark still ends its line, in the body and in a table cell.
 * A keep-with-next paragraph that would end a page starts the next page with the paragraph after
 * it. A paragraph whose mark is hidden joins the next paragraph's line.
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
