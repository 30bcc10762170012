/*
 * Base for writers that emit single characters, byte buffers and strings, with one static,
 * non-final code page 1252 encoding shared by every subclass.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.Encoding;

abstract class AbstractRtfWriter {
    protected static Encoding codePage = Encoding.forCodePage(1252);

    protected AbstractRtfWriter() {}

    abstract void flush();

    abstract void writeChar(char ch);

    abstract void writeBuffer(ByteBuffer2 buffer);

    abstract void writeString(String text);
}
