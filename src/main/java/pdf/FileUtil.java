package pdf;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the file at the path. A file that does not exist is no error; a file that exists
     * but cannot be deleted throws IllegalStateException.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new IllegalStateException("Cannot delete file: " + path);
        }
    }
}
