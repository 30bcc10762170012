/*
 * Mutable holder for a parsed name's prefix, local name and namespace, plus an offset into a
 * source string. It can be turned into a QName and can cache a text slice of the source, and reset
 * clears it for reuse with the next name.
 */
package pdf;

import javax.xml.namespace.QName;

final class QNameParts {
    public QNameParts(String prefix, String localName, int offset) {
        this.localName = localName;
        this.prefix = prefix;
        this.offset = offset;
    }

    public QName toQName() {
        // Without a prefix, the namespace is used only when it is set; with a prefix, a missing
        // namespace becomes an empty string.
        if (prefix == null) {
            if (namespace == null)
                return new QName(localName);
            else
                return new QName(namespace, localName);
        } else {
            String ns = namespace != null ? namespace : "";
            return new QName(ns, localName, prefix);
        }
    }

    public String getTextFrom(String source) {
        // The text is computed once, and later calls return the cached value even for a different
        // source or end until reset or setText changes it. For example, offset 3 on "ab:cde" gives
        // "cde".
        if (text == null)
            text = (offset != 0) ? source.substring(offset) : source;
        return text;
    }

    public String getTextRange(String source, int end) {
        if (text == null)
            text = source.substring(offset, end);
        return text;
    }

    public void reset(String prefix, String localName, int offset) {
        this.localName = localName;
        this.prefix = prefix;
        this.offset = offset;
        namespace = text = null;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected String localName;

    protected String namespace;

    protected String prefix;

    protected String text;

    protected int offset;
}
