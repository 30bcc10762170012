package app.rtf;

import pdf.ByteStream;
import pdf.Encoding;
import pdf.StringUtil;

class HtmlWriter extends ElementWriter
{
    HtmlWriter(ByteStream stream, Encoding encoding, boolean pretty)
    {
        super(stream, encoding, pretty, true);
    }

    /**
     * Raw markup never goes inside a start tag that startElement left open: that tag is ended
     * first, so a raw "<span" after startElement("p") lands in the paragraph. Raw attribute text
     * after a raw "<span" goes into that span's tag.
     */
    @Override
    public void writeRaw(String text)
    {
        finishStartTag();
        super.writeRaw(text);
    }

    void writeIntAttribute(String name, int value)
    {
        writeAttribute(name, Integer.toString(value));
    }

    /**
     * Writes text as it stands in an attribute value written raw: markup characters and double
     * quotes escaped, the open start tag left open.
     */
    void writeEscaped(String text)
    {
        write(escape(text == null ? "" : text, true));
    }

    void writeMeta(String name, String content)
    {
        // Content rejected by StringUtil.hasText writes no meta element at all, rather than an
        // empty content attribute.
        if (!StringUtil.hasText(content)) {
            return;
        }

        startElement("meta");
        writeAttribute("name", name);
        writeAttribute("content", content);
        endElement();
    }
}
