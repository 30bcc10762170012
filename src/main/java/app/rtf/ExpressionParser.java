/*
 * Splits field code into positional arguments (items) and switches (spans) and answers queries
 * about them by index or by switch name. Each constructor feeds a Field, an EvalFrame's node or
 * plain text to a FieldTokenizer. The tokenizer calls back into lookupIndex to learn how a switch
 * treats the next argument. parseTokens builds both lists once, during construction. maxLength
 * comes from the tokenizer's field type for field sources and is fixed at 1024 for text.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class ExpressionParser implements NameIndex
{
	/**
	 * The three symbol switches \@, \# and \* all classify as 2.
	 */
	private static final pdf.StringIndexMap SPECIAL_SYMBOLS = new pdf.StringIndexMap("\\@", "\\#", "\\*");
	private ArrayList<NamedDestination> items = new ArrayList<>();
	private ArrayList<StyledSpan> spans = new ArrayList<>();
	private Field context;
	private NameIndex parent;
	private int maxLength;

	ExpressionParser(EvalFrame frame)
	{
		// Only a node that implements NameIndex becomes the parent classifier. Otherwise switches
		// the parser does not know classify as 0.
		this(frame.getNode(), frame, frame.getNode() instanceof NameIndex ? (NameIndex)frame.getNode() : null);
	}

	ExpressionParser(Field context)
	{
		this(context, null, context instanceof NameIndex ? (NameIndex)context : null);
	}

	private ExpressionParser(Field context, EvalFrame frameReader, NameIndex parent)
	{
		this.context = context;
		this.parent = parent;
		// The tokenizer is given this parser as its NameIndex, so parent must be assigned before
		// this line.
		FieldTokenizer reader = new FieldTokenizer(context, frameReader, this);
		parseTokens(reader);
		maxLength = reader.getFieldType();
	}

	ExpressionParser(String text)
	{
		this(text, null);
	}

	ExpressionParser(String text, NameIndex parent)
	{
		context = null;
		this.parent = parent;
		FieldTokenizer reader = new FieldTokenizer(text, this);
		parseTokens(reader);
		maxLength = 1024;
	}

	private void addSpan(LowerCaseNameNode text)
	{
		addSpan(text, null);
	}

	private void addSpan(LowerCaseNameNode text, NamedDestination result)
	{
		StyledSpan span = new StyledSpan(text, result);
		pdf.ListUtils.append(spans, span);
	}

	/**
	 * A switch token flushes any previously open switch as an argument-less span and becomes the
	 * open one. An argument that follows an open switch classified other than 1 becomes that
	 * switch's argument, and the loop restarts with no switch open. Otherwise the argument is
	 * appended to items. Example: tokens \@, A, B give a span for \@ with argument A, and B
	 * becomes item 0.
	 */
	private void parseTokens(FieldTokenizer reader)
	{
		restart:
		while(true)
		{
			LowerCaseNameNode text = null;
			while(reader.tokenize())
			{
				if(reader.isFieldEnd())
				{
					if(text != null)
						addSpan(text);
					text = new LowerCaseNameNode(reader.getFieldText(), reader.getResultBuffer());
				}
				else
				{
					NamedDestination item = new NamedDestination(reader.getFieldText(), reader.getResultBuffer());
					if(text != null && lookupIndex(text.getLowerName()) != 1)
					{
						// a switch that takes an argument is closed by it; start over with no open switch
						addSpan(text, item);
						continue restart;
					}
					else
					{
						pdf.ListUtils.append(items, item);
					}
				}
			}
			// A switch still open when the tokens run out is stored without an argument.
			if(text != null)
				addSpan(text);
			break;
		}
	}

	private StyledSpan findSpan(String id)
	{
		StyledSpan result = null;
		// Every span is scanned and the last match is kept, so with a repeated switch the later
		// occurrence wins.
		for(Iterator i = spans.iterator(); i.hasNext(); )
		{
			StyledSpan span = (StyledSpan)i.next();
			// The id is compared with the switch's lower-cased name as given; it is not
			// lower-cased here.
			if(pdf.StringUtil.equals(span.getOwner().getLowerName(), id))
				result = span;
		}
		return result;
	}

	@Override
	public int lookupIndex(String text)
	{
		int type = SPECIAL_SYMBOLS.indexOf(text);
		if(type == 0 || type == 1 || type == 2)
			return 2;
		// Switches that are not symbols are classified by the parent; with no parent they classify
		// as 0, which makes the next argument theirs.
		if(parent != null)
			return parent.lookupIndex(text);
		return 0;
	}

	NamedDestination getItem(int index)
	{
		// Negative or too-large indexes give null instead of throwing.
		if(index < 0 || index >= items.size())
			return null;
		else
			return (NamedDestination)items.get(index);
	}

	String getItemText(int index, boolean prevailing)
	{
		return getItemText(index, prevailing, true);
	}

	String getItemText(int index, boolean prevailing, boolean nullAsEmpty)
	{
		NamedDestination item = getItem(index);
		// nullAsEmpty chooses between "" and null for a missing argument.
		if(item == null)
			return nullAsEmpty? "" : null;
		else
			return item.formatLabel(prevailing);
	}

	ArrayList getSpans()
	{
		return spans;
	}

	int getMaxLength()
	{
		return maxLength;
	}

	PositionRange getStepContext(int index)
	{
		NamedDestination item = getItem(index);
		PositionRange style;
		if(item != null)
		{
			style = item.getProperties();
		} else
		{
			// With no item, builds a default PositionRange over a new run of the context's story.
			// Parsers built from a String have a null context here.
			TextNode run = new TextNode(context.getStory());
			style = new PositionRange(run, true, run, false);
		}
		return style;
	}

	boolean hasSpan(String name)
	{
		return findSpan(name) != null;
	}

	NamedDestination getDestinationByName(String id)
	{
		StyledSpan span = findSpan(id);
		return span != null ? span.getStyle() : null;
	}

	String getItemText(int index)
	{
		return getItemText(index, true);
	}

	String getLabelText(String itemId)
	{
		NamedDestination item = getDestinationByName(itemId);
		// An absent switch, or one without an argument, gives an empty label.
		return item != null ? item.getLabel() : "";
	}

	int getIntValue(String itemId)
	{
		// -1 means the switch is absent. A present switch whose label parses to Integer.MIN_VALUE
		// yields 0.
		if(!hasSpan(itemId))
			return -1;
		int d = pdf.ValueFormats.parseIntRounded(getLabelText(itemId));
		if(d == 0x80000000)
			d = 0;
		return d;
	}
}
