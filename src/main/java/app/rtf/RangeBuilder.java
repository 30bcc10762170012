/*
 * Trims a PositionRange down to the nodes outside fields. It walks the nodes and tracks field
 * begin (16), separator (17) and end (18) markers on a stack. Nodes met while no field is open set
 * the first and last bounds of the result. After the walk it deletes stray markers and the field
 * code of each top-level field, then removes anything left open up to the final node.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Stack;

import pdf.ListUtils;

class RangeBuilder
{
	private Stack stack;
	private ArrayList pending;
	private ArrayList pairs;

	private RangeBuilder()
	{
		stack = new Stack();
		pending = new ArrayList();
		pairs = new ArrayList();
	}

	/**
	 * Returns null for a null input, and also when no node lies outside a field.
	 */
	static PositionRange buildRange(PositionRange range)
	{
		if (range == null)
			return null;

		// Example: begin, code, separator, result, end. The begin is pushed. The separator pops
		// it, the stack is empty, so (begin, separator) is paired. The end arrives with nothing
		// open and goes to pending. "result" is the only bound of the new range.
		ResultIterator iterator = new ResultIterator(range);
		RangeBuilder stackHandler = new RangeBuilder();
		Attribute2 first = null;
		Attribute2 last = null;
		Attribute2 current = null;
		while (iterator.hasMore())
		{
			current = iterator.getCurrent();
			switch (current.getNodeType())
			{
				case 16:
				{
					stackHandler.pushStart((FieldBeginChar) current);
					break;
				}
				case 17:
				{
					stackHandler.handleSeparator((WrapperNode) current);
					break;
				}
				case 18:
				{
					stackHandler.handleEnd((ToggleElement) current);
					break;
				}
				default:
				{
					// Only nodes outside of any open field bound the resulting range.
					if (!stackHandler.hasOpen())
					{
						if (first == null)
							first = current;
						last = current;
					}
					break;
				}
			}
		}

		// Pairs and pending markers are removed only after the walk, so the iterator never moves
		// over nodes that have already been deleted.
		stackHandler.flushPairs();
		stackHandler.closeWith(current);
		return first != null ? new PositionRange(first, last) : null;
	}

	private void flushPairs()
	{
		for (Attribute2 range : (ArrayList<Attribute2>) pending)
			range.remove();

		for (NodePair pair : (ArrayList<NodePair>) pairs)
			NodeRemover.deleteRangeInclusive(pair.first, pair.second);
	}

	/**
	 * Pops every open entry and deletes from the bottom one, the outermost open begin or
	 * separator, through the last node seen. For example, with [begin1, begin2] open, it deletes
	 * from begin1 onward.
	 */
	private void closeWith(Attribute2 last)
	{
		if (hasOpen())
		{
			while (true)
			{
				CountedRecord first = (CountedRecord) stack.pop();
				if (stack.size() <= 0)
				{
					NodeRemover.deleteRangeInclusive(first, last);
					return;
				}
			}
		}
	}

	/**
	 * A pair is recorded only when a begin closes the outermost field. An end that pops a
	 * separator just closes that nested field. An end with nothing open is a stray marker.
	 */
	private void handleEnd(ToggleElement end)
	{
		if (hasOpen())
		{
			CountedRecord fieldNode = (CountedRecord) stack.pop();
			if (fieldNode.getNodeType() == 16)
			{
				if (!hasOpen())
					ListUtils.append(pairs, new NodePair(fieldNode, end));
			}
		}
		else
			ListUtils.append(pending, end);
	}

	/**
	 * A separator of a nested field replaces its begin on the stack. A separator of the outermost
	 * field marks the end of the code span to delete. A separator that pops a non-begin entry puts
	 * that entry back.
	 */
	private void handleSeparator(WrapperNode separator)
	{
		if (hasOpen())
		{
			CountedRecord stackRef = (CountedRecord) stack.pop();
			if (stackRef.getNodeType() == 16)
			{
				if (hasOpen())
					stack.push(separator);
				else
					ListUtils.append(pairs, new NodePair(stackRef, separator));
			}
			else
				stack.push(stackRef);
		}
		else
			ListUtils.append(pending, separator);
	}

	private void pushStart(FieldBeginChar start)
	{
		stack.push(start);
	}

	private boolean hasOpen()
	{
		return stack.size() > 0;
	}

	private class NodePair
	{
		Attribute2 first;
		Attribute2 second;

		NodePair(Attribute2 first, Attribute2 second)
		{
			this.first = first;
			this.second = second;
		}
	}
}
