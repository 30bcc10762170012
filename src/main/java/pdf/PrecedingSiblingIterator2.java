/*
 * Walks a DOM node's preceding siblings, nearest first, through the sibling-iterator base; the
 * context node itself is skipped, because the first node is already its previous sibling.
 */
package pdf;

import org.w3c.dom.Node;

class PrecedingSiblingIterator2 extends DomNavigator.SiblingIteratorBase {
    PrecedingSiblingIterator2(DomNavigator support, Node context) {
        // A qualified super call is needed because the base is an inner class of DomNavigator.
        support.super(context);
    }

    @Override
    protected Node getFirstNode(Node context) {
        return getNextNode(context);
    }

    @Override
    protected Node getNextNode(Node previous) {
        return previous.getPreviousSibling();
    }
}
