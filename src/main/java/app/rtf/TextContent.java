/*
 * Holds a string and, on each open, encodes it into a new in-memory buffer using the part's source
 * encoding.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.CodePageWriter;

class TextContent extends AbstractPart
{
    private String content;
    
    TextContent(final Encoding encoding, final String s, final String s2, final String content) {
        super(encoding, s, s2);
        this.content = content;
    }
    
    @Override
    ByteBuffer2 open() {
        final ByteBuffer2 outStream = new ByteBuffer2();
        final CodePageWriter writer = new CodePageWriter(outStream, this.getSource(), 1024);
        writer.writeString(this.content);
        // Flushes what the writer still holds so every encoded byte reaches the stream before the
        // rewind.
        writer.flushBuffer();
        // rewind so the caller reads from the start
        outStream.seek(0L);
        return outStream;
    }
}
