package app.rtf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An HTML heading takes the built-in heading style of its level, so it is drawn larger than the
 * body text and bold, and is written back as a heading.
 */
public class HtmlHeadingTest {

    private static final String PAGE = "<html><body><h1>Big Heading</h1><p>body text</p></body></html>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void headingIsLargerAndBoldInPdf() throws Exception {
        Document2 doc = new Document2(page().getPath());
        File out = new File(folder.getRoot(), "h.pdf");
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(".pdf"));

        final Map<String, TextPosition> first = new HashMap<String, TextPosition>();
        PDDocument pdf = PDDocument.load(out);
        try {
            new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> glyphs) {
                    first.put(s.trim(), glyphs.get(0));
                }
            }.getText(pdf);
        } finally {
            pdf.close();
        }
        TextPosition heading = first.get("Big Heading");
        TextPosition body = first.get("body text");
        assertTrue("heading " + heading.getFontSizeInPt() + " body " + body.getFontSizeInPt(),
                heading.getFontSizeInPt() > body.getFontSizeInPt());
        assertTrue(heading.getFont().getName(), heading.getFont().getName().toLowerCase().contains("bold"));
        assertFalse(body.getFont().getName(), body.getFont().getName().toLowerCase().contains("bold"));
    }

    @Test
    public void headingStaysAHeadingInHtml() throws Exception {
        Document2 doc = new Document2(page().getPath());
        File out = new File(folder.getRoot(), "out.html");
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(".html"));
        String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.matches("(?s).*<h1[^>]*>.*font-weight:bold[^>]*>Big Heading</span></h1>.*"));
    }

    private File page() throws Exception {
        File file = folder.newFile("h.html");
        Files.write(file.toPath(), PAGE.getBytes(StandardCharsets.US_ASCII));
        return file;
    }
}
