package pdf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Opens files as streams.
 */
public final class FileStreams {

    private FileStreams() {
    }

    /**
     * The whole file read into a memory stream at offset 0; a file that cannot be read throws
     * IllegalStateException.
     */
    public static ByteStream openFile(String path) {
        try {
            return new ByteBuffer2(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open file: " + path, e);
        }
    }

    /**
     * The file opened for writing: created, or truncated when it exists. A file that cannot be
     * opened throws IllegalStateException.
     */
    public static ByteStream open(String path) {
        try {
            return FileOpener.open(path);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open file: " + path, e);
        }
    }
}
