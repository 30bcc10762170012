package app.rtf;

import java.util.HashMap;

/**
 * The note separators of a document, by separator type: 0 the footnote separator, 1 the footnote
 * continuation separator, 2 the footnote continuation notice, then 3 to 5 the same three for
 * endnotes. Readers put each separator as they build it; writers skip the types that are missing.
 */
class NoteSeparators extends HashMap<Integer, FieldNode> {
    private static final long serialVersionUID = 1L;

    /**
     * The separator of the given type, or null when the document has none of that type.
     */
    FieldNode getSeparator(int separatorType) {
        return get(Integer.valueOf(separatorType));
    }
}
