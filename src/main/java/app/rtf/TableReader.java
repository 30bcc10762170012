/*
 * Reads a table element from the context's XML cursor into a TableElement. readTableInto consumes
 * the element's attributes and looks up a table style, then readTableBody walks the children:
 * column elements add widths to tableProps and row elements add cells to a CellTable. After
 * spanCells, buildTable turns the cells into rows of sized cells using those widths, and the
 * result is appended to the parent. Every reader shares the one cursor, so each unwanted child is
 * skipped to keep it in step.
 */
package app.rtf;

import java.util.Iterator;
import pdf.StringIndexMap;
import pdf.Angles;
import pdf.XmlCursor;

class TableReader
{
    /**
     * Index order matters: the switch in readTableBody and the checks against 0 and 2 in
     * readColumns, readRows and readHeaderRows rely on it.
     */
    private static final StringIndexMap TABLE_TAGS =
            new StringIndexMap("table-column", "table-columns", "table-row", "table-rows", "table-header-rows");

    private static ParagraphElement createColumnProps(DocumentBase doc)
    {
        ParagraphElement element = new ParagraphElement(doc);
        element.getCharProps().setAutoFit(true);
        return element;
    }

    private static TableElement buildTable(ImportContext context, IndexedEntries tableProps, CellTable cellTable)
    {
        TableElement table = new TableElement(context.getDocumentContext());
        // Computed once; it stands in for every column whose width is unset.
        int autoWidth = computeAutoWidth(context, tableProps, cellTable);

        for (ElementList5 rowCells : (Iterable<ElementList5>) cellTable)
        {
            // Each new cell is cloned shallowly from owner, which starts as a fresh node or the
            // previous row's first cell and then follows the last cell added in this row.
            ElementNode owner = new ElementNode(context.getDocumentContext());
            ContentNode prevRow = null;

            if (table.getRows().getCount() != 0)
            {
                prevRow = table.getLastRow();
                owner = prevRow.getFirstCell();
            }

            table.getRows().addNode(new ContentNode(context.getDocumentContext(), rowCells.getAttributes()));

            for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++)
            {
                ListLevelState cell = rowCells.getElement(cellIndex);

                if (cell.getOwner() == null)
                {
                    cell.setOwner((ElementNode) owner.deepClone(false));

                    // A cell whose getIndex() is 2 copies the size of the cell in the same column
                    // of the previous row; a cell whose getCount() is 2 gets size 0, which
                    // overrides that copy.
                    if (cell.getIndex() == 2 && prevRow != null)
                    {
                        if (prevRow.getChildren().get(cellIndex) != null)
                        {
                            cell.getOwner().getCache().setSize(prevRow.getChildren().get(cellIndex).getCache().getSize());
                        }
                    }

                    if (cell.getCount() == 2)
                    {
                        cell.getOwner().getCache().setSize(0.0);
                    }
                }
                else
                {
                    if (cell.getCount() != 2)
                    {
                        // Width is the sum of the columns the cell spans, from cellIndex for
                        // getStart() columns, using autoWidth for unset ones and skipping columns
                        // past the map: with widths 1440, unset and 2880 and autoWidth 1000, a
                        // span of 2 at cellIndex 1 gives 3880 twentieths.
                        int sum = 0;

                        for (int spanIdx = 0; spanIdx < cell.getStart(); spanIdx++)
                        {
                            if (tableProps != null && (cellIndex + spanIdx) < tableProps.getIndexMap().size())
                            {
                                LeveledItem column = tableProps.getIndexMap().getItem(cellIndex + spanIdx);

                                if (column != null)
                                {
                                    sum += column.getLevel() == Integer.MIN_VALUE ? autoWidth : column.getLevel();
                                }
                            }
                        }

                        cell.getOwner().getCache().setSize(Angles.twentiethsToDouble(sum));
                    }
                }

                cell.getOwner().getCache().setMode(cell.getCount());
                cell.getOwner().getCache().setStyle(cell.getIndex());

                table.getLastRow().getChildren().addNode(cell.getOwner());
                owner = cell.getOwner();
            }

            // The row height is copied from the previous row when the row's first cell has
            // getIndex() 2.
            if (rowCells.getElement(0).getIndex() == 2 && prevRow != null)
            {
                table.getLastRow().buildText().setHeight(prevRow.buildText().getHeight());
            }

            // A row with getLevel() n is added n-1 more times as deep clones, so 3 gives three
            // rows and 0 or 1 gives one.
            for (int rowidx = 1; rowidx < rowCells.getLevel(); rowidx++)
            {
                table.getRows().addNode(table.getLastRow().deepClone(true));
            }
        }

        if (tableProps != null)
        {
            // "rl-tb" sets the first row to right-to-left and "lr-tb" to left-to-right, and any
            // other label leaves it as it is; every row then gets tableProps.getLevel() as its
            // width.
            if ("rl-tb".equals(tableProps.getLabel()))
            {
                table.getFirstRow().getLayoutHelper().setBidi(true);
            }

            if ("lr-tb".equals(tableProps.getLabel()))
            {
                table.getFirstRow().getLayoutHelper().setBidi(false);
            }

            for (ContentNode row : table.getRows())
            {
                row.getLayoutHelper().setWidth(tableProps.getLevel());
            }
        }

