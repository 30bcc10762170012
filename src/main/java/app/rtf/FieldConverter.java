/*
 * Turns fldChar markup into field begin, separator and end nodes, and resolves each field when it
 * closes. Begin and separator nodes are pushed on the reader's stack unless the formatting has a
 * header. endField pops them into a FieldRange, stamps the field type index on its nodes and calls
 * dispatchField. dispatchField handles type 67 as a picture and types 70, 71 and 83 as form
 * fields. Child fldData bytes are kept in reader.data, which applyFormField reads when nothing is
 * pending.
 */
package app.rtf;

class FieldConverter
{
	/**
	 * Index 0 is the attribute name, 1 to 3 are its values, and 4 and 5 are child element names.
	 */
	private static final pdf.StringIndexMap fieldCharTypes = new pdf.StringIndexMap("fldCharType", "begin", "separate", "end", "fldData", "ffData");

	static void convert(AbstractDocumentBuilder documentBuilder, FormatProperties formatting)
	{
		RtfReader reader = documentBuilder.getSettings();
		for(; reader.hasMoreAttributes(); )
			if(fieldCharTypes.indexOf(reader.getLocalName()) == 0)
		{
			switch(fieldCharTypes.indexOf(reader.getText()))
			{
			case 1: // 'begin'
				startFieldBegin(documentBuilder, formatting);
				break;

			case 2: // 'separate'
				startSeparator(documentBuilder, formatting);
				break;

			case 3: // 'end'
				endField(documentBuilder, formatting);
				break;
			}
		}

		// Child elements other than fldData and ffData are skipped whole.
		while(reader.findElement("fldChar")) 
			switch(fieldCharTypes.indexOf(reader.getLocalName()))
		{
		default:
			reader.skipElement();
			break;

		case 4: // 'fldData'
			reader.data = pdf.EnumEncoder.decode(reader.getRawText());
			break;

		case 5: // 'ffData'
			FormFieldParser.parseFormFieldData(reader);
			break;

		}
	}

	private static void dispatchField(AbstractDocumentBuilder documentBuilder, FieldRange range)
	{
		switch(range.getStart().getIndex())
		{
		default:
			break;

		case 67: // 'C'
			applyIncludePicture(documentBuilder, range);
			break;

		case 70: // 'F'
		case 71: // 'G'
		case 83: // 'S'
			applyFormField(documentBuilder, range);
			break;
		}
	}

	private static void clearFieldBody(FieldRange range)
	{
		// stop is the node after the end marker, so the walk covers start through end inclusive.
		Attribute2 stop = range.getEnd().getNextSibling();
		for(Attribute2 node = range.getStart(); node != stop;)
		{
			// The next sibling is taken before removal, because remove detaches the node from the
			// chain.
			Attribute2 next = node.getNextSibling();
			// Nodes of types 11 and 12 are kept; every other node in the range is removed.
			switch(node.getNodeType())
			{
			case 11: // '\013'
			case 12: // '\f'
				break;

			default:
				node.remove();
				break;
			}
			node = next;
		}

	}

	private static void startFieldBegin(AbstractDocumentBuilder documentBuilder, FormatProperties formatting)
	{
		FieldBeginChar fldBegin = new FieldBeginChar(documentBuilder.getDocumentContext(), formatting, 0);
		documentBuilder.appendNode(fldBegin);
		// With header formatting nothing is pushed, and endField also returns early for such
		// formatting.
		if(!formatting.hasHeader())
		{
			RtfReader reader = documentBuilder.getSettings();
			reader.getStack().push(fldBegin);
		}
	}

	private static void applyFormField(AbstractDocumentBuilder documentBuilder, FieldRange range)
	{
		boolean hasPending = documentBuilder.hasPending();
		RtfReader reader = documentBuilder.getSettings();
		// Nothing is inserted when the needed data is missing: pending mode needs reader settings
		// and non-pending mode needs reader.data.
		if(reader.getSettings() == null && hasPending || reader.data == null && !hasPending)
			return;
		// The form field takes a copy of the run properties of the field's begin node.
		FormatProperties properties = (FormatProperties)range.getStart().getRunProps().cloneAttrs();
		DocumentSettings2 data = hasPending ? reader.getSettings() : FormFieldIo.fromBytes(reader.data);
		FormField formField = new FormField(documentBuilder.getDocumentContext(), data, properties);
		Attribute2 lastNode = range.getLastNode();
		documentBuilder.insertAfter(lastNode.getParentNode(), formField, lastNode);
		// Pending settings are cleared so that the next field does not reuse them.
		reader.setSettings(null);
	}

