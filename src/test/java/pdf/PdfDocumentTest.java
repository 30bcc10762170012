package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PdfDocumentTest {

    /** A 200 x 100 page holding one black rectangle, written with the given options. */
    static String writeOnePage(PdfWriterOptions options) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        DocumentWriter document = new DocumentWriter(out, options);
        PageSerializer serializer = new PageSerializer(document);
        document.beginPage(new Dimension(200, 100));
        DrawingElement rectangle = DrawingElement.createRectangle(new Rectangle2(10, 10, 50, 20));
        rectangle.setFill(new ColorAttribute(ArgbColor.Black));
        serializer.accept(rectangle);
        document.endPage();
        serializer.finish();
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void pagesAreWrittenWithTheirContentAndAnXrefThatPointsAtEveryObject() throws Exception {
        String pdf = writeOnePage(new PdfWriterOptions());

        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("/MediaBox [0 0 200 100]"));
        // The page is flipped so that the model's top-left origin stays, then the path is filled.
        assertTrue(pdf.contains("1 0 0 -1 0 100 cm q 0 0 0 rg 10 10 m 60 10 l 60 30 l 10 30 l h f* Q"));

        int xref = pdf.lastIndexOf("\nxref\r\n") + 1;
        Matcher entries = Pattern.compile("(\\d{10}) 00000 n").matcher(pdf.substring(xref));
        int number = 0;
        while (entries.find()) {
            number++;
            int offset = Integer.parseInt(entries.group(1));
            assertTrue(pdf.startsWith(number + " 0 obj", offset));
        }
        assertTrue(number >= 5);
        Matcher start = Pattern.compile("startxref\\r\\n(\\d+)").matcher(pdf);
        assertTrue(start.find());
        assertEquals(xref, Integer.parseInt(start.group(1)));
    }
}
