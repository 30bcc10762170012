package pdf;

import java.io.IOException;

/**
 * Opens files as byte streams for the document loader and saver.
 */
public final class FileOpener {

    private FileOpener() {
    }

    /**
     * Opens a file for writing: it is created, or truncated when it exists.
     */
    public static FileStream open(String path) throws IOException {
        return open(path, 2, 3, 0);
    }

    /**
     * Opens a file with the given mode (as FileStream takes it: 1 create new, 2 create or
     * truncate, 3 open existing, 4 open or create, 5 truncate existing, 6 append) and access
     * (1 read, 2 write, 3 read and write). The share flags only matter to other processes on
     * systems that lock files; they are not enforced here.
     */
    public static FileStream open(String path, int mode, int access, int share) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        return new FileStream(path, mode, access);
    }
}
