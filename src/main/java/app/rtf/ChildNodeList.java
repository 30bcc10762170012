package app.rtf;

///**
// Implements a list of child sections and their internal nodes.
// */
public class ChildNodeList extends NodeList2<SectionNode>
{

	//
	///**
	// Initializes a new instance of the ChildNodeList class.
	// <param name="owner">The owner.</param>
	// */
	ChildNodeList(ParentNode owner) {
		super(owner, 2, false, true);
	}

	//
	///**
	// Returns the section at the specified index.
	// */
	@Override
	public SectionNode get(int index) {
		// The cast assumes every element of this list is a SectionNode.
		return (SectionNode) super.get(index);
	}
}
