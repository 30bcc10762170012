/*
 * Wraps a node that is either a StartElement or a NamedObject as a hidden, zero-span layout box.
 * text() returns that node's name, kind() reports 2 for a StartElement and 3 otherwise, and
 * copyInto makes a new wrapper around the same node when no target is given.
 */
package app.rtf;

class DocumentNodeWrapper extends IndentedBase {
    private Attribute2 node;

    DocumentNodeWrapper(Attribute2 node) {
        super(0);
        this.node = node;
    }

    private StartElement asTextNode() {
        return (node instanceof StartElement) ? (StartElement) node : null;
    }
    private NamedObject asFieldNode() {
        return (node instanceof NamedObject) ? (NamedObject) node : null;
    }
    @Override
    int getSpan() {
        return 0;
    }
    String text() {
        // Falls back to the NamedObject cast, so the node must be one of the two types for this to
        // return a name.
        return asTextNode() != null ? asTextNode().getName() : asFieldNode().getName();
    }
    @Override
    LayoutBox2 copyInto(LayoutBox2 b) {
        return super.copyInto(b == null ? new DocumentNodeWrapper(node) : b);
    }
    @Override
    boolean isHidden() {
        return true;
    }
    int kind() {
        return asTextNode() != null ? 2 : 3;
    }
}
