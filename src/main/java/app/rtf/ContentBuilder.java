/*
 * Turns the parser's ContentSink callbacks into a node tree under the given Document2, with
 * current as the open container: appendChild descends into a new node and popContainer climbs back
 * to its parent, while the end callbacks check current's node type and throw IllegalStateException
 * when it does not match. Field start and separator runs pushed on contextStack are later popped
 * by startParagraph into a FieldRange, which dispatchFieldType hands to a handler that edits the
 * nearby shape and deletes the field's nodes. Tables are split wherever row formats change, and
 * rows get their cell properties in endRow.
 */
package app.rtf;

import java.util.Stack;
import pdf.DateTime;
import pdf.ColorModels;
import pdf.StringUtil;
import pdf.UriPathUtil;

/**
 * Builds up the content hierarchy from the parser's callbacks.
 */
class ContentBuilder implements ContentSink
{
	/**
	 * Holds FieldBeginChar starts (node type 16) with any WrapperNode separator (type 17) above
	 * them; createFieldContext pops the separator first and then the start, so the innermost open
	 * field sits on top.
	 */
	private Stack contextStack = new Stack();
	/**
	 * Container that receives new nodes; it starts at the document and moves down through
	 * appendChild and up through popContainer.
	 */
	private ParentNode current;
	private Document2 document;
	/**
	 * Container that was current when startTextBox ran; endTextBox puts it back, so only one text
	 * box can be open at a time.
	 */
	private ParentNode savedContainer;
	/**
	 * Text box shape taken by startTextBox when isShapeTypeMinusTwoOr201 holds; findTable prefers
	 * it to the separator's sibling, and endTextBox clears it.
	 */
	private ShapeObject currentHeader;
	/**
	 * Tracker consulted by insertBreak and endSectionIfNeeded, which may open or close a mark
	 * instead of changing current; setHidden applies its changes to the document.
	 */
	private RevisionTracker fieldTracker = new RevisionTracker();
	
	ContentBuilder(Document2 owner)
	{
		this.document = owner;
		// Building starts at the document root, which is also where restoreContainer returns.
		this.current = owner;
	}
	
	// Moves the row and all rows after it into a new table inserted after the row's table.
	private static TableElement rowsToTable(ContentNode row)
	{
		Attribute2 parentTable = row.getParentTable();
		TableElement table = new TableElement(parentTable.getDocument());
		
		// The new table goes in right after the source table before any row moves, so the moved
		// rows keep their order after it.
		parentTable.getParentNode().insertAfter(table, parentTable);
		Attribute2 nested = row;
		while (nested != null)
		{
			// The sibling is read before remove, since removing and appending relink the row.
			Attribute2 next = nested.getNextSibling();
			nested.remove();
			table.appendChild(nested);
			
			nested = next;
		}
		
		return table;
	}
	
	/**
	 * Pairs the end node with the open field on contextStack: a separator (type 17) is popped only
	 * if it is on top, then a start (type 16) only if that is on top; when no start is found,
	 * getStart stays null and startParagraph just finishes the range.
	 */
	private FieldRange createFieldContext(ToggleElement p)
	{
		FieldRange result = new FieldRange();
		
		result.setEnd(p);
		if (peekFieldType(17))
			result.setSeparator((WrapperNode)contextStack.pop());
	
		if (peekFieldType(16))
			result.setStart((FieldBeginChar)contextStack.pop());
		
		return result;
	}
	
	private ShapeObject findTable(WrapperNode separator)
	{
		// A text box captured by startTextBox wins; otherwise the node after the separator is used
		// if it is a ShapeObject, and null is returned for anything else.
		if (currentHeader != null)
			return currentHeader;
		else
			return ColorModels.tryCast(separator.getNextSibling(), ShapeObject.class);
	}
	
