package pdf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adapts a ByteStream to OutputStream. Any failure is rethrown as an IOException that keeps only
 * the original message.
 */
public class OutputStreamAdapter extends OutputStream {
    ByteStream stream;

    public OutputStreamAdapter(ByteStream byteStream) {
        stream = byteStream;
    }

    @Override
    public void close() throws IOException {
        try {
            // Closing only flushes the wrapped stream. This code never closes it.
            stream.flush();
        } catch (Exception exc) {
            throw new IOException(exc.getMessage());
        }
    }

    @Override
    public void write(int i) throws IOException {
        try {
            // The cast keeps the low 8 bits, as OutputStream.write(int) requires.
            stream.writeByte((byte) i);
        } catch (Exception exc) {
            throw new IOException(exc.getMessage());
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            stream.write(b, off, len);
        } catch (Exception exc) {
            throw new IOException(exc.getMessage());
        }
    }
}
