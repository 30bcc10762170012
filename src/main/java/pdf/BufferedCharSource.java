/*
 * Copies characters from the inherited input buffer into a TextSegments sink while a capture is
 * active. startCapture sets the sink and the mark where copying begins. Before the inherited
 * advanceCaptured and readCaptured run, the text from the mark to the current position or buffer
 * end is copied and the mark is reset to 0. flushTo copies the last stretch and ends the capture.
 * Optional normalization turns CR and CRLF into LF, even across buffer boundaries.
 */
package pdf;

import java.io.Reader;
import java.net.URL;

public final class BufferedCharSource extends CharSource {


    TextSegments sink = null;

    int mark = 0;

    boolean normalizeNewlines = false;

    boolean trailingCr = false;

    public BufferedCharSource(ReaderContext parent, String elementName, String attributeName, URL source, Reader reader,
                              boolean disposeReader) {
        super(parent, null, null, elementName, attributeName, source, reader, disposeReader);
    }

    private void copyChars(int start, int endIndex) {
        if (this.normalizeNewlines) {

            char[] sourceArray = this.inputBuffer;
            char[] buffer = this.sink.getCurrentSegment();
            int k = this.sink.getCurrentSegmentSize();

            // A CR that ended the previous chunk was already written as LF, so an LF opening this
            // chunk is its second half and is dropped.
            if (this.trailingCr && sourceArray[start] == '\n') {
                start++;
            }
            this.trailingCr = false;

            int sourceIndex = start;

            while (sourceIndex < endIndex) {
                char c = sourceArray[sourceIndex++];

                if (c == '\r') {
                    if (sourceIndex < endIndex) {
                        if (sourceArray[sourceIndex] == '\n') {
                            sourceIndex++;
                        }
                    } else {
                        trailingCr = true;
                    }

                    c = '\n';
                }

                buffer[k] = c;

                // Characters go straight into the sink's current segment; when it fills,
                // finishCurrentSegment supplies a new one and writing restarts at 0.
                if (++k >= buffer.length) {
                    buffer = this.sink.finishCurrentSegment();
                    k = 0;
                }
            }

            this.sink.setCurrentLength(k);
        } else {

            this.sink.append(this.inputBuffer, start, endIndex - start);
        }
    }

    public void flushTo(int t) {

        if (this.sink != null) {
            if (t > this.mark) {
                copyChars(this.mark, t);
            }

            // Clearing the sink ends the capture, so later buffer reads copy nothing.
            this.sink = null;
        }
    }

    public void startCapture(TextSegments collector, int t, boolean normalizeNewlines) {
        this.sink = collector;
        this.mark = t;
        this.normalizeNewlines = normalizeNewlines;
        this.trailingCr = false;
    }

    @Override
    public boolean advanceCaptured(CharScanner pos, int toPos) {

        if (this.sink != null && this.inputEnd - pos.position > 0) {
            if (pos.position > this.mark) {
                copyChars(this.mark, pos.position);
            }

            // The next copy starts from the beginning of the buffer.
            this.mark = 0;
        }

        return super.advanceCaptured(pos, toPos);
    }

    @Override
    public int readCaptured(CharScanner pos) {

        if (this.sink != null) {
            if (this.inputEnd > mark) {
                copyChars(mark, inputEnd);
            }

            mark = 0;
        }

        return super.readCaptured(pos);
    }
}
