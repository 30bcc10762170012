package pdf;

/**
 * A file path as a field code or a document link gives it, made usable on this platform.
 */
public class FilePath {

    private final String path;

    public FilePath(String path) {
        this.path = path == null ? "" : path;
    }

    /**
     * The path without surrounding whitespace and quotes, a doubled backslash (the escaped form
     * field codes use) read as one, and every separator turned into the platform's own. A
     * "file:///" prefix is removed.
     */
    public String normalize() {
        String s = this.path.trim();
        if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.regionMatches(true, 0, "file:///", 0, 8)) {
            s = s.substring(8);
            if (PathUtil.separatorChar == '/' && !(s.length() > 1 && s.charAt(1) == ':')) {
                s = "/" + s;
            }
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == '\\') {
                // Keeps the leading pair of a network path (\\server\share).
                if (i == 0) {
                    sb.append(PathUtil.separatorChar);
                }
                i++;
                sb.append(PathUtil.separatorChar);
            } else if (PathUtil.isSeparator(c)) {
                sb.append(PathUtil.separatorChar);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.path;
    }
}
