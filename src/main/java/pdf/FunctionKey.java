package pdf;

/**
 * Registry key of a function: its namespace URI and local name. A null namespace counts as "".
 */
final class FunctionKey {
    private final String namespaceUri;
    private final String localName;

    FunctionKey(String namespaceUri, String localName) {
        this.namespaceUri = namespaceUri == null ? "" : namespaceUri;
        this.localName = localName;
    }

    /**
     * "{uri}name", or just the name when there is no namespace.
     */
    String getQualifiedName() {
        return namespaceUri.length() == 0 ? localName : "{" + namespaceUri + "}" + localName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FunctionKey)) {
            return false;
        }
        FunctionKey other = (FunctionKey) o;
        return namespaceUri.equals(other.namespaceUri) && localName.equals(other.localName);
    }

    @Override
    public int hashCode() {
        return namespaceUri.hashCode() * 31 + localName.hashCode();
    }
}
