package pdf;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PdfStringWriterTest {

    private static String written(PdfWriter2 writer, ByteBuffer2 buffer) {
        return new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void literalStringsEscapeDelimitersAndCarriageReturns() {
        ByteBuffer2 buffer = new ByteBuffer2();
        PdfWriter2 writer = new PdfWriter2(buffer);
        writer.writeNamedString("/T", "a(b)\\c\rd", true);
        assertEquals("/T(a\\(b\\)\\\\c\\015d)", written(writer, buffer));
    }

    @Test
    public void entriesWithoutTextAreLeftOut() {
        ByteBuffer2 buffer = new ByteBuffer2();
        PdfWriter2 writer = new PdfWriter2(buffer);
        writer.writeKeyValue("/A", "");
        writer.writeNamedString("/B", null, true);
        writer.writeKeyValue("/C", "/D");
        assertEquals("/C /D", written(writer, buffer));
    }

    @Test
    public void textStringsAreUtf16WithByteOrderMark() {
        ByteBuffer2 buffer = new ByteBuffer2();
        PdfWriter2 writer = new PdfWriter2(buffer);
        writer.writeNamedText("/Title", "A\u00e9");
        assertEquals("/Title(\u00fe\u00ff\u0000A\u0000\u00e9)", written(writer, buffer));
    }

    @Test
    public void rectanglesAndArraysAreWrittenInBrackets() {
        ByteBuffer2 buffer = new ByteBuffer2();
        PdfWriter2 writer = new PdfWriter2(buffer);
        writer.writeNamedRect("/Rect", new Rectangle2(1, 2, 3, 4));
        writer.writeNamedIntArray("/W", new int[] { 5, 6 });
        assertEquals("/Rect [1 2 4 6]/W [5 6]", written(writer, buffer));
    }
}