	// If the first row defines attribute 4020 or 4320, the other rows get the value 108 where it is missing.
	private static void copyRowFormatting(TableElement table)
	{
		// Tables with one row or none have nothing to copy.
		if (table.getRows().getCount() > 1)
		{
			StyleProperties source = table.getRows().get(0).buildText();
			Object sourceIndent = source.getAttr(4020);
			Object sourceLineSpacing = source.getAttr(4320);
			
			for (int i = 1; i < table.getRows().getCount(); i++)
			{
				ContentNode row = table.getRows().get(i);
				
				StyleProperties target = row.buildText();
				// Only rows missing the attribute get 108; for example, if row 0 has 4020 and row
				// 2 does not, row 2's indent becomes 108, while a row with its own 4020 keeps it.
				if (sourceIndent != null && target.getAttr(4020) == null)
					target.setIndent(108);
				if (sourceLineSpacing != null && target.getAttr(4320) == null)
					target.setLineSpacing(108);
			}
		}
	}
	
	/**
	 * Chooses the handler by the start node's index; 58 and 87 both go to applyFieldInstruction,
	 * with shape types -2 and 201, and unlisted indexes leave the field nodes in place.
	 */
	private void dispatchFieldType(FieldRange context)
	{
		switch (context.getStart().getIndex())
		{
			case 56:
				applyBorderStyle(context);
				break;
				
			case 58:
				applyFieldInstruction(context, -2);
				break;
				
			case 67:
				applyFieldResult(context);
				break;
				
			case 95:
				endNoteField(context);
				break;
				
			case 87:
				applyFieldInstruction(context, 201);
				break;

			case 88:
				applyFieldNumbering(context);
				break;
				
			default:
				break;
		}
	}
	
	private void applyFieldInstruction(FieldRange context, int fieldType)
	{

		// Without a target shape the field is left untouched and closeFields is skipped.
		ShapeObject table = findTable(context.getSeparator());
		if (table == null)
			return;
		
		// Extra data on the separator sets the requested shape type, its source and a title from
		// the parsed code; without it the shape falls back to type 75.
		if (context.getSeparator().getExtra() != null)
		{
			table.setShapeType(fieldType);
			
			table.getShapeProps().setSource(context.getSeparator().getExtra());
			
			EmbedField field = EmbedField.parseCode(context.getCodeText());
			table.getShapeProps().setTitle(field.getCode());
		}
		else
		{
			table.setShapeType(75);
		}
		
		closeFields(context);
	}

	private static void closeParagraph(ParentNode scope)
	{
		// Removes the scope's last child only when it is a ParagraphElement with no children; any
		// other last child, or none, is kept.
		ParagraphElement last = ColorModels.tryCast(scope.getLastChild2(), ParagraphElement.class);
		if (last != null && !last.hasLastChild())
			last.remove();
	}
	
	// Splits the table wherever a row's format differs from the previous row's.
	private static void normalizeCellChain(TableElement table)
	{
		ContentNode prev = null;
		ContentNode next = table.getFirstRow();
		
		while (next != null)
		{
			// Break up if a change in the row properties is detected.
			if (prev != null && !prev.buildText().attrsMatch(next.buildText(), null))
			{
				// After a split the scan restarts at the new table's first row with prev cleared;
				// rows A, A, B, B, C become three tables: AA, BB and C.
				table = rowsToTable(next);
				next = table.getFirstRow();
				prev = null;
			}
			else
			{
				prev = next;
				next = next.getNext();
			}
		}
	}
	
	private void clearEmptyCells(ContentNode row)
	{
		// Only cells whose keepLines is 2 are touched: a lone paragraph (node type 8) is emptied
		// but kept, other content is replaced by one new empty paragraph, and an empty cell is
		// left as it is.
		for (ElementNode cell : row)
		{
			if (cell.getAttributes().getKeepLines() != 2)
				continue;
			
			if (cell.childNodes().getCount() == 1 &&
				cell.childNodes().get(0).getNodeType() == 8)
			{
				ParagraphElement para = (ParagraphElement)cell.childNodes().get(0);
				if (para.hasLastChild())
					para.childNodes().clear();
			}
			else if (cell.hasLastChild())
			{
				cell.childNodes().clear();
				cell.appendChild(new ParagraphElement(document));
			}
		}
	}
	
