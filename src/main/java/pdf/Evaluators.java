package pdf;

import java.net.URL;

/**
 * Opens the sources that entity expansion reads from.
 */
final class Evaluators {
    private Evaluators() {
    }

    /**
     * A source over length characters of chars from offset, nested in parent; location says where
     * the characters were declared.
     */
    static CharArrayScanner evaluateChars(SourceNode parent, String entityName, char[] chars, int offset, int length,
            SourceInfo location, URL source) {
        return new CharArrayScanner(parent, entityName, chars, offset, length, location, source);
    }
}
