package pdf;

import java.io.IOException;

/**
 * Character sink that text is written into, in whole strings or array slices.
 */
public interface FunctionContext {
    void writeChars(char[] value, int offset, int count) throws IOException;

    void writeString(String value, int offset, int count);

    void flush();

    /**
     * Closes the sink; force also releases what it holds even when it is shared.
     */
    void close(boolean force) throws IOException;
}
