package app.rtf;

/**
 * Strings shared by the plain-text export options.
 */
final class SharedStrings {
    /**
     * The paragraph break of plain-text output: written after every paragraph, and a segment
     * equal to it only moves the line on. CR LF, whatever the platform.
     */
    static final String DEFAULT_NAME = "\r\n";

    private SharedStrings() {
    }
}
