/*
 * A document node of type 24 that produces no text and accepts only children of type 25. accept
 * visits its children. visitBefore calls the visitor's visitLeave, and visitAfter calls visit.
 * deepClone clears listData on the copy.
 */
package app.rtf;

public class ListLevelDefinition extends DocumentBase<DocumentEntry>
{
    @Override
    FontProperties buildText() {
        return null;
    }

    @Override
    public int getType()
    {
        return 24;
    }

    @Override
    public Attribute2 deepClone(boolean isTopLevel)
    {
        // The copy has listData set to null, so it does not keep the original's ChildList.
        ListLevelDefinition node = (ListLevelDefinition)super.deepClone(isTopLevel);
        node.listData = null;
        return node;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception
    {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) throws Exception
    {
        return visitor.visitLeave(this);
    }

    @Override
    int visitAfter(RecordVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }

    @Override
    boolean canContain(Attribute2 child)
    {
        return child.getType() == 25;
    }

    private ChildList listData;
}
