package pdf;

import java.io.StringReader;

/**
 * Read-only, forward-only XML reader over a stream or a string.
 */
public class XmlTextReader extends AbstractXmlReader {
    /**
     * The current event type.
     */
    private int eventType;
    /**
     * Index of the current child, or -1 when not positioned on a child.
     */
    private int index;
    /**
     * Amount of children indices.
     */
    private int count;
    /**
     * Stream with an XML to be read.
     */
    private ByteStream stream;
    /**
     * Text with an XML to be read.
     */
    private String text;
    /**
     * Set to true to strip namespace prefixes from names.
     */
    private boolean namespaceAware;
    /**
     * Set to true to have CDATA sections reported as normal text.
     */
    private boolean coalescing;
    /**
     * Base XML reader that will be used to differentiate element events.
     */
    private XmlNodeReader reader;

    /**
     * Instantiate an XmlTextReader.
     * @param inputObj A binary stream or (Unicode) text string.
     * @param namespaceAware true to strip namespace prefixes, otherwise false.
     * @param coalescing true to coalesce CDATA and text, otherwise false.
     */
    public XmlTextReader(Object inputObj, boolean namespaceAware,
            boolean coalescing) {
        if (inputObj == null) {
            throw new NullPointerException("input");
        }
        if (inputObj instanceof ByteStream) {
            stream = (ByteStream) inputObj;
        } else if (inputObj instanceof String) {
            text = (String) inputObj;
        } else {
            throw new IllegalStateException("Can only create an XML reader for a stream or a string.");
        }
        this.namespaceAware = namespaceAware;
        this.coalescing = coalescing;
        try {
            XmlInputFactory cfg = createReaderConfig();
            reader = stream != null ? ((XmlNodeReader) cfg.
                    createReader(new WrappedInputStream(stream))) : ((XmlNodeReader) cfg.createReader(
                    new StringReader(text)));
            reset();
        } catch (ParseException2 ex) {
            rethrow(ex);
        }
    }

    /**
     * Strips the XML prefix off the string.
     * @param str The string to strip the prefix with.
     * @return A stripped string.
     */
    private String stripPrefix(String str) {
        if (!namespaceAware) {
            return str;
        }
        int pos = str.indexOf(':');
        return pos < 0 ? str : str.substring(pos + 1);
    }

    /**
     * Wraps the exception into an IllegalStateException.
     * @param ex The ParseException2 to wrap.
     */
    private static void rethrow(ParseException2 ex) {
        throw new IllegalStateException("XMLStreamException: " + ex.getMessage(), ex);
    }

    /**
     * Creates the reader configuration.
     * @return A new XMLInputFactory.
     */
    private XmlInputFactory createReaderConfig() {
        XmlInputFactory cfg = new XmlInputFactory();
        cfg.getConfig().setValidating(false);
        cfg.getConfig().setSupportingDtd(false);
        cfg.getConfig().setNamespaceAware(!namespaceAware);
        cfg.getConfig().setReplacingEntities(true);
        cfg.getConfig().setReportingCdata(!coalescing);
        return cfg;
    }

    //Leaves the child position.
    private void reset() {
        index = -1;
        count = 0;
    }

    @Override
    public boolean advance() {
        if (index >= 0) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public int getLineNumber() {
        return reader.getLineNumber();
    }

    @Override
    public int getEventType() {
        return index >= 0 ? 10 : eventType;
    }

    @Override
    public boolean isWhiteSpace() {
        try {
            return reader.isWhiteSpace();
        } catch (ParseException2 ex) {
            rethrow(ex);
            return false;
        }
    }

    @Override
    public boolean next() {
        reset();
        try {
            if (reader.hasNext()) {
                eventType = reader.next();
                return true;
            }
            return false;
        } catch (ParseException2 ex) {
            rethrow(ex);
            return false;
        }
    }

    /**
     * Attempts to move to the next child.
     * @return true if the reader was successfully positioned on the next child,
     * otherwise false.
     */
    public boolean moveToNextChild() {
        if (index < 0) {
            return moveToFirstChild();
        }
        if (index + 1 >= count) {
            return false;
        }
        ++index;
        return true;
    }

    /**
     * Gets the name of the current node or child. The namespace prefix is
     * stripped when prefixes are to be removed.
     */
    public String getName() {
        String ret;
        if (index >= 0) {
            ret = reader.getAttributeName(index);
        } else if (reader.hasName()) {
            ret = reader.getLocalName();
        } else {
            return "";
        }
        return stripPrefix(ret);
    }

    /**
     * Gets the namespace prefix of the current node. Returns the empty
     * string for nodes other than elements.
     */
    public String getPrefix() {
        if (index >= 0) {
            return reader.getAttributePrefix(index);
        }
        if ((eventType == 1)
                 || (eventType == 2)) {
            return reader.getPrefix();
        } else {
            return "";
        }
    }
    
    /**
     * Gets the namespace URI of the current node. Returns the empty string
     * for nodes other than elements.
     */
    public String getNamespaceUri() {
        if (index >= 0) {
            return reader.getAttributeNamespace(index);
        }
        if ((eventType == 1)
                                     || (eventType 
                                         == 2)) {
            return reader.getNamespaceUri();
        } else {
            return "";
        }
    }

    /**
     * Gets the text node value of the current node. Element nodes produce the
     * empty string.
     */
    public String getText() {
        if (index >= 0) {
            return reader.getAttributeValue(index);
        }
        if ((eventType == 1)
                                  || 
                    (eventType == 2)
                                  || (eventType == 8)) {
            return "";
        } else {
            return reader.getText();
        }
    }

    /**
     * Gets the markup of the current element (subtree), its own tags included. Returns the
     * empty string if the cursor is not on a start element.
     */
    public String readTextWithCdata() {
        if (eventType != 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        TextCollector collector = new TextCollector(reader, sb);
        try {
            eventType = collector.collect();
            eventType = reader.next();
        } catch (Exception ex) {
                throw new RuntimeException(ex);
        }
        return sb.toString();
    }

    /**
     * Returns a value indicating whether the cursor is on an element that has
     * any children.
     */
    public boolean hasChildren() {
        return eventType == 1 
            && reader.getAttributeCount() > 0;
    }

    /**
     * If the cursor is on a node and that node has children, moves to the
     * first child.
     */
    public boolean moveToFirstChild() {
        if (hasChildren()) {
            count = reader.getAttributeCount();
            index = 0;
            return true;
        }
        return false;
    }

    /**
     * Returns the text of the current node and moves the cursor on, to the end tag of the element
     * whose text was read. Returns the empty string for other node types or when parsing fails.
     */
    public String consumeText() {
        String ret = "";
        try {
            String value = "";
            if (eventType == 1) {
                // getElementText already leaves the reader on the element's end tag.
                value = reader.getElementText();
                eventType = reader.getEventType();
            } else {
                if (((1 << eventType) & 0x1a70) != 0) {
                    value = reader.getText();
                }
                eventType = reader.nextTag();
            }
            ret = value;
        } catch (ParseException2 ex) {
        }
        return ret;
    }

    /**
     * Returns debug information.
     */
    @Override
    public String toString() {
        String name = EventNames.nameOf(eventType);
        return "XmlTextReader{mCurrentEvent=" + name + ", localName="
                                                      + getName() + "}";
    }
}
