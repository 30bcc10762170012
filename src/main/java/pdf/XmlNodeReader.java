package pdf;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Pull reader over XML events. Event codes: 1 start element, 2 end element, 3 processing
 * instruction, 4 characters, 5 comment, 6 space, 7 start document, 8 end document, 9 entity
 * reference, 10 attribute, 11 DTD, 12 CDATA. Null names and namespaces read as "".
 */
public class XmlNodeReader {
    private final XMLStreamReader reader;

    XmlNodeReader(XMLStreamReader reader) {
        this.reader = reader;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static ParseException2 wrap(XMLStreamException ex) {
        return new ParseException2(ex.getMessage(), ex);
    }

    public boolean hasNext() throws ParseException2 {
        try {
            return reader.hasNext();
        } catch (XMLStreamException ex) {
            throw wrap(ex);
        }
    }

    public int next() throws ParseException2 {
        try {
            return reader.next();
        } catch (XMLStreamException ex) {
            throw wrap(ex);
        }
    }

    /**
     * Skips whitespace, comments and processing instructions up to the next start or end tag.
     */
    public int nextTag() throws ParseException2 {
        try {
            return reader.nextTag();
        } catch (XMLStreamException ex) {
            throw wrap(ex);
        }
    }

    /**
     * The text of a text-only element; the reader is left on its end tag.
     */
    public String getElementText() throws ParseException2 {
        try {
            return reader.getElementText();
        } catch (XMLStreamException ex) {
            throw wrap(ex);
        }
    }

    public int getEventType() {
        return reader.getEventType();
    }

    public String getText() {
        return orEmpty(reader.getText());
    }

    public boolean isWhiteSpace() throws ParseException2 {
        return reader.isWhiteSpace();
    }

    /**
     * True on start and end tags.
     */
    public boolean hasName() {
        return reader.hasName();
    }

    public String getLocalName() {
        return orEmpty(reader.getLocalName());
    }

    public String getPrefix() {
        return orEmpty(reader.getPrefix());
    }

    public String getNamespaceUri() {
        return orEmpty(reader.getNamespaceURI());
    }

    public int getLineNumber() {
        return reader.getLocation().getLineNumber();
    }

    public int getAttributeCount() {
        return reader.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return orEmpty(reader.getAttributeLocalName(index));
    }

    public String getAttributePrefix(int index) {
        return orEmpty(reader.getAttributePrefix(index));
    }

    public String getAttributeNamespace(int index) {
        return orEmpty(reader.getAttributeNamespace(index));
    }

    public String getAttributeValue(int index) {
        return orEmpty(reader.getAttributeValue(index));
    }

    /**
     * The namespace declarations of the current start tag (none when the parser is not
     * namespace-aware: declarations are attributes then).
     */
    public int getNamespaceCount() {
        return reader.getNamespaceCount();
    }

    public String getNamespacePrefix(int index) {
        return orEmpty(reader.getNamespacePrefix(index));
    }

    public String getNamespaceUri(int index) {
        return orEmpty(reader.getNamespaceURI(index));
    }

    /** The target of a processing instruction. */
    public String getPITarget() {
        return orEmpty(reader.getPITarget());
    }

    public String getPIData() {
        return orEmpty(reader.getPIData());
    }
}