	private static void applyFieldNumbering(FieldRange context)
	{
		// Acts only when the field has a separator and its result is a single DrawingShape
		// directly before the end node; the shape takes the parsed target, and the bookmark and
		// tooltip only when they have text.
		if (context.getSeparator() == null)
			return;
		
		Attribute2 result = context.getSeparator().getNextSibling();
		if (!(result instanceof DrawingShape && result.getNextSibling() == context.getEnd()))
			return;
		
		DrawingShape ui = (DrawingShape)result;
		HyperlinkField field = HyperlinkField.parse(context.getCodeText());
		
		ui.setNameText(field.getTarget());
		if (StringUtil.hasText(field.getBookmark()))
			ui.setSubAddress(field.getBookmark());
		if (StringUtil.hasText(field.getTooltip()))
			ui.setScreenTip(field.getTooltip());	
		
		closeFields(context);
	}
	
	private void appendChild(ParentNode node)
	{
		// Descends into the new node, so each call needs a matching popContainer or end callback.
		current.appendChild(node);
		current = node;
	}
	
	private boolean tryInsertSymbol(char symbol, FormatProperties format)
	{
		boolean handled = false;
		
		// Only the NUL character is handled, by adding the FieldFactory nodes to current without
		// descending; any other symbol returns false so insertSymbol adds a SymbolRun.
		if (symbol == '\0')
		{
			Attribute2[] nodes = FieldFactory.createFields(document, format);
			
			handled = true;
			for (int i = 0; i < nodes.length; i++)
				current.appendChild(nodes[i]);
		}
		
		return handled;
	}
	
	private static void applyCellWidths(ContentNode row)
	{
		NodeList propertyList = row.buildText().getCellList();
		
		// Cells and cell properties are paired by position up to the shorter of the two; with four
		// cells and three properties the fourth cell is deleted, and with more properties than
		// cells the extras are ignored.
		ElementNode cell = row.getFirstCell();
		int index = 0;
		
		while (cell != null  &&  index < propertyList.size())
		{
			cell.setAttributes(propertyList.nodeAt(index));
			cell = cell.getNextCell();
			index++;
		}
		
		// Delete residual cells, if any.
		if (cell != null)
			NodeRemover.deleteBetween(cell, null);
	}
	
	private static void endNoteField(FieldRange context)
	{
		closeFields(context);
	}
	
	private static void applyCellProperties(ContentNode row)
	{
		// Rows whose properties have no children keep their cells unchanged.
		if (row.buildText().hasChildren() == false)
			return;
		
		TrackedRevision revisionMark = row.buildText().getRootState();
		NodeList propertyList = ((StyleProperties)revisionMark.getRevisionProps()).getCellList();
		// A tracked revision with no cell list is dropped from the row rather than spread to its
		// cells.
		if (propertyList == null)
		{
			row.buildText().clearRootState();
			return;
		}
		
		ElementNode cell = row.getFirstCell();
		int index = 0;
		
		while (cell != null)
		{
			ParagraphProperties props = propertyList.nodeAt(index);
			// Each cell gets its own revision built from its indexed properties, with the row
			// revision's author and date.
			TrackedRevision newRevision = new TrackedRevision(props, revisionMark.getAuthor(), revisionMark.getDateInfo());
			
			cell.getAttributes().setRootState(newRevision);
			cell = cell.getNextCell();
			index++;
		}
		
		// All cells are assumed to have corresponding properties.
		if (index != propertyList.size())
			throw new IllegalStateException("Number of cells does not match the number of cells properties.");
	}
	
