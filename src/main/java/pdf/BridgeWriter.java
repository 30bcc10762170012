package pdf;

import java.io.IOException;
import java.io.Writer;

/**
 * Bridge between a <code>Writer</code> and a <code>FunctionContext</code>.
 *
 *
 */
public abstract class BridgeWriter extends Writer {
    /** Buffer for single character write to use. */
    private char[] charBuffer = null;

    /** Underlying stream this class wraps. */
    protected final FunctionContext sink;

    /**
     * Instantiates a new BridgeWriter on top of a Stream.
     *
     * @param sink
     *            The Stream to write in.
     */
    protected BridgeWriter(FunctionContext sink) {
        this.sink = sink;
    }

    /**
     * Wraps an underlying sink as a Writer.
     *
     * @param sink
     *            the sink to wrap.
     * @return A Writer that will write on the underlying sink.
     */
    public static BridgeWriter wrap(FunctionContext sink) {
        // Always returns a DirectWriter, which passes every write straight to the sink.
        return new DirectWriter(sink);
    }

    /*
     * Implementation of Writer methods
     */
    @Override
    public final void close() throws IOException {
        // close and flush are final, so every subclass closes and flushes the sink the same way.
        sink.close(false);
    }

    @Override
    public final void flush() {
        sink.flush();
    }

    @Override
    public final void write(int c) throws IOException {
        // The one-character buffer is created once and shared by all write(int) calls on this
        // instance. Concurrent calls can therefore overwrite each other's character.
        if (charBuffer == null) {
            charBuffer = new char[1];
        }

        // As Writer.write(int) specifies, only the low 16 bits of c are kept.
        charBuffer[0] = (char) c;
        write(charBuffer, 0, 1);
    }

    @Override
    public final void write(char[] value) throws IOException {
        // A null array throws NullPointerException here.
        write(value, 0, value.length);
    }

    @Override
    public abstract void write(char[] value, int start, int length)
        throws IOException;

    /**
     * Implementation of <code>BridgeWriter</code> in which we directly write to
     * the underlying stream sink.
     */
    private static final class DirectWriter extends BridgeWriter {
        /**
         * Instantiates a new BridgeWriter on top of a Stream.
         *
         * @param sink
         *            The Stream to write in.
         */
        protected DirectWriter(FunctionContext sink) {
            super(sink);
        }

        @Override
        public final void write(String value) {
            // Strings go to the sink directly instead of through the inherited path that copies
            // them into a char array.
            sink.writeString(value, 0, value.length());
        }

        @Override
        public void write(String value, int offset, int count) {
            sink.writeString(value, offset, count);
        }

        @Override
        public void write(char[] value, int offset, int count)
            throws IOException {
            sink.writeChars(value, offset, count);
        }
    }
}
