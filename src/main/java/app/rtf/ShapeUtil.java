/*
 * Static tests on node types that classify document nodes. They count items, match a node against
 * a level count of 1 to 4, find enclosing ancestors and measure nesting depth. Node types 22 and
 * 23 match a level through their own getLevel or getIndex rather than by type alone.
 */
package app.rtf;

/**
 * Utility methods for document nodes.
 */
class ShapeUtil
{
	/**
	 * Type 15 counts one per character of its text, so the text "abc" gives 3. Types accepted by
	 * isGroupType count 0, and every other node counts 1.
	 */
	static int getShapeCount(Attribute2 res)
	{
		if (res.getNodeType() == 15)
		{
			return res.getText().length();
		}

		return isGroupType(res) ? 0 : 1;
	}

	/**
	 * Falls back to root itself when no ancestor of that type exists.
	 */
	static Attribute2 getShapeAt(Attribute2 root, int nodeType)
	{
		Attribute2 result = root.getAncestorOfType(nodeType);
		return result != null ? result : root;
	}	

	/**
	 * True for any nonzero type outside 21 to 23, so 5 gives true while 22 and 0 give false.
	 */
	static boolean isDrawable(int value)
	{
		return value != 0 && !isDrawingType(value);
	}

	/**
	 * Two CountedItems match on equal counts. Otherwise the shape's count of 1 to 4 selects
	 * isFlipTypeOne to isFlipTypeFour, and any other count gives false.
	 */
	static boolean matchesType(CountedItems shape, Attribute2 node)
	{
		if (node instanceof CountedItems)
			return shape.count() == ((CountedItems)node).count();

		switch (shape.count())
		{
			case 1:
				return isFlipTypeOne(node);
			case 2:
				return isFlipTypeTwo(node);
			case 3:
				return isFlipTypeThree(node);
			case 4:
				return isFlipTypeFour(node);
		}

		return false;
	}

	static boolean isSameOrContains(Attribute2 o1, Attribute2 o2)
	{
		return o1 == o2  || o1.isDescendantOf(o2);
	}

	/**
	 * Counts type 5 nodes from item upward, item included, and stops at the first parent of type
	 * 11 to 14 without counting it. For example, a type 5 item under a type 5 parent under a type
	 * 11 node gives 2.
	 */
	static int countDepth(Attribute2 item)
	{
		int count = 0;

		Attribute2 node = item;
		while (node != null)
		{
			if (5 == node.getNodeType())
				count++;

			node = node.getParentNode();

			if (node != null)
			{
				switch (node.getNodeType())
				{
					case 11:
					case 12:
					case 13:
					case 14:
						node = null;
						break;
				}
			}
		}

		return count;
	}	

	/**
	 Determines whether the specified node type is 21, 22 or 23.
	 @param value Specified node type.
	 @return True if it is one of them.
	 */
	static boolean isDrawingType(int value)
	{
		return value == 21 || value == 22 || value == 23;
	}

	/**
	 Determines whether the node's type is 9, 10, 21, 22, 23, 26 or 27.
	 @param res Specified node.
	 @return True if it is one of them.
	 */
	static boolean isGroupType(Attribute2 res)
	{
		int value  = res.getNodeType();
		// Covers the drawing types 21 to 23 as well as 9, 10, 26 and 27.
		return value  == 9 || value  == 10 || value  == 26 || value  == 27 ||
		 value  == 21 || value  == 22 || value  == 23;
	}	

	static boolean isPictureType(Attribute2 node)
	{
		switch (node.getNodeType())
		{
			case 1:
			case 4:
			case 11:
			case 12:
			case 13:
			case 14:
				return true;
			default:
				return false;
		}
	}	

	static boolean isFlipTypeTwo(Attribute2 n)
	{
		switch (n.getNodeType())
		{
			case 5:
			case 8:
				return true;

			case 22:
				return ((CustomXmlNode)n).getLevel() == 2;

			case 23:
				return ((SectionNode2)n).getIndex() == 2;

			default:
				return false;
		}
	}	

	static boolean isFlipTypeThree(Attribute2 n)
	{
		switch (n.getNodeType())
		{
			case 6:
				return true;

			case 22:
				return ((CustomXmlNode)n).getLevel() == 3;

			case 23:
				return ((SectionNode2)n).getIndex() == 3;

			default:
				return false;
		}
	}	

	static boolean isFlipTypeFour(Attribute2 n)
	{
		switch (n.getNodeType())
		{
			case 7:
				return true;

			case 22:
				return ((CustomXmlNode)n).getLevel() == 4;

			case 23:
				return ((SectionNode2)n).getIndex() == 4;

			default:
				return false;
		}
	}	

	/**
	 * The widest level set: types 9 to 21 and 26 to 29 always match, while 22 and 23 match only at
	 * level 1.
	 */
	static boolean isFlipTypeOne(Attribute2 n)
	{
		switch (n.getNodeType())
		{
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 26:
			case 27:
			case 28:
			case 29:
				return true;

			case 22:
				return ((CustomXmlNode)n).getLevel() == 1;

			case 23:
				return ((SectionNode2)n).getIndex() == 1;

			default:
				return false;
		}
	}	

	static boolean isDrawingShape(Attribute2 n)
	{
		return n != null && isDrawingType(n.getNodeType());
	}	

	static TableElement toGroupShape(Attribute2 dfn)
	{
		// Returns dfn itself when it is type 5, otherwise the type 5 ancestor found by
		// findEnclosingOfType.
		TableElement shape = dfn.getNodeType() != 5
			? (TableElement) dfn.findEnclosingOfType(5)
			: (TableElement)dfn;
		return shape;
	}
}
