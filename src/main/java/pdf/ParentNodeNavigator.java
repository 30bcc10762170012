/*
 * Iterator that yields only a DOM node's parent: getFirstNode returns the parent, and getNextNode
 * never supplies a further node.
 */
package pdf;

import org.w3c.dom.Node;

class ParentNodeNavigator extends DomNavigator.SiblingIteratorBase
{
    ParentNodeNavigator(DomNavigator navigator, Node node)
    {
        navigator.super(node);
    }

    @Override
    protected Node getFirstNode(Node node)
    {
        return node.getParentNode();
    }

    @Override
    protected Node getNextNode(Node node)
    {
        return null;
    }
}
