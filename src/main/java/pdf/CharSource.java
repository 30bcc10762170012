package pdf;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Characters read from a Reader into inputBuffer and handed to a scanner a chunk at a time; the
 * scanner reads from its position up to inputEnd.
 */
public abstract class CharSource {
    private static final int BUFFER_SIZE = 4000;

    protected final ReaderContext config;
    protected final CharSource parent;
    protected final String entityName;
    protected final String publicId;
    protected final String systemId;
    protected final URL source;
    protected Reader reader;
    /**
     * Whether close also closes the reader.
     */
    protected final boolean disposeReader;
    protected char[] inputBuffer = new char[BUFFER_SIZE];
    protected int inputEnd;

    protected CharSource(ReaderContext config, CharSource parent, String entityName, String publicId,
            String systemId, URL source, Reader reader, boolean disposeReader) {
        this.config = config;
        this.parent = parent;
        this.entityName = entityName;
        this.publicId = publicId;
        this.systemId = systemId;
        this.source = source;
        this.reader = reader;
        this.disposeReader = disposeReader;
    }

    private int readMore(int from) throws IOException {
        return reader == null ? -1 : reader.read(inputBuffer, from, inputBuffer.length - from);
    }

    /**
     * Replaces the buffer's contents with the next chunk and hands it to the scanner; returns the
     * chunk's length, or -1 at the end of the input.
     */
    public int readCaptured(CharScanner in) {
        try {
            int count = readMore(0);
            inputEnd = count > 0 ? count : 0;
            in.buffer = inputBuffer;
            in.position = 0;
            in.lineNumber = inputEnd;
            return count;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Moves the characters the scanner has not read yet to the start of the buffer and reads
     * more after them, until at least minimum are there; false when the input ends first.
     */
    public boolean advanceCaptured(CharScanner in, int minimum) {
        int left = inputEnd - in.position;
        if (left > 0 && in.position > 0) {
            System.arraycopy(inputBuffer, in.position, inputBuffer, 0, left);
        }
        inputEnd = Math.max(left, 0);
        in.buffer = inputBuffer;
        in.position = 0;
        try {
            while (inputEnd < minimum) {
                if (inputEnd == inputBuffer.length) {
                    char[] larger = new char[Math.max(minimum, inputBuffer.length * 2)];
                    System.arraycopy(inputBuffer, 0, larger, 0, inputEnd);
                    inputBuffer = larger;
                    in.buffer = larger;
                }
                int count = readMore(inputEnd);
                if (count < 0) {
                    break;
                }
                inputEnd += count;
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        in.lineNumber = inputEnd;
        return inputEnd >= minimum;
    }

    public void close() throws IOException {
        Reader r = reader;
        if (r != null) {
            reader = null;
            inputBuffer = null;
            if (disposeReader) {
                r.close();
            }
        }
    }
}
