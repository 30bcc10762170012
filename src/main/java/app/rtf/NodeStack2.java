package app.rtf;

import java.util.Stack;

/**
 * Matches field start, field separator and field end nodes pushed on a stack into field ranges.
 */
class NodeStack2
{
	/**
	 * Holds only ToggleElement, WrapperNode and FieldBeginChar, since only the three push methods
	 * add to it.
	 */
	private Stack stack = new Stack();

	/// <summary>
	/// Processes the node stack and returns a field range, which might have starts, separators, or ends
	/// </summary>
	/// <returns>a field range, which might have starts, separators, or ends</returns>

	private FieldRange popNextNode()
	{
		// Pops end, then separator, then start, so an end must be on top. Each part is optional.
		// The stack holds only these three types, so a non-empty stack always loses at least one
		// node per call, which is what lets flush terminate.
		FieldRange fieldRange = new FieldRange();

		if (stack.size() > 0 && stack.peek() instanceof ToggleElement)
			fieldRange.setEnd((ToggleElement)stack.pop());

		if (stack.size() > 0 && stack.peek() instanceof WrapperNode)
			fieldRange.setSeparator((WrapperNode)stack.pop());

		if (stack.size() > 0 && stack.peek() instanceof FieldBeginChar)
			fieldRange.setStart((FieldBeginChar)stack.pop());

		return fieldRange;
	}

	// Builds fields from the nodes left on the stack.

	void flush()
	{
		while (stack.size() > 0)
		{
			FieldRange fieldRange = popNextNode();

			FieldBeginChar fieldStart = fieldRange.getStart();
			Attribute2 fieldSeparator = fieldRange.getSeparator();
			ToggleElement fieldEnd = fieldRange.getEnd();

			// Ranges that already have an end, or that have no start, are dropped here.
			if (fieldStart != null && fieldEnd == null)
			{
				if (fieldStart.getIndex() != 0)
				{
					// The missing field end goes to the separator's parent if there is a separator,
					// otherwise to the field start's owner.

					boolean hasSeparator = fieldSeparator != null;
					
					(hasSeparator ? fieldSeparator.getParentNode() : fieldStart.getParentNode()).appendChild(new ToggleElement(fieldStart.getDocument(), fieldStart.getRunProps(), fieldStart.getIndex(), hasSeparator));
				}
				else
				{
					fieldRange.finish();
				}
			}
		}
	}

	void push(ToggleElement node)
	{
		stack.push(node);
		// The new end pairs at once with any separator and start beneath it. Only a range without
		// a start is finished here.
		FieldRange fieldRange = popNextNode();
		if (fieldRange.getStart() == null)
			fieldRange.finish();
	}

	void pushText(WrapperNode text)
	{
		stack.push(text);
	}

	void pushRun(FieldBeginChar run)
	{
		stack.push(run);
	}
}
