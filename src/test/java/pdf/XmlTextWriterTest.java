package pdf;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XmlTextWriterTest {

    @Test
    public void markupIsWrittenWithEscapedTextAndAttributes() {
        ByteBuffer2 buffer = new ByteBuffer2();
        XmlTextWriter writer = new XmlTextWriter(buffer, new BooleanObject(false));
        writer.writeStartDocument();
        writer.writeName("a");
        writer.writeAttribute("t", "x\"<y");
        writer.writeString("1 < 2 & 3");
        writer.writeName("b");
        writer.writeEndElement();
        writer.writeCData("<raw>");
        writer.writeEndDocument();
        writer.flush();
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><a t=\"x&quot;&lt;y\">1 &lt; 2 &amp; 3<b></b>"
                + "<![CDATA[<raw>]]></a>", new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void indentedModePutsEachStartTagOnItsOwnLine() {
        ByteBuffer2 buffer = new ByteBuffer2();
        XmlTextWriter writer = new XmlTextWriter(buffer, new BooleanObject(false));
        writer.setMode(1);
        writer.writeName("root");
        writer.writeName("item");
        writer.writeString("text");
        writer.writeEndElement();
        writer.writeEndElement();
        writer.flush();
        assertEquals("<root>\n  <item>text</item>\n</root>", new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }
}
