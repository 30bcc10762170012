package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XmlTextReaderTest {

    private static final String XML = "<w:doc xmlns:w='urn:w' w:id='7' kind='a'><w:p>one<![CDATA[ & two]]></w:p><empty/></w:doc>";

    @Test
    public void elementsAndTheirAttributesAreReadWithoutPrefixes() {
        XmlTextReader reader = new XmlTextReader(XML, true, true);
        assertTrue(reader.next());
        while (reader.getEventType() != 1) {
            assertTrue(reader.next());
        }
        assertEquals("doc", reader.getName());
        assertTrue(reader.hasChildren());
        // The attributes are the element's children, in document order; the reader does not
        // process namespaces, so the declaration xmlns:w is one too.
        assertTrue(reader.moveToNextChild());
        assertEquals("w", reader.getName());
        assertEquals("urn:w", reader.getText());
        assertTrue(reader.moveToNextChild());
        assertEquals("id", reader.getName());
        assertEquals("7", reader.getText());
        assertTrue(reader.moveToNextChild());
        assertEquals("kind", reader.getName());
        assertEquals("a", reader.getText());
        assertFalse(reader.moveToNextChild());
        reader.advance();
        assertEquals("doc", reader.getName());
    }

    @Test
    public void markupOfAnElementKeepsItsTagsAndJoinsCdata() {
        XmlTextReader reader = new XmlTextReader(XML, true, true);
        while (!(reader.getEventType() == 1 && "p".equals(reader.getName()))) {
            assertTrue(reader.next());
        }
        assertEquals("<w:p>one &amp; two</w:p>", reader.readTextWithCdata());
        while (reader.getEventType() != 1) {
            assertTrue(reader.next());
        }
        assertEquals("empty", reader.getName());
        assertFalse(reader.hasChildren());
    }
}