	private static void startSeparator(AbstractDocumentBuilder documentBuilder, FormatProperties formatting)
	{
		// A separate mark is ignored while a separator already sits on top of the stack.
		if(documentBuilder.getSettings().getStack().size() > 0 && (documentBuilder.getSettings().getStack().peek() instanceof WrapperNode))
			return;
		WrapperNode fldSeparator = new WrapperNode(documentBuilder.getDocumentContext(), formatting, 0);
		documentBuilder.appendNode(fldSeparator);
		if(!formatting.hasHeader())
		{
			RtfReader reader = documentBuilder.getSettings();
			reader.getStack().push(fldSeparator);
		}
	}

	private static void applyIncludePicture(AbstractDocumentBuilder documentBuilder, FieldRange range)
	{
		ShapeObject shape;
		WrapperNode separator = range.getSeparator();
		Attribute2 envelope = separator.getNextSibling();
		// The node after the separator decides where the shape is. Type 9 is moved after the begin
		// node and followed by the shape. Type 18 gets a new full-size shape inserted before the
		// separator. Type 11 is followed by the shape, and type 12 is the shape itself. Any other
		// type throws.
		switch(envelope.getNodeType())
		{
		default:
			throw new IllegalStateException("Unknown structure of an INCLUDEPICTURE field.");

		case 9: // '\t'
		{
			shape = (ShapeObject)envelope.getNextSibling();
			StartElement kid = (StartElement)envelope;
			documentBuilder.insertAfter(range.getStart().getParentNode(), kid, range.getStart());
			break;
		}

		case 18: // '\022'
		{
			shape = new ShapeObject(documentBuilder.getDocumentContext(), 75);
			shape.setWidthRelative(1.0D);
			shape.setHeightChecked(1.0D);
			shape.setZOrder(0);
			documentBuilder.insertBefore(range.getSeparator().getParentNode(), shape, range.getSeparator());
			break;
		}

		case 11: // '\013'
		{
			shape = (ShapeObject)envelope.getNextSibling();
			break;
		}

		case 12: // '\f'
		{
			shape = (ShapeObject)envelope;
			break;
		}
		}
		// Every branch sets z-order 0. A shape with a non-empty text box is named from the text of
		// the field code's switch.
		shape.setZOrder(0);
		if(!shape.getTextBox().isEmpty())
		{
			FieldSwitch config = FieldSwitch.parse(range.getCodeText());
			shape.getTextBox().setName(config.getText());
		}
		// The shape survives clearing only when it is of node type 11 or 12.
		clearFieldBody(range);
	}

	private static void endField(AbstractDocumentBuilder documentBuilder, FormatProperties formatting)
	{
		RtfReader reader = documentBuilder.getSettings();
		// The end node is appended even when no matching begin is on the stack.
		ToggleElement fldEnd = new ToggleElement(documentBuilder.getDocumentContext(), formatting, 0, false);
		documentBuilder.appendNode(fldEnd);
		if(formatting.hasHeader())
			return;
		if(reader.getStack().size() == 0)
			return;
		FieldRange range = new FieldRange();
		range.setEnd(fldEnd);
		if(reader.getStack().peek() instanceof WrapperNode)
			range.setSeparator((WrapperNode)reader.getStack().pop());
		// Only a separator was open, so the range is finished with no start and no type.
		if(reader.getStack().size() == 0)
		{
			range.finish();
			return;
		}
		range.setStart((FieldBeginChar)reader.getStack().pop());
		// The field type comes from the code text read through the range and is copied to the
		// begin, separator and end nodes.
		int type = FieldCodeTypes.idOf(range.readText());
		range.getStart().setIndex(type);
		if(range.getSeparator() != null)
			range.getSeparator().setIndex(type);
		range.getEnd().setIndex(type);
		// A field with no separator whose type classifies as 2 gets a new separator inserted after
		// the end node.
		if(range.getSeparator() == null && FieldCodeTypes.classify(type) == 2)
		{
			range.setSeparator(new WrapperNode(documentBuilder.getDocumentContext(), formatting, type));
			documentBuilder.insertAfter(documentBuilder.getCurrentNode(), range.getSeparator(), range.getEnd());
		}
		// The end node is enabled only when the field has a separator.
		range.getEnd().setEnabled(range.getSeparator() != null);
		dispatchField(documentBuilder, range);
	}
}
