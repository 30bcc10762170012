/*
 * Converts an HTML table element into table rows and cells of the document model. writeBody parses
 * the table into an HtmlTable, writes each row through writeSection, which writes each cell
 * through writeParagraph, and then applies table-wide width, CSS, last-row layout and an optional
 * caption. The fields sectionInfo and currentNode are set by writeBody and writeSection and read
 * by the cell code, so writeParagraph works only inside that call chain. Text direction is pushed
 * per table and per row on the shared visitor and popped once each is written.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.StringIndexMap;

class SectionWriter3
{
	/**
	 * Index 0 for left and 1 for right; writeCaption turns the index into a paragraph alignment.
	 */
	private static final StringIndexMap alignOptions =
		new StringIndexMap("left", "right");
	
	/**
	 * The table parsed by the current writeBody call; supplies border, padding, spacing, width and
	 * the table-level bgcolor fallback.
	 */
	private HtmlTable sectionInfo;
	
	/**
	 * The row being written; its owner element is the fallback for a cell's valign and bgcolor.
	 */
	private ItemList currentNode;

	private PackageWriter document;

	private String name;

	private HtmlElementVisitor writer;

	SectionWriter3(PackageWriter document, String name, HtmlElementVisitor writer)
	{	
		this.document = document;
		this.name = name;
		this.writer = writer;
	}
	
	/**
	 * Writes one row: every cell first, under the row's dir attribute, then row-level settings
	 * taken from the table and the row element, and finally endSection.
	 */
	private void writeSection(ItemList items) throws Exception
	{
		currentNode = items;
		
		this.writer.pushDirection(currentNode.getOwner().getAttribute("dir", ""));
		
		for (int i = 0; i < items.size(); i++)
		{
			writeParagraph(items.getItem(i));
		}
		
		this.writer.popDirection();
		
		// applyDefaults runs before any table value is set, so the values below replace the
		// defaults rather than the reverse.
		PageSettings pageSettings = this.document.getPageSettings();
		pageSettings.applyDefaults();
		pageSettings.setWidth(this.sectionInfo.getAlign());
		
		// A positive table border gives all four sides the same style, color and rounded width; a
		// border of 0 leaves the defaults from applyDefaults.
		if (this.sectionInfo.getBorder() > 0.0)
		{
			BorderSet borders = pageSettings.group();
			
			double borderWidth = MathUtil.roundValue(this.sectionInfo.getBorder());
			applyBorder(borders.getBorderAt(1), borderWidth);
			applyBorder(borders.getBorderAt(3), borderWidth);
			applyBorder(borders.getBorderAt(0), borderWidth);
			applyBorder(borders.getBorderAt(2), borderWidth);
		}
		
		// The rounded cell padding feeds four settings at once: header height, right margin,
		// footer height and left margin.
		double margin = MathUtil.roundValue(this.sectionInfo.getCellPadding());
		pageSettings.setHeaderHeight(margin);
		pageSettings.setMarginRight(margin);
		pageSettings.setFooterHeight(margin);
		pageSettings.setMarginLeft(margin);
		
		// Half the cell spacing goes to the top margin, e.g. spacing 6 gives 3; when the rounded
		// half is 0 the setter is skipped.
		double spacing = MathUtil.roundValue(this.sectionInfo.getCellSpacing() / 2.0);
		if (spacing != 0.0)
		{
			pageSettings.setMarginTop(spacing);
		}
		
		pageSettings.setLandscape(true);
		MeasureValue height = StyleUtils.parseLength(this.currentNode.getOwner()
				.getAttribute("height", ""));
		// A height attribute changes gutter and columns only when it parses and is in inches;
		// other units or an empty attribute are ignored.
		if (height != null && height.isInches())
		{
			pageSettings.setGutter(height.toPoints());
			pageSettings.setColumns(0);
		}
		// Read after popDirection above, so it reflects the state left by this row's cells.
		pageSettings.setTitlePage(this.writer.isDirectionRtl());
		
		// The row's style attribute runs after the attribute-derived values, so where it sets the
		// same properties its values stay.
		CssStyleBuilder.applyRowStyles(HtmlToRtfParser.getStyleAttr(this.currentNode.getOwner()), pageSettings);
		
		this.document.endSection();
	}
	
	private static void applyBorder(LineStyle style, double width)
	{
		style.setStyle(26);
		style.setLineCap(ArgbColor.TransparentBlack);
		style.setLineWidth(width);
	}

	/**
	 * Writes one cell: starts its paragraph, flushes the run format, then sets merge flags, font,
	 * borders, vertical alignment, background and CSS before the cell's own element is visited.
	 */
	private void writeParagraph(TableCell cell) throws Exception
	{
		this.document.startParagraph();
		this.document.getRunFormat().flush();
		
		// Horizontal merge (3040) from the column flag, vertical merge (3030) from the row flag.
		this.document.getRunFormat().setMode(cell.getColumn());
		this.document.getRunFormat().setStyle(cell.getRow());
		
		ElementNode node = this.document.getContainer().getElementNode();
		// A null content leaves the font cache untouched.
		if (cell.getContent() != null)
		{
			node.getCache().setFont(cell.getContent());
		}
		
		// With a table border every cell also gets style 26, width 0.75 and the transparent color
		// on all its sides, the same style number applyBorder uses for the row.
		if (this.sectionInfo.getBorder() > 0.0)
		{
			node.getCache().getFormatter().setAllStyles(26);
			node.getCache().getFormatter().setAllWidths(0.75);
			node.getCache().getFormatter().setAllColors(ArgbColor.TransparentBlack);
		}
		
		// single-element arrays serve as out parameters
		int[] alignment = { 1 };
		// Vertical alignment comes from the cell if present, else from the row element, else stays
		// at the starting value 1; the row lookup is seeded with the cell's result so a miss there
		// keeps it.
		boolean found = StyleUtils.readVAlignAttr(cell.getAttributes(), alignment);
		int align = alignment[0];
		if (!found) 
		{	
			int[] rowAlignment = { align };
			StyleUtils.readVAlignAttr(this.currentNode.getOwner(), rowAlignment);
			align = rowAlignment[0];
		}
		
		// The vertical alignment is cell property 3060.
		this.document.getRunFormat().setFlags(align);
		
		// Background lookup runs cell, then row, then table, stopping at the first bgcolor found;
		// with none anywhere it stays transparent black.
		ArgbColor[] colors = { ArgbColor.TransparentBlack };
		boolean hasColor = StyleUtils.readColorAttr(cell.getAttributes(), "bgcolor", colors);
		ArgbColor background = colors[0];
		if (!hasColor) 
		{	
			ArgbColor[] rowColors = { background };
			hasColor = StyleUtils.readColorAttr(this.currentNode.getOwner(), "bgcolor", rowColors);
			background = rowColors[0];
		}
		if (!hasColor) 
		{
			ArgbColor[] tableColors = { background };
			StyleUtils.readColorAttr(this.sectionInfo.getElement(), "bgcolor", tableColors);
			background = tableColors[0];
		}
		
		this.document.getRunFormat().getSpacer().setSecondaryColor(background);
		
		// Passes the style attribute text of this cell, its child cell and the next cell; textOf
		// gives an empty string for a missing cell or missing attributes.
		CssStyleBuilder.buildCellCss(textOf(cell), textOf(cell.getChildCell()), 
				textOf(cell.getNextCell()), node.getCache());
		
		// The cell's element is visited only after all the formatting above is set, and only when
		// the cell has one.
		if (cell.getAttributes() != null)
		{
			this.writer.visit(cell.getAttributes());
		}
	}

	/**
	 * Calls fixLayout on the last row only when its section type has a unit other than 2 and a
	 * size of 0 points; with no last row nothing happens.
	 */
	private static void trimFrame(TableElement section)
	{
		ContentNode line = section.getLastRow();
		if (line != null && line.getLayoutHelper().getSectionType().getUnit() != 2 &&
				line.getLayoutHelper().getSectionType().toPoints() == 0.0)
		{
			line.fixLayout();
		}
	}
	
	/**
	 * Builds a caption row spanning every column and inserts it at the end of the table for align
	 * bottom, otherwise at the start.
	 */
	private static void writeCaption(TableElement section, int columns, HtmlNode captionNode)
	{
		DocumentBase owner = section.getDocument();
		String text = captionNode.getText();
		String align = captionNode.getAttribute("align", "").toLowerCase();
		String style = HtmlToRtfParser.getStyleAttr(captionNode);
		ParentNode<ElementNode> row = new ContentNode(owner, new StyleProperties());
		if ("bottom".equals(align))
		{
			section.appendChild(row);
		}
		else
		{
			section.prependChild(row);
		}
		ElementNode firstCell = new ElementNode(owner);
		row.appendChild(firstCell);
		// For more than one column the first cell gets style 1 and each following cell style 2;
		// e.g. columns 3 gives one style-1 cell and two style-2 cells. With one column only the
		// plain first cell is added.
		if (columns > 1)
		{
			firstCell.getCache().setStyle(1);
			while (--columns > 0)
			{
				ElementNode mergedCell = new ElementNode(owner);
				mergedCell.getCache().setStyle(2);
				row.appendChild(mergedCell);
			}
		}
		ParagraphElement paragraph = new ParagraphElement(owner);
		firstCell.appendChild(paragraph);
		TextNode textNode = new TextNode(owner);
		paragraph.appendChild(textNode);
		textNode.setText(text);
		// Index 0 (left) keeps the paragraph's default alignment, index 1 (right) sets 2, and any
		// other index sets 1.
		int alignIndex = SectionWriter3.alignOptions.indexOf(align);
		if (alignIndex !=0)
		{
			if (alignIndex !=1) paragraph.getParagraphFormat().setAlignment(1);
			else paragraph.getParagraphFormat().setAlignment(2);
		}
		// A non-empty style attribute is parsed once and applied to both the paragraph format and
		// the text run.
		if (style.length() != 0)
		{
			CssStyle converter = new CssStyle(style);
			CssParagraphWriter.writeStyles(converter, paragraph.getParagraphFormat());
			FontStyleMapper.applyAllRunProperties(converter, textNode.getFontHelper(), true);
		}
	}

	private static String textOf(TableCell cell)
	{
		return (cell != null && cell.getAttributes() != null) ? 
				HtmlToRtfParser.getStyleAttr(cell.getAttributes()) : "";
	}

	/**
	 * A table with no rows or no columns writes nothing, not even popDirection; only the dir check
	 * runs.
	 */
	void writeBody(HtmlNode tableNode, boolean finish) throws Exception
	{
		// Replaces sectionInfo for this table; writeSection and writeParagraph read it until the
		// next call.
		this.sectionInfo = new HtmlTable(tableNode, this.name);
		
		this.writer.pushDirection(tableNode.getAttribute("dir", ""));
		
		if (this.sectionInfo.size() != 0 && this.sectionInfo.getMaxColumns() != 0)
		{
			// The section is fetched before the rows are written and kept for the steps after
			// endTable.
			TableElement section = this.document.getSection();
			this.document.getRowStyle().reset();
			
			for (int i = 0; i < this.sectionInfo.size(); i++)
			{
				writeSection(this.sectionInfo.getRow(i));
			}
			this.document.endTable();
			
			// Width is applied only when the table declares one; the table CSS is applied after
			// it.
			if (this.sectionInfo.getWidth() != null)
			{
				section.applyStyle(this.sectionInfo.getWidth());
			}
			
			CssStyleBuilder.applyTableStyle(HtmlToRtfParser.getStyleAttr(tableNode), section);
			
			trimFrame(section);
			
			// Only the first element node (type 1) is checked: if it is a caption it is written,
			// and either way the search stops. A non-element node moves the search to its parent.
			HtmlNode child = tableNode.getFirstChild();
			while (child != null)
			{
				if (child.getType() == 1)
				{
					if ("caption".equals(child.getName()))
						writeCaption(section, this.sectionInfo.getMaxColumns(), child);
					break;
				}
				child = child.getParent();
			}
			
			// finish runs only when the caller asks, and before the table's direction is popped.
			if (finish) section.finish();
			
			writer.popDirection();	
		}
	}
	
}
