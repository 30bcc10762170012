/*
 * Wraps an in-memory character array as an internal entity. The factory methods supply the default
 * SourceInfo, evaluate passes the whole array to Evaluators.evaluateChars, and getText turns the
 * array into a string only on first use.
 */
package pdf;

import java.net.URL;

// A general entity which wraps a literal character array
public class CharArrayEntity extends EntityBase {

    final char[] chars;
    protected final SourceInfo nameTable;
    String cachedText;

    /**
     * The first SourceInfo goes to the base class, while the field keeps the last argument, which
     * evaluate later uses.
     */
    public CharArrayEntity(SourceInfo nameTable, String systemId, URL url, char[] chars, SourceInfo table) {
        super(nameTable, systemId, url);
        this.cachedText = null;
        this.chars = chars;
        this.nameTable = table;
    }

    /**
     * Passes the same default SourceInfo to both parameters and leaves the URL null.
     */
    public static CharArrayEntity fromChars(String systemId, char[] chars) {
        SourceInfo table = SourceInfoFactory.getDefault();
        return new CharArrayEntity(table, systemId, null, chars, table);
    }

    public static CharArrayEntity fromText(String systemId, String text) {
        return fromChars(systemId, text.toCharArray());
    }

    @Override
    public boolean isInternal() {
        return true;
    }

    /**
     * Returns null for every instance, whatever system id was passed to the constructor.
     */
    @Override
    public String getSystemId() {
        return null;
    }

    @Override
    public String getPublicId() {
        return null;
    }

    @Override
    public SourceNode evaluate(SourceNode target, ResourceLoader environment, ReaderContext reader, int options) {
        // Covers the full range from offset 0 to chars.length; an empty array gives a zero-length
        // range.
        return Evaluators.evaluateChars(target, this.systemId, this.chars, 0, this.chars.length, nameTable, null);
    }

    // Returns the characters as a string, built once and cached.
    @Override
    public String getText() {
        if (cachedText == null) {
            // Empty array? Can just create empty string
            cachedText = chars.length == 0 ? "" : new String(chars);
        }
        return cachedText;
    }

    @Override
    public String getXmlVersion() {
        return null;
    }

    @Override
    public boolean isExternal()
    {
        return false;
    }
}
