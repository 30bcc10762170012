package office;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jxl.Cell;
import jxl.Sheet;

/**
 * Shows one sheet as a table that scrolls both ways: one row per sheet row, one text per cell, each
 * cell in its own column.
 */
public class SheetView extends HorizontalScrollView {
    private final TableLayout table;

    public SheetView(Context context) {
        super(context);
        ScrollView rows = new ScrollView(context);
        table = new TableLayout(context);
        rows.addView(table);
        addView(rows);
    }

    /**
     * Replaces what is shown with the sheet's cell texts, as the sheet formats them.
     */
    public void setSheet(Sheet sheet) {
        table.removeAllViews();
        for (int r = 0; r < sheet.getRows(); r++) {
            TableRow row = new TableRow(getContext());
            for (Cell cell : sheet.getRow(r)) {
                TextView text = new TextView(getContext());
                text.setPadding(12, 6, 12, 6);
                text.setText(cell.getContents());
                row.addView(text);
            }
            table.addView(row);
        }
    }
}
