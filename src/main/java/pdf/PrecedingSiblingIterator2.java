package pdf;

import org.w3c.dom.Node;

/**
 * Walks backward through siblings. The context node itself is never returned.
 */
class PrecedingSiblingIterator2 extends XPathNodeSupport.SiblingIteratorBase {
    PrecedingSiblingIterator2(XPathNodeSupport support, Node context) {
        support.super(context);
    }

    @Override
    protected Node first(Node context) {
        // Starts at the previous sibling, not at the context node.
        return step(context);
    }

    @Override
    protected Node step(Node previous) {
        return previous.getPreviousSibling();
    }
}
