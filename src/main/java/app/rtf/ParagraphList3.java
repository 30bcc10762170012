package app.rtf;

/// List of the text nodes (type 15) of a parent node.
///
public class ParagraphList3 extends NodeList2<TextNode>
{
    ///
    /// <param name="owner">The parent node.</param>
    ///
    ParagraphList3(ParentNode owner)
    {
        // Only nodes of type 15 belong in this list.
        super(
        owner, //the parent node
15, //all elements in this list must have this type identifier
        false,
        true);
    }

    @Override
    public TextNode get(int index)
    {
        // The cast relies on the list holding only type 15 nodes.
        return (TextNode)super.get(index);
    }
}
