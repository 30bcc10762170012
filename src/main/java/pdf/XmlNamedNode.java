/*
 * Represents a named XML node in a parent-linked tree, with a prefix, local name and namespace
 * URI, and rejects a repeated attribute write on the same node. Attribute identity is an
 * AttributeKey of namespace and name, kept in a hash set created only when first needed. Creating
 * a child or swapping the parent clears that set, so duplicate detection starts over. The root
 * comes from createRoot and has no parent, while createChild makes children that inherit this
 * node's default URI and scope.
 */
package pdf;

import java.util.HashSet;

public final class XmlNamedNode extends BaseXmlNode {
    XmlNamedNode parent2;
    String prefix;
    String localName;
    String namespaceUri;

    static final class AttributeKey implements Comparable {
        final String namespace;
        final String name;
        /**
         * Computed once at construction, since both fields are final; a null name throws
         * NullPointerException there.
         */
        final int hash;

        public AttributeKey(String namespace, String name) {
            this.namespace = (namespace != null) ? namespace : "";
            this.name = name;
            // Combines both hashes, so keys that equals treats as equal always get equal hashes.
            this.hash = this.namespace.hashCode() * 31 ^ this.name.hashCode();
        }

        @Override
        public int compareTo(Object other_) {
            // Orders by namespace first, then by name; for example ("", "z") sorts before ("a",
            // "b") because the empty namespace compares smallest.
            XmlNamedNode.AttributeKey other = (XmlNamedNode.AttributeKey)other_;
            int comp = this.namespace.compareTo(other.namespace);
            return (comp == 0) ? this.name.compareTo(other.name) : comp;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof XmlNamedNode.AttributeKey))
                return false;
            XmlNamedNode.AttributeKey other = (XmlNamedNode.AttributeKey)o;
            // The identity comparison on each string is only a shortcut, and the result matches
            // plain string equality.
            return ((other.name == this.name || other.name.equals(this.name)) && (other.namespace == this.namespace || other.namespace.equals(this.namespace)));
        }

        @Override
        public int hashCode() {
            return this.hash;
        }

        @Override
        public String toString() {
            // Keys without a namespace print as the bare name, which is the form shown in the
            // duplicate-attribute message.
            if (this.namespace.length() > 0)
                return "{" + this.namespace + "} " + this.name;
            return this.name;
        }
    }

    /**
     * Null until the first writeAttribute, and reset to null by createChild and swapParent.
     */
    protected HashSet attributeSet = null;

    private XmlNamedNode() {
        super();
        // With no parent, isRoot is true; getQualifiedName gives "#error" for this node because
        // its prefix is null and its local name is empty.
        this.parent2 = null;

        this.prefix = null;
        this.localName = "";
        this.namespaceUri = null;
    }

    private XmlNamedNode(XmlNamedNode parent, String prefix, String localName, String uri, Lookup scope) {
        super(parent, scope);
        this.parent2 = parent;

        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = uri;
    }

    private void copyFrom(XmlNamedNode other, String prefix, String localName, String uri) {
        super.copyFrom(other);
        // The node becomes a copy placed under other: other becomes parent2, while parent, scope
        // and default URI are all taken from other.
        this.parent2 = other;

        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = uri;

        this.scope = other.scope;
        Lookup scope = this.scope;

        this.defaultUri = other.defaultUri;

        this.parent = other.parent;
    }

    public static XmlNamedNode createRoot() {
        return new XmlNamedNode();
    }

    public XmlNamedNode getParent() {
        return this.parent2;
    }

    protected XmlNamedNode swapParent(XmlNamedNode newParent, String parentUri) {
        this.attributeSet = null;

        XmlNamedNode oldParent = this.parent2;
        // The argument this.defaultUri is read before copyFrom overwrites it, so the node keeps
        // its previous default URI as its namespace URI. It also takes parentUri as its local name
        // and a null prefix, and the earlier parent2 is returned.
        copyFrom(newParent, null, parentUri, this.defaultUri);
        return oldParent;
    }

    protected XmlNamedNode createChild(String localName) {
        this.attributeSet = null;

        // The child gets no prefix, this node's default URI as its namespace URI, and this node's
        // scope.
        return new XmlNamedNode(this, null, localName, this.defaultUri, this.scope);
    }

    protected void setParent(XmlNamedNode parent) {
        this.parent2 = parent;
    }

    /**
     * Throws ParseException2 on a second write of the same namespace and name within one node. A null
     * namespace counts the same as "".
     */
    public void writeAttribute(String namespace, String localName) throws ParseException2 {
        XmlNamedNode.AttributeKey key = new XmlNamedNode.AttributeKey(namespace, localName);
        if (this.attributeSet == null)
            this.attributeSet = new HashSet();
        // HashSet.add returns false when an equal key is already present, and in that case the set
        // is left unchanged.
        if (!this.attributeSet.add(key))
            throw new ParseException2("Duplicate attribute write for attribute '" + key + "'");
    }

    public String getQualifiedName() {
        // A non-empty prefix wins: prefix "a" with local name "b" gives "a:b", while an empty
        // prefix with local name "b" gives just "b".
        if (this.prefix != null && this.prefix.length() > 0)
            return this.prefix + ":" + this.localName;
        if (this.localName != null && this.localName.length() > 0)
            return this.localName;
        return "#error";
    }

    public String getLocalName() {
        return this.localName;
    }

    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public boolean isRoot() {
        return (this.parent2 == null);
    }
}
