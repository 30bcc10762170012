package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A line break inside a paragraph (HTML br, a .docx run's w:br with no type or of type
 * textWrapping) starts a new line of the same paragraph in the PDF (40): "Line two" one line below
 * "Line one", at the same x.
 */
public class LineBreakLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textAfterALineBreakStartsTheNextLine() throws Exception {
        assertLineTwoBelowLineOne(html());
        assertLineTwoBelowLineOne(docx(null));
        assertLineTwoBelowLineOne(docx(BreakType.TEXT_WRAPPING));
    }

    private File html() throws Exception {
        File file = new File(folder.getRoot(), "br.html");
        Files.write(file.toPath(), "<html><body><p>Line one<br>Line two</p></body></html>".getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** A .docx of one run: "Line one", a break (no type when type is null), "Line two". */
    private File docx(BreakType type) throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFRun run = d.createParagraph().createRun();
        run.setText("Line one");
        if (type == null) {
            run.addBreak();
        } else {
            run.addBreak(type);
        }
        run.setText("Line two");
        File file = new File(folder.getRoot(), "br" + type + ".docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            d.write(out);
        }
        return file;
    }

    private void assertLineTwoBelowLineOne(File in) throws Exception {
        File out = new File(folder.getRoot(), in.getName() + ".pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        PDDocument pdf = PDDocument.load(out);
        try {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            TextPosition one = words.first.get("one");
            TextPosition two = words.first.get("two");
            assertNotNull(in.getName(), one);
            assertNotNull(in.getName(), two);
            float below = two.getYDirAdj() - one.getYDirAdj();
            // One line of 12 pt text or less (no paragraph spacing between the two lines).
            assertTrue(in.getName() + " " + below, below > 8f && below < 20f);
            assertEquals(in.getName(), one.getXDirAdj(), two.getXDirAdj(), 0.5f);
        } finally {
            pdf.close();
        }
    }
}
