/*
 * Matches a table row's cells against a list of column widths, either writing summed widths into
 * the cells or seeding the list from them.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class ColumnWidthUpdater {

    // With known widths, sums the spanned columns for each cell; otherwise collects each cell's width.
    static void mergeCellWidths(ArrayList widths, ContentNode row, int column) {
        int size = widths.size();
        Iterator<ElementNode> iterator = row.getChildren().iterator();
        if (size > 0) {
            while(iterator.hasNext()) {
                ParagraphProperties properties = iterator.next().getAttributes();
                int span = properties.scale;
                int width = 0;
                // column is carried from cell to cell and end is capped at the list size; e.g.
                // widths 100, 200, 300 from column 0 with spans 2 and 1 give 300 and 300.
                int end = Math.min(span + column, widths.size());
                for(; column < end; ++column) {
                    width += ((Integer)widths.get(column)).intValue();
                }
                properties.setOutlineLevel(width);
            }
        } else {
            while(iterator.hasNext()) {
                pdf.ListUtils.append(widths, Integer.valueOf(iterator.next().getAttributes().getLineHeight()));
            }
        }
    }

}
