/*
 * Opens a Delete or Share dialog on a long press of one list row, and passes itself, with its
 * adapter and row position, to DialogClickListener.
 */
package office;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final FileListAdapter adapter;
    final int position;

    ItemLongClickListener(FileListAdapter fileListAdapter, int position) {
        this.adapter = fileListAdapter;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.adapter.context);
        builder.setTitle("chooser");
        builder.setItems(new CharSequence[]{"Delete", "Share"}, new DialogClickListener(this));
        builder.create().show();
        // Returning true consumes the long press, so the row's click handler does not also open
        // the file.
        return true;
    }
}