	private void applyFieldResult(FieldRange context)
	{
		Attribute2 result = context.getSeparator().getNextSibling();
		ShapeObject t = null;
		ShapeObject n;
		
		// Picks the shape to finish from the node after the separator: type 12 is used itself or,
		// when not a placeholder, swapped for a following placeholder or else set to type 75; type
		// 11 uses its next shape; type 18 gets a new full-size type 75 shape after the separator;
		// types 15 and 9 are moved before the start and their next shape is used.
		switch (result.getNodeType())
		{
			case 12:
				t = (ShapeObject)result;
				if (!t.isPlaceholderType())
				{
					n = ColorModels.tryCast(t.getNextSibling(), ShapeObject.class);
					if (n != null && n.isPlaceholderType())
						t = n;
					else
						t.setShapeType(75);
				}
				break;
				
			case 11:
				t = ColorModels.tryCast(result.getNextSibling(), ShapeObject.class);
				break;
				
			case 18:
				t = new ShapeObject(document, 75);
				t.setWidthRelative(1.0);
				t.setHeightChecked(1.0);
				t.setWrapType(0);
				
				context.getSeparator().getParentNode().insertAfter(t, context.getSeparator());
				break;
				
			case 15:
			case 9:
				// The sibling is read before the result is moved, since moving it changes its
				// neighbours.
				n = ColorModels.tryCast(result.getNextSibling(), ShapeObject.class);
				context.getStart().getParentNode().insertBefore(result, context.getStart());
				t = n;
				break;
				
			default:
				break;
		}
		
		if (t != null)
		{
			t.setWrapType(0);
			
			// A text box that already holds bytes keeps them; otherwise it is named from the
			// parsed code text unless UriPathUtil.isCidUri accepts that text.
			if (!t.getTextBox().hasBytes())
			{
				FieldSwitch info = FieldSwitch.parse(context.getCodeText());
				if (!UriPathUtil.isCidUri(info.getText()))
					t.getTextBox().setName(info.getText());
			}
		}
		
		closeFields(context);
	}
	
	private void endElement(int elementType)
	{
		// When current already has the expected type, only types 4 and 12 drop a trailing empty
		// paragraph. Otherwise a table is still open: from a cell (7) it climbs to the row, then
		// the table, removes that row and splits the table again; from a row (6) it removes the
		// row; from a table (5) nothing more happens; any other type throws. The final
		// popContainer then leaves the table.
		if (current.getNodeType() == elementType)
		{
			if ((elementType == 4) ||
				(elementType == 12))
			{
				closeParagraph(current);
			}
		}
		else
		{
			if (current.getNodeType() == 7)
			{
				popContainer();
				
				Attribute2 row = (ContentNode)current;
				popContainer();
				
				row.remove();
				normalizeCellChain((TableElement)current);
			}
			else if (current.getNodeType() == 6)
			{
				Attribute2 row = (ContentNode)current;
				popContainer();
				
				row.remove();
			}
			else if (current.getNodeType() != 5)
			{
				throw new IllegalStateException("End of story is out of sync.");
			}
			
			popContainer(); // Table
		}
	}
	
	private void applyBorderStyle(FieldRange context)
	{
		ShapeObject table = findTable(context.getSeparator());
		// As in applyFieldInstruction, a missing shape leaves the field as it is.
		if (table == null)
			return;
		
		table.setShapeType(-2);
		if (context.getSeparator().getExtra() != null)
			table.getShapeProps().setSource(context.getSeparator().getExtra());
		
		RtfLinkInfo info = RtfLinkInfo.parse(context.getCodeText());
		ObjectProperties props = table.getShapeProps();
		
		props.setTitle(info.getPrefix());
		props.setDescription(info.getPath());
		props.setFlagsValue(info.getNumber());
		props.setHidden(info.isHidden());
		props.setShapeId(info.getWidth());
		// Alt text is set only when the suffix has text.
		if (StringUtil.hasText(info.getSuffix()))
			props.setAltText(info.getSuffix());
		
		closeFields(context);
	}
	
