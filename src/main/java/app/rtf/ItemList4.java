package app.rtf;

/**
 * The get override only narrows the return type to ContentNode.
 */
public class ItemList4 extends NodeList2<ContentNode> 
{
    ItemList4(ParentNode parent, boolean locked )
	{
		super(parent, 6, false, locked);
	}

	@Override
	public ContentNode get(int index)
	{
		return(ContentNode) super.get(index);
	}
}
