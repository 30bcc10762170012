package pdf;

/**
 * Checks on file names.
 */
public final class FileNames {

    private FileNames() {
    }

    /**
     * True for a non-empty path with no character a file system refuses: control characters and
     * the characters < > " | ? *. A colon is allowed only as a drive letter's ("C:").
     */
    public static boolean isValid(String path) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c < 32 || c == '<' || c == '>' || c == '"' || c == '|' || c == '?' || c == '*') {
                return false;
            }
            if (c == ':' && i != 1) {
                return false;
            }
        }
        String name = PathUtil.getFileName(path);
        return name != null && name.length() > 0;
    }
}
