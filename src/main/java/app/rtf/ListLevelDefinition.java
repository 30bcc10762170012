package app.rtf;

public class ListLevelDefinition extends DocumentBase<DocumentEntry>
{
    @Override
    TextSource buildText() {
        // This node supplies no text source.
        return null;
    }

    @Override
    public int getNodeKind()
    {
        return 24;
    }

    @Override
    public DocNode deepClone(boolean isTopLevel)
    {
        ListLevelDefinition node = (ListLevelDefinition)super.deepClone(isTopLevel);
        // The clone does not carry the source's listData.
        node.listData = null;
        return node;
    }

    @Override
    public boolean accept(FunctionBase visitor) throws Exception
    {
        return acceptNode(visitor);
    }

    @Override
    int visitStart(FunctionBase visitor)
    {
        return visitor.visitLeave(this);
    }

    @Override
    int visitEnd(FunctionBase visitor) throws Exception
    {
        return visitor.visit(this);
    }

    @Override
    boolean isRelatedType(DocNode child)
    {
        return child.getNodeKind() == 25;
    }

    private ChildList listData;
}