        return table;
    }

    private static void skipUnreadCells(ImportContext context)
    {
        XmlCursor reader = context.getParser();

        // Passes each remaining attribute to parseStyleName; readTableInto clears the style name
        // beforehand and reads it only after this loop, so a name from an earlier table does not
        // carry over.
        while (reader.hasMoreAttributes())
        {
            context.parseStyleName(reader);
        }
    }

    private static void readRows(ImportContext context, CellTable cellTable, IndexedEntries tableProps)
    {
        XmlCursor cursor = context.getParser();

        while (cursor.findElement("table-rows"))
        {
            // Only table-row children are copied; anything else is skipped so the cursor stays in
            // step.
            if (TABLE_TAGS.indexOf(cursor.getLocalName()) != 2)
            {
                cursor.skipElement();
                continue;
            }

            TableCopier.copyRows(context, cellTable, tableProps);
        }
    }

    static void readTable(ImportContext context, ParentNode parent)
    {
        readTableInto(context, parent, null);
    }

    static void readTableInto(ImportContext context, ParentNode parent, IndexedEntries tableProps)
    {
        context.setStyleName(null);
        skipUnreadCells(context);

        // A style found in the list styles replaces any tableProps passed in; if neither exists an
        // empty one is made, so later steps never get null.
        IndexedEntries styled = (IndexedEntries) context.getListStyles().findInList(context.getStyleNameValue(), "table", context.isInText(), true);

        if (styled != null)
        {
            tableProps = styled;
        }

        if (tableProps == null)
        {
            tableProps = new IndexedEntries();
        }

        CellTable cellTable = new CellTable();

        readTableBody(context, tableProps, cellTable);
        // Runs once every row has been read, before buildTable uses the cells.
        cellTable.spanCells();

        TableElement table = buildTable(context, tableProps, cellTable);

        // Two adjacent tables are kept apart by a paragraph.
        if (parent.getLastChild2() instanceof TableElement)
        {
            parent.appendChild(createColumnProps(context.getDocumentContext()));
        }

        parent.appendChild(table);
    }

    private static void readColumns(ImportContext context, IndexedEntries tableProps)
    {
        XmlCursor cursor = context.getParser();

        while (cursor.findElement("table-columns"))
        {
            // Only table-column children feed buildColumns.
            if (TABLE_TAGS.indexOf(cursor.getLocalName()) != 0)
            {
                cursor.skipElement();
                continue;
            }

            TableColumnProcessor.buildColumns(context, tableProps);
        }
    }

    private static int computeAutoWidth(ImportContext context, IndexedEntries tableProps, CellTable cellTable)
    {
        StyleInfo styleInfo = StyleResolver2.findStyle(context.getStyleFamilies(), context.getPageName());
        int result = 0;

        if (styleInfo != null)
        {
            // Available width is the page width in twentieths, or the table's base index when it
            // is set.
            int width = Angles.toTwentiethPoints(styleInfo.getStyle().buildText().getPageWidth());

            if (tableProps != null)
            {
                if (tableProps.getBaseIndex() != Integer.MIN_VALUE)
                {
                    width = tableProps.getBaseIndex();
                }

                int cellsWithoutWidth = 0;
                int fixedSum = 0;

                for (Iterator iterator = tableProps.getIndexMap().iterator(); iterator.hasNext(); )
                {
                    LeveledItem column = (LeveledItem) iterator.next();

                    if (column.getLevel() == Integer.MIN_VALUE)
                    {
                        cellsWithoutWidth++;
                    }
                    else
                    {
                        fixedSum += column.getLevel();
                    }
                }

                // Cells in the widest row beyond the declared columns count as unset too.
                if (cellTable.getMaxCount() > tableProps.getIndexMap().size())
                {
                    cellsWithoutWidth += cellTable.getMaxCount() - tableProps.getIndexMap().size();
                }

                if (cellsWithoutWidth > 0)
                {
                    // Integer division: width 9000, columns of 3000 and unset, and a widest row of
                    // 3 cells give 2 unset columns and (9000 - 3000) / 2 = 3000; with no unset
                    // columns, or no page style, the result is 0.
                    result = (width - fixedSum) / cellsWithoutWidth;
                }
            }
        }

        return result;
    }

    private static void readTableBody(ImportContext context, IndexedEntries tableProps, CellTable cellTable)
    {
        XmlCursor cursor = context.getParser();

        while (cursor.findElement("table"))
        {
            int tagIndex = TABLE_TAGS.indexOf(cursor.getLocalName());

            switch (tagIndex)
            {
                case 0:
                    // table-column
                    TableColumnProcessor.buildColumns(context, tableProps);
                    break;
                case 1:
                    // table-columns
                    readColumns(context, tableProps);
                    break;
                case 2:
                    // table-row
                    TableCopier.copyRows(context, cellTable, tableProps);
                    break;
                case 3:
                    // table-rows
                    readRows(context, cellTable, tableProps);
                    break;
                case 4:
                    // table-header-rows
                    readHeaderRows(context, tableProps, cellTable);
                    break;
                default:
                    // Unknown children are skipped whole.
                    cursor.skipElement();
                    break;
            }
        }
    }

    private static void readHeaderRows(ImportContext context, IndexedEntries tableProps, CellTable cellTable)
    {
        XmlCursor cursor = context.getParser();

        while (cursor.findElement("table-header-rows"))
        {
            if (TABLE_TAGS.indexOf(cursor.getLocalName()) != 2)
            {
                cursor.skipElement();
                continue;
            }

            // Header rows are copied like ordinary rows, but with the extra flag set to true.
            TableCopier.copyRowsOpt(context, cellTable, tableProps, true);
        }
    }
}
