/*
 * Child list of ContentNode items under a parent node, narrowing get() to ContentNode.
 */
package app.rtf;

public class ContentNodeList extends NodeList2<ContentNode> 
{
    ContentNodeList(ParentNode parent, boolean locked )
	{
		super(parent, 6, false, locked);
	}

	@Override
	public ContentNode get(int index)
	{
		return(ContentNode) super.get(index);
	}
}
