/*
 * A NodeResolver that keeps its BlockLayout in the node's lower-border slot. resolveNode creates a
 * ShapeRenderer there on demand and links it between the siblings that resolveSiblings returns.
 * setNode stores a given renderer directly.
 */
package app.rtf;

class FrameHandler extends NodeResolver
{
    FrameHandler(DocumentLayout context)
    {
        super(context);
    }

    @Override
    int newNodeList()
    {
        return 3;
    }

    @Override
    BlockLayout resolveNode(LayoutBox node, boolean create)
    {
        // A renderer is created only when the slot is empty and create is true; otherwise the
        // current value is returned, which may be null.
        if(node.getLowerBorder() == null && create)
        {
            node.setLowerBorder(new ShapeRenderer());
            BlockLayout siblings[] = resolveSiblings(node, false);
            insertItem(siblings[0], siblings[1], node.getLowerBorder(), false);
        }
        return node.getLowerBorder();
    }

    @Override
    void setNode(LayoutBox node, BlockLayout sibling)
    {
        node.setLowerBorder((ShapeRenderer)sibling);
    }
}
