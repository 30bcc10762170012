package pdf;

import java.io.IOException;

/**
 * Opens a file by name as an in-memory stream.
 */
public final class StreamFactory {

    private StreamFactory() {
    }

    /**
     * Reads the whole file into a new stream positioned at 0. A missing file throws
     * FileNotFoundException.
     */
    public static ByteBuffer2 open(String path) throws IOException {
        // Mode 3 opens an existing file; access 1 asks for reading only.
        FileStream file = new FileStream(path, 3, 1);
        try {
            return new ByteBuffer2(StringUtil.readAll(file));
        } finally {
            file.close();
        }
    }
}