	private static void closeFields(FieldRange context)
	{
		for (;;)
		{
			// Each DrawingShape right after the separator is moved in front of the start so it
			// survives the deletion; the loop stops at the first node of any other kind.
			DrawingShape result = ColorModels.tryCast(context.getSeparator().getNextSibling(), DrawingShape.class);
			if (result == null)
				break;
			
			context.getStart().getParentNode().insertBefore(result, context.getStart());
		}

		// Then everything from start to end, both included, is deleted.
		NodeRemover.deleteRangeChecked(context.getStart(), true, context.getEnd(), true, false);
	}
	
	private boolean peekFieldType(int type)
	{
		// Looks at the top entry without popping it; an empty stack gives false.
		if (contextStack.size() == 0)
			return false;
		else
			return ((Attribute2)contextStack.peek()).getNodeType() == type;
	}
	
	private void popContainer()
	{
		current = current.getParentNode();
	}
	
	@Override
	public void endSection()
	{
		// Leaves only a container of type 21 and otherwise does nothing, which lets endParagraph
		// call it in a loop.
		if (current.getNodeType() != 21)
			return;

		popContainer();
	}
	
	@Override
	public void insertSymbol(char symbol, FormatProperties format)
	{
		if (!tryInsertSymbol(symbol, format))
			current.appendChild(new SymbolRun(document, symbol, format));
	}
	
	@Override
	public void startFootnoteSeparator(int referenceId)
	{
		if (current != document)
			throw new IllegalStateException("Footnote separators are expected to be processed at the document level.");
		
		FieldNode h = new FieldNode(document, referenceId);
		
		// The separator is stored under its reference id and becomes current; restoreContainer
		// later returns to the document.
		document.getNoteSeparators().put(referenceId, h);
		current = h;
	}
	
	@Override
	public void insertNote(int referenceId, String initials, String author, DateTime timestamp, FormatProperties format)
	{
		Comment note = new Comment(document, format);
		
		note.setIndent(referenceId);
		note.setInitials(initials);
		note.setAuthor(author);
		note.setDate(timestamp);
		appendChild(note);
	}
	
	@Override
	public void insertField(int type, boolean continued, String guid, FormatProperties format)
	{
		appendChild(new Footnote(document, type, continued, guid, format));
	}
	
	@Override
	public void startParagraph(FormatProperties format)
	{
		ToggleElement result = new ToggleElement(document, format, 0, false);
		current.appendChild(result);
		
		// The new ToggleElement closes the innermost open field unless isFirstRun reports true.
		if (result.isFirstRun())
			return;
		
		FieldRange context = createFieldContext(result);
		int type;
		
		// No start was popped, so there is no field to process.
		if (context.getStart() == null)
		{
			context.finish();
			return;
		}
		
		type = context.getStart().getIndex();
		// For indexes 0 and 2 the type comes from the code text via FieldCodeTypes.idOf; for 2 an
		// id of 0 keeps the type 2.
		switch (type)
		{
			case 0: {
				type = FieldCodeTypes.idOf(context.readText());
			}
			break;
			
			case 2: {
				type = FieldCodeTypes.idOf(context.readText());

				if (type == 0)
					type = 2;
			}
			break;
			
			default:
				break;
		}
		
		// A field with no separator whose type classifies as 2 gets a new WrapperNode, with a
		// clone of the format, inserted before the end node so the handlers have a separator to
		// work from.
		if (context.getSeparator() == null  &&
			FieldCodeTypes.classify(type) == 2)
		{
			context.setSeparator(new WrapperNode(document, (FormatProperties)format.cloneAttrs(), type));
			current.insertBefore(context.getSeparator(), context.getEnd());
		}
		
		context.setFlags(type);
		// The end node is enabled only when the field has a separator.
		context.getEnd().setEnabled(context.getSeparator() != null);
		
		dispatchFieldType(context);
	}
	
