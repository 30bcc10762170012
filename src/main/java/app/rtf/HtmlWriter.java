package app.rtf;

import pdf.ByteStream;
import pdf.Encoding;
import pdf.StringUtils;

class HtmlWriter extends WordXmlWriter
{
    HtmlWriter(ByteStream stream, Encoding encoding, boolean pretty)
    {
        super(stream, encoding, pretty, true);
    }

    void writeIntAttribute(String name, int value)
    {
        writeAttribute(name, Integer.toString(value));
    }

    void writeMeta(String name, String content)
    {
        // Content rejected by StringUtils.hasText writes no meta element at all, rather than an
        // empty content attribute.
        if (!StringUtils.hasText(content)) {
            return;
        }

        startElement("meta");
        writeAttribute("name", name);
        writeAttribute("content", content);
        endElement();
    }
}
