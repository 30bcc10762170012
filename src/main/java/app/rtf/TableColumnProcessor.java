/*
 * Handles one table-column element: it resets the style name, reads the style name and repeat
 * count from the attributes, then appends that many column items to the table's index map. Each
 * item is the "table-column" style found under the current style name, or a new LeveledItem.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class TableColumnProcessor {
    private static final StringIndexMap columnAttr = new StringIndexMap("number-columns-repeated");

    static void buildColumns(ImportContext ctx, IndexedEntries table) {
        // Defaults to one column; a repeat of 0 or less appends nothing.
        int repeat = 1;
        ctx.setStyleName(null);
        XmlCursor reader = ctx.getParser();
        while (reader.hasMoreAttributes()) {
            if (!ctx.parseStyleName(reader) && columnAttr.indexOf(reader.getLocalName()) == 0) {
                repeat = reader.getIntValue();
            }
        }
        // With a null table the attributes are still read and consumed, but nothing is appended.
        if (table != null) {
            while (true) {
                int next = repeat - 1;
                if (repeat <= 0) {
                    return;
                }
                // The lookup runs once per repetition, so a repeat of 3 makes three lookups and
                // three appends.
                LeveledItem item = ColorModels.cast(ctx.getListStyles().findInList(ctx.getStyleNameValue(), "table-column", ctx.isInText(), true), LeveledItem.class);
                if (item == null) {
                    item = new LeveledItem();
                }
                ListUtils.append(table.getIndexMap(), item);
                repeat = next;
            }
        }
    }
}
