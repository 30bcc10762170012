/*
 * Pairs a PositionRange with an int offset, both fixed when it is built.
 */
package app.rtf;

class IndexedNode
{
	private PositionRange node;
	private int offset;

	IndexedNode(PositionRange node, int offset)
	{
		this.node = node;
		this.offset = offset;
	}

	int getOffset()
	{
		return offset;
	}

	PositionRange getNode()
	{
		return node;
	}
}
