/*
 * Base for entity nodes that fixes the node type and defines equality over six identifying strings
 * that subclasses supply: local name, base URI, system id, prefix, public id and namespace URI.
 */
package pdf;

public abstract class AbstractNode extends CompatOptions implements EntityNode {

    public AbstractNode(SourceInfo srcInfo) {
        super(srcInfo);
    }

    @Override
    public int getNodeType() {
        return 15;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof EntityNode)) {
            return false;
        }
        EntityNode e = (EntityNode) o;
        // Two nodes are equal only when all six values match pairwise through areEqual, so any
        // EntityNode implementation, not just a subclass of this one, can compare equal.
        return areEqual(getLocalName(), e.getLocalName())
                && areEqual(getBaseURI(), e.getBaseURI())
                && areEqual(getSystemId(), e.getSystemId())
                && areEqual(getPrefix(), e.getPrefix())
                && areEqual(getPublicId(), e.getPublicId())
                && areEqual(getNamespaceUri(), e
                        .getNamespaceUri());
    }

    @Override
    public abstract String getLocalName();

    @Override
    public abstract String getNamespaceUri();

    @Override
    public abstract String getBaseURI();

    @Override
    public abstract String getPrefix();

    @Override
    public int hashCode() {
        // Hashes only the local name, which equal nodes always share, so it agrees with equals.
        return getLocalName().hashCode();
    }

    @Override
    public abstract String getPublicId();

    @Override
    public abstract String getSystemId();
}
