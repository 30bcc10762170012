/*
 * Sends RTF text to a ByteStream through a CodePageWriter that uses the shared
 * AbstractRtfWriter.codePage, buffering 4096 bytes unless another size is given; flush pushes the
 * buffer out.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.CodePageWriter;

class RtfTextWriter extends AbstractRtfWriter
{
    private CodePageWriter writer;

    RtfTextWriter(ByteStream stream)
    {
        this(stream, 4096);
    }

    RtfTextWriter(ByteStream stream, int bufSize)
    {
        writer = new CodePageWriter(stream, AbstractRtfWriter.codePage, bufSize);
    }

    @Override
    void flush()
    {
        writer.flushBuffer();
    }

    @Override
    void writeChar(char c)
    {
        writer.writeChar(c);
    }

    @Override
    void writeBuffer(ByteBuffer2 buffer)
    {
        // Raw bytes go straight into the writer's buffer rather than through writeChar.
        writer.getBuffer().append(buffer);
    }

    @Override
    void writeString(String s)
    {
        writer.writeString(s);
    }
}
