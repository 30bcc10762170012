/*
 * Collects output either in a given ByteStream or in a buffer that flush copies to an
 * OutputStream. leaveOpen stops flush from closing that stream or from flushing the given buffer.
 */
package app.rtf;

import java.io.IOException;
import java.io.OutputStream;

class OutputBuffer {
    private pdf.ByteStream buffer;
    private OutputStream stream;
    private boolean leaveOpen;

    OutputBuffer(pdf.ByteStream buffer, boolean leaveOpen) {
        this.buffer = buffer;
        this.leaveOpen = leaveOpen;
    }

    OutputBuffer(OutputStream stream, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    pdf.ByteStream getBuffer() {
        // In stream mode each call replaces the buffer. flush sends only the last buffer returned,
        // so getBuffer must be called before flush.
        if (stream != null)
            buffer = new pdf.ByteBuffer2();
        return buffer;
    }

    void flush() throws IOException {
        if (stream != null) {
            buffer.setOffset(0);
            pdf.StreamUtils.copyTo(buffer, stream);

            if (!leaveOpen)
                stream.close();
        } else if (!leaveOpen) {
            buffer.flush();
        }
    }
}
