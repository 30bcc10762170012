/*
 * Copies table rows from an XML cursor into CellTable rows. copyRowsOpt reads the row element's
 * attributes, applies any named table-row style and appends the row. It then hands each table-cell
 * or covered-table-cell child to TableCellConverter. The shared name map serves both steps: its
 * first two entries name row attributes, and its last two name cell elements.
 */
package app.rtf;

import pdf.XmlCursor;

class TableCopier {
    private static final pdf.StringIndexMap repeatAttributes = new pdf.StringIndexMap("number-rows-repeated", "default-cell-style-name", "table-cell", "covered-table-cell");

    static void copyRows(ImportContext context, CellTable table, IndexedEntries entries) {
        copyRowsOpt(context, table, entries, false);
    }

    /**
     * Reads row attributes, applies the named row style, and appends the row before its cells are
     * read. When entries is given, its level becomes the row's style value in half points.
     * The table keeps the widest row count seen.
     */
    static void copyRowsOpt(ImportContext context, CellTable table, IndexedEntries entries, boolean markRow) {
        ElementList5 row = new ElementList5();
        // Cleared so that a style name left from an earlier element does not apply to a row that
        // has no style attribute of its own.
        context.setStyleName((String) null);
        collectRowStyle(context, row);
        ContentHolder style = (ContentHolder) context.getListStyles().findInList(context.getStyleNameValue(), "table-row", context.isInText(), true);
        if (style != null && style.getHolder() != null) {
            style.getHolder().copyAttrsTo(row.getAttributes());
        }

        pdf.ListUtils.append(table, row);
        copyRowCells(context, entries, row);
        if (entries != null) {
            row.getAttributes().setLabel(StyleNames.formatHalfPoints(entries.getLevel()));
        }

        if (markRow) {
            row.getAttributes().setAttr(4040, Boolean.valueOf(true));
        }

        // A table whose widest row so far had 3 entries ends with a maximum of 5 after a row of 5;
        // row.size() already includes the cells read by copyRowCells.
        table.setMaxCount(Math.max(table.getMaxCount(), row.size()));
    }

    private static void collectRowStyle(ImportContext context, ElementList5 row) {
        XmlCursor reader = context.getParser();

        while (reader.hasMoreAttributes()) {
            // An attribute taken as the style name is not matched again; number-rows-repeated sets
            // the row level, and default-cell-style-name sets its label.
            if (!context.parseStyleName(reader)) {
                switch (repeatAttributes.indexOf(reader.getLocalName())) {
                    case 0:
                        row.setLevel(reader.getIntValue());
                        break;
                    case 1:
                        row.setLabel(reader.getText());
                }
            }
        }

    }

    static void copyRowCells(ImportContext context, IndexedEntries entries, ElementList5 row) {
        pdf.XmlCursor cursor = context.getParser();

        while (cursor.findElement("table-row")) {
            boolean isCovered;
            switch (repeatAttributes.indexOf(cursor.getLocalName())) {
                case 2:
                    isCovered = false;
                    break;
                case 3:
                    isCovered = true;
                    break;
                // Any other child element is skipped.
                default:
                    cursor.skipElement();
                    continue;
            }

            TableCellConverter.convertCell(context, entries, row, isCovered);
        }

    }
}
