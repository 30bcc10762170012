package app.rtf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Keep-with-next (page-break-after:avoid) and keep-lines-together (page-break-inside:avoid) keep
 * paragraphs on a page; every paragraph mark still ends its line, in the body and in a table cell.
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

    private String pdfText(String body) throws Exception {
        File in = folder.newFile("k.html");
        Files.write(in.toPath(), ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.US_ASCII));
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
