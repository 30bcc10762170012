/*
 * Builds nested table, row and cell elements through a state number: 0 outside a table, 1 in a
 * table, 2 in a row, 3 in a cell. Each start or end method checks the state it needs and throws
 * IllegalStateException otherwise, so calls must follow startTable, startRow, startCell order.
 * endRow and endTable close any open inner levels first. Starting a cell moves the writer's cursor
 * into that cell's new paragraph.
 */
package app.rtf;

class TableBuilder
{
	TableBuilder(PackageWriter builder)
	{
		if(builder == null)
		{
			throw new IllegalArgumentException("Parameter name: builder");
		} else
		{
			this.builder = builder;
			return;
		}
	}

	void endCell()
	{
		if(state != 3)
		{
			throw new IllegalStateException("Cannot end a cell in this state.");
		} else
		{
			state = 2;
			return;
		}
	}

	ContentNode startRow()
	{
		if(state != 1)
		{
			throw new IllegalStateException("Cannot start a row in this state.");
		} else
		{
			StyleProperties rowStyle = builder.getRowStyle();
			row = new ContentNode(builder.getDocument(), rowStyle);
			table.appendChild(row);
			state = 2;
			return row;
		}
	}

	ElementNode startCell()
	{
		if(state != 2)
		{
			throw new IllegalStateException("Cannot start a cell in this state.");
		} else
		{
			ElementNode cell = new ElementNode(builder.getDocument(), builder.getCellStyle());
			row.appendChild(cell);
			ParagraphElement paragraph = new ParagraphElement(builder.getDocument(), builder.getParaStyle(), builder.getRunStyle());
			cell.appendChild(paragraph);
			// Later writes through the builder go into this paragraph until the cell is left.
			builder.attachChild(paragraph, 0);
			state = 3;
			return cell;
		}
	}

	int getState()
	{
		return state;
	}

	ContentNode endRow()
	{
		if(state == 3)
		{
			endCell();
		}
		if(state != 2)
		{
			throw new IllegalStateException("Cannot end a row in this state.");
		} else
		{
			// The writer finishes its row before the state drops back to in-table.
			builder.finishRow();
			state = 1;
			ContentNode finishedRow = row;
			row = null;
			return finishedRow;
		}
	}

	/**
	 * Closes any open cell and row first. The cursor returns to the paragraph that follows the
	 * table, where addTable inserted it.
	 */
	TableElement endTable()
	{
		if(state == 3)
		{
			endCell();
		}
		if(state == 2)
		{
			endRow();
		}
		if(state != 1)
		{
			throw new IllegalStateException("Cannot end a table in this state.");
		} else
		{
			ParagraphElement paragraph = (ParagraphElement)table.getNextSibling();
			builder.attachChild(paragraph, 0);
			state = 0;
			TableElement finishedTable = table;
			table = null;
			return finishedTable;
		}
	}

	TableElement startTable()
	{
		if(state != 0)
		{
			throw new IllegalStateException("Cannot start a table in this state.");
		} else
		{
			// The writer's table setup runs only when it has no table yet.
			if(!builder.hasTable())
			{
				builder.beginTable();
			}
			table = new TableElement(builder.getDocument());
			builder.addTable(table);
			// Placing the table is followed by finishing a row on the writer, before any row of
			// this table is started.
			builder.finishRow();
			state = 1;
			return table;
		}
	}

	private PackageWriter builder;
	private TableElement table;
	private ContentNode row;
	private int state;
}