	@Override
	public void startRun(FormatProperties format, int type)
	{
		RunContainer span = new FieldBeginChar(document, format, type);
		
		current.appendChild(span);
		// Non-first runs are pushed as field starts for createFieldContext to find.
		if (!span.isFirstRun())
			contextStack.push(span);
	}
	
	@Override
	public void startHyperlink(FormatProperties format, OleEmbedding embedding)
	{
		RunContainer link = new WrapperNode(document, format, 0, embedding);

		// A non-first-run separator is dropped, not even appended, unless a field start is on top
		// of the stack.
		if (!link.isFirstRun() &&
			!peekFieldType(16))
		{
			return;
		}
		
		current.appendChild(link);
		if (!link.isFirstRun())
			contextStack.push(link);
	}
	
	@Override
	public void insertBookmark(PrintSettings settings)
	{
		appendChild(new SectionNode(document, settings));
	}
	
	@Override
	public void endParagraph(SectionProperties2 sectionProps, FormatProperties format)
	{
		// Any open type-21 containers are closed first; then current must be the paragraph (type
		// 8).
		while (current.getNodeType() == 21)
			endSection();

		if (current.getNodeType() != 8)
			throw new IllegalStateException("End of paragraph is out of sync.");
		
		ParagraphElement paragraph = (ParagraphElement)current;
		paragraph.setParaProps(sectionProps);
		paragraph.setCharProps(format);
		
		// The paragraph is finalized before it is left.
		NodeFinalizer.update(paragraph, false);
		popContainer();
	}
	
	@Override
	public void startTextBox(ShapeObject text)
	{
		savedContainer = current;
		current = text;
		
		if (text.isShapeTypeMinusTwoOr201())
		{
			currentHeader = text;
		}		
	}
	
	@Override
	public void insertShape(DrawingShape shape)
	{
		// Shapes not visible at start are collected in the document's shape list as ShapeObject
		// instead of being placed in the tree.
		if (!shape.isVisibleAtStart())
			document.getShapes().add((ShapeObject)shape);
		else
			current.appendChild(shape);
	}
	
	@Override
	public void insertFormField(DocumentSettings2 formFieldData, FormatProperties format)
	{
		FormField br = new FormField(document, formFieldData, format);
		current.appendChild(br);
	}
	
	@Override
	public void insertBreak(CustomXmlNode br)
	{
		// The tracker may take the node as an opening mark; only if it declines is the node
		// appended and made current.
		if (!fieldTracker.openMark(br, current))
			appendChild(br);
	}
	
	@Override
	public void endRow(StyleProperties format)
	{
		if (current.getNodeType() != 6)
			throw new IllegalStateException("End of row is out of sync.");

		ContentNode row = (ContentNode)current;
		// A row whose format has no cell list is removed.
		if (format.getCellList() == null)
		{
			// Remove empty rows.
			popContainer();
			row.remove();
		}
		else
		{
			row.setModel(format);
			
			applyCellWidths(row);
			applyCellProperties(row);

			// applyCellProperties must run before resetRevision because it reads the row's root
			// revision state.
			row.buildText().resetRevision();
			NodeFinalizer.updateRowFormat(row.buildText());
			clearEmptyCells(row);
			popContainer();
		}
	}
	
	@Override
	public void insertText(String name)
	{
		// Names equal to "_PictureBullets" are skipped; all others become NamedObject nodes.
		if ("_PictureBullets".equals(name) == false)
			current.appendChild(new NamedObject(document, name));
	}
	
	@Override
	public void insertTextWithCode(String name, int code)
	{
		if ("_PictureBullets".equals(name) == false)
			current.appendChild(new StartElement(document, name, code));
	}	
	
	@Override
	public void insertPicture(String path, FormatProperties format)
	{
		current.appendChild(new TextNode(document, path, format));
	}
	
	@Override
	public void setHidden(boolean hidden)
	{
		// Stores the flag on the document, then applies the tracker's changes.
		document.setDirty(hidden);
		fieldTracker.applyChanges(document);
	}
	
