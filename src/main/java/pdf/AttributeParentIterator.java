/*
 * Walks from an attribute to its owner element; getNextNode returns null, so nothing is offered
 * beyond that element.
 */
package pdf;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

class AttributeParentIterator extends DomNavigator.SiblingIteratorBase
{
    AttributeParentIterator(
        DomNavigator document,
        Node node)
    {
        document.super(node);
    }

    @Override
    protected Node getFirstNode(Node node)
    {
        // Expects an Attr; any other node type throws ClassCastException here.
        return ((Attr)node).getOwnerElement();
    }

    @Override
    protected Node getNextNode(Node node)
    {
        return null;
    }
}
