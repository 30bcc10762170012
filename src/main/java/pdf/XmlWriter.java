package pdf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small streaming XML writer: elements, attributes and escaped text, encoded into a stream.
 * Attributes go to the element started last, until its content begins.
 */
public class XmlWriter {

    /**
     * What the document's header holds: the standalone flag of the XML declaration and
     * processing instructions written after it.
     */
    public static final class Header {
        private boolean standalone;
        private final Map<String, String> instructions = new LinkedHashMap<String, String>();

        public void setStandalone(boolean standalone) {
            this.standalone = standalone;
        }

        /**
         * Adds the processing instruction &lt;?name value?&gt;.
         */
        public void setAttribute(String name, String value) {
            instructions.put(name, value);
        }
    }

    private final ByteStream output;
    private final Encoding encoding;
    private boolean indent;
    private final Header header = new Header();
    private final ArrayList<String> open = new ArrayList<String>();
    private boolean tagOpen;
    private boolean hasText;
    private boolean started;

    public XmlWriter(ByteStream output, Encoding encoding, boolean indent) {
        this.output = output;
        this.encoding = encoding;
        this.indent = indent;
    }

    /**
     * Whether later elements start on new, indented lines.
     */
    public void setIndentation(boolean indent) {
        this.indent = indent;
    }

    public boolean isIndenting() {
        return indent;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Writes text as it stands, unescaped and without closing a start tag still open, so the
     * caller may add to that tag ("/&gt;", " style=...").
     */
    public void write(String text) {
        byte[] bytes = encoding.getBytes(text);
        output.write(bytes, 0, bytes.length);
    }

    public void writeRaw(String text) {
        write(text);
    }

    /**
     * The XML declaration and the header's processing instructions, once, before the first
     * element.
     */
    public void startDocument() {
        if (started) {
            return;
        }
        started = true;
        write("<?xml version=\"1.0\" encoding=\"" + encoding.getWebName() + "\""
                + (header.standalone ? " standalone=\"yes\"" : "") + "?>");
        for (Map.Entry<String, String> e : header.instructions.entrySet()) {
            newLine(0);
            write("<?" + e.getKey() + " " + e.getValue() + "?>");
        }
    }

    public void startRootElement(String name) {
        startDocument();
        startElement(name);
    }

    private void closeTag() {
        if (tagOpen) {
            write(">");
            tagOpen = false;
        }
    }

    /**
     * True while the element started last still takes attributes.
     */
    protected boolean isStartTagOpen() {
        return tagOpen;
    }

    /**
     * Ends the start tag of the element started last with "&gt;", if it is still open, so that raw
     * text can follow it.
     */
    protected void finishStartTag() {
        closeTag();
    }

    private void newLine(int depth) {
        if (indent) {
            StringBuilder sb = new StringBuilder("\r\n");
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            write(sb.toString());
        }
    }

    public void startElement(String name) {
        startDocument();
        closeTag();
        newLine(open.size());
        write("<" + name);
        open.add(name);
        tagOpen = true;
        hasText = false;
    }

    public void writeAttribute(String name, String value) {
        if (!tagOpen) {
            throw new IllegalStateException("An attribute must follow its element's start.");
        }
        write(" " + name + "=\"" + escape(value == null ? "" : value, true) + "\"");
    }

    public void writeText(String text) {
        closeTag();
        write(escape(text == null ? "" : text, false));
        hasText = true;
    }

    /**
     * Ends the element started last: "/&gt;" when it has no content.
     */
    public void endElement() {
        String name = open.remove(open.size() - 1);
        if (tagOpen) {
            write("/>");
            tagOpen = false;
        } else {
            if (!hasText) {
                newLine(open.size());
            }
            write("</" + name + ">");
        }
        hasText = false;
    }

    /**
     * Ends the element started last (the one of the given name).
     */
    public void endElement(String name) {
        endElement();
    }

    public void writeTextElement(String name, String text) {
        startElement(name);
        writeText(text);
        endElement();
    }

    public void writeElement(String name, String text) {
        writeTextElement(name, text);
    }

    /**
     * Ends every element still open and flushes the stream.
     */
    public void endDocument() {
        while (!open.isEmpty()) {
            endElement();
        }
        output.flush();
    }

    public static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
