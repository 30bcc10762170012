package pdf;

import java.io.File;

/**
 * File system look-ups by path.
 */
public final class EncodingUtil {

    private EncodingUtil() {
    }

    public static boolean directoryExists(String path) {
        return new File(path).isDirectory();
    }

    /**
     * The paths of the files directly in the folder, sorted; none when it is not a folder.
     */
    public static String[] listFiles(String folder) {
        return list(folder, false);
    }

    /**
     * The paths of the folders directly in the folder, sorted.
     */
    public static String[] listDirectories(String folder) {
        return list(folder, true);
    }

    private static String[] list(String folder, boolean directories) {
        File[] entries = new File(folder).listFiles();
        if (entries == null) {
            return new String[0];
        }
        java.util.Arrays.sort(entries);
        java.util.ArrayList<String> result = new java.util.ArrayList<String>();
        for (File f : entries) {
            if (f.isDirectory() == directories) {
                result.add(f.getPath());
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
