package pdf;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

/**
 * Walks org.w3c.dom trees for path expressions. Its axes are iterators built on
 * SiblingIteratorBase, which leave out the node kinds a path never sees.
 */
public class DomNavigator {

    /**
     * False for document types, entities, entity references and notations.
     */
    protected boolean isXPathNode(Node node) {
        switch (node.getNodeType()) {
            case Node.DOCUMENT_TYPE_NODE:
            case Node.ENTITY_NODE:
            case Node.ENTITY_REFERENCE_NODE:
            case Node.NOTATION_NODE:
                return false;
            default:
                return true;
        }
    }

    /**
     * An axis over DOM nodes: getFirstNode gives the first node from the context node,
     * getNextNode the one after a given node, and null ends the walk.
     */
    abstract class SiblingIteratorBase implements Iterator {
        private Node node;

        protected SiblingIteratorBase(Node contextNode) {
            node = skip(getFirstNode(contextNode));
        }

        protected abstract Node getFirstNode(Node contextNode);

        protected abstract Node getNextNode(Node node);

        private Node skip(Node candidate) {
            while (candidate != null && !isXPathNode(candidate)) {
                candidate = getNextNode(candidate);
            }
            return candidate;
        }

        @Override
        public boolean hasNext() {
            return node != null;
        }

        @Override
        public Object next() {
            if (node == null) {
                throw new NoSuchElementException();
            }
            Node result = node;
            node = skip(getNextNode(node));
            return result;
        }
    }
}
