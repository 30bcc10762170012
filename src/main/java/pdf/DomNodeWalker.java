package pdf;

import org.w3c.dom.Node;

class DomNodeWalker extends DomNavigator.SiblingIteratorBase {
    // Next sibling of the node, or else the next sibling of the nearest ancestor that has one.
    @Override
    protected Node getFirstNode(Node node) {
        // Recursion stops with null once the walk moves above the root.
        if (node == null)
            return null;
        Node nextSibling = node.getNextSibling();
        if (nextSibling == null)
            return getFirstNode(node.getParentNode());
        else
            return nextSibling;
    }

    // Next node in document order, descending into children first.
    @Override
    protected Node getNextNode(Node node) {
        if (node == null)
            return null;
        Node firstChild = node.getFirstChild();
        if (firstChild == null)
            firstChild = node.getNextSibling();
        if (firstChild == null)
            return getFirstNode(node.getParentNode());
        else
            return firstChild;
    }

    /**
     * Created as an inner instance of the given support object, so a support instance is required.
     */
    DomNodeWalker(DomNavigator support, Node domnode) {
        support.super(domnode);
    }
}