	@Override
	public void endFootnote()
	{
		if (current.getNodeType() != 14)
			throw new IllegalStateException("End of footnote is out of sync.");
		
		popContainer();
	}
	
	@Override
	public void insertTab(int type)
	{
		current.appendChild(new IndexedElement(document, type));
	}
	
	@Override
	public void endTextBox(ShapeObject text)
	{
		// Closes a trailing empty paragraph in the text box before going back to the saved
		// container.
		endElement(12);
		current = savedContainer;
		savedContainer = null;
		
		if (currentHeader != null)
		{
			// The captured shape loses its children; if it still has type -2 or 201 but no field
			// handler set a title, it falls back to type 75.
			currentHeader.removeAllChildren();
			if (currentHeader.isShapeTypeMinusTwoOr201())
			{
				if (StringUtil.hasText(currentHeader.getShapeProps().getTitle()) == false)
					currentHeader.setShapeType(75);
			}
			
			currentHeader = null;
		}
	}
	
	@Override
	public void endSectionIfNeeded()
	{
		// If the tracker does not close a mark, current just moves to its parent.
		if (!fieldTracker.closeMark(current))
			popContainer();
	}
	
	@Override
	public void insertDrawing(int type)
	{
		current.appendChild(new IntValueRecord(document, type));
	}
	
	@Override
	public void endCell()
	{
		popContainer();
	}
	
	@Override
	public void insertSpecialChar(int specialCharCode)
	{
		ListNode result = new ListNode(document, specialCharCode);
		appendChild(result);
	}
	
	@Override
	public int currentFieldType()
	{
		// Index of the innermost open field run, or 0 when no field is open.
		return contextStack.size() > 0 ? ((CountedRecord)contextStack.peek()).getIndex() : 0;
	}
	
	@Override
	public void finishDocument()
	{
		NodeFinalizer.update(document.getLastMainStory().getLayout(), false);
	}
	
	@Override
	public void startTable()
	{
		appendChild(new TableElement(document));
	}
	
	@Override
	public void endSectionMarker()
	{
		if (current.getNodeType() != 2)
			throw new IllegalStateException("End of section is out of sync.");
		
		popContainer();
	}
	
	@Override
	public void endTable()
	{
		if (current.getNodeType() != 5)
			throw new IllegalStateException("End of table is out of sync.");
		
		TableElement table = (TableElement)current;
		
		normalizeCellChain(table);
		// copyRowFormatting sees only the rows left in this first table, because the split moved
		// later rows into new tables.
		copyRowFormatting(table);
		popContainer();
	}
	
	@Override
	public void startBookmark()
	{
		appendChild(new TextRunNode(document));
	}
	
	@Override
	public void startSection()
	{
		// Opens a ContentNode, which endRow later checks as node type 6.
		appendChild(new ContentNode(document, null));
	}
	
	@Override
	public void endHeader()
	{
		// endElement closes what is still open inside, then popContainer leaves the header node
		// itself.
		endElement(3);
		popContainer();
	}
	
	@Override
	public void startCell()
	{
		appendChild(new ElementNode(document, null));
	}
	
	@Override
	public void endFooter()
	{
		endElement(4);
		popContainer();
	}
	
	@Override
	public void endCellMarker()
	{
		if (current.getNodeType() != 7)
			throw new IllegalStateException("End of cell is out of sync.");
		
		ElementNode cell = (ElementNode)current;
		popContainer();
	}
	
	@Override
	public void restoreContainer()
	{
		// Drops a trailing empty paragraph and jumps straight back to the document, however deep
		// current was.
		closeParagraph(current);
		current = document;
	}
	
	@Override
	public DocElement startFootnote()
	{
		DocElement footnote = new DocElement(document);
		appendChild(footnote);
		
		return footnote;
	}
	
	@Override
	public void startRow()
	{
		// Opens the ParagraphElement that endParagraph later requires as node type 8.
		appendChild(new ParagraphElement(document));
	}
}
