/*
 * Holds a namespace URI, local name and prefix as a fixed node value whose base URI is always the
 * empty string.
 */
package pdf;

public class ExpandedName extends CompatOptions implements BaseUriHolder {

    /**
     * Each of the three strings may be null, and both equals and hashCode allow for that.
     */
    final String namespaceUri;

    final String localName;

    final String prefix;

    public ExpandedName(SourceInfo sourceInfo, String namespaceUri, String localName, String prefix) {
        super(sourceInfo);
        this.namespaceUri = namespaceUri;
        this.localName = localName;
        this.prefix = prefix;
    }

    @Override
    public int getNodeType() {
        return 14;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (object == null) return false;
        // Other BaseUriHolder types count as equal when URI, prefix, local name and base URI all
        // match, with areEqual comparing each pair.
        if (!(object instanceof BaseUriHolder)) return false;
        BaseUriHolder expandedName = (BaseUriHolder) object;
        if (!areEqual(getUri(), expandedName.getUri())) return false;
        if (!areEqual(getPrefix(), expandedName.getPrefix())) return false;
        if (!areEqual(getLocalName(), expandedName.getLocalName())) return false;
        if (!areEqual(getBaseURI(), expandedName.getBaseURI())) return false;
        return true;
    }

    @Override
    public String getUri() {
        return namespaceUri;
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    public String getBaseURI() {
        return "";
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public int hashCode() {
        // XORs the three field hashes, and a null field adds nothing; base URI is left out because
        // it is always empty here.
        int code = 0;
        if (namespaceUri != null) code ^= namespaceUri.hashCode();
        if (localName != null) code ^= localName.hashCode();
        if (prefix != null) code ^= prefix.hashCode();
        return code;
    }
}
