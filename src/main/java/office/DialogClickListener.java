/*
 * Handles the Delete or Share choice from a list row's long-press dialog, acting on the adapter
 * and row position held by the ItemLongClickListener that opened the dialog.
 */
package office;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ItemLongClickListener listener;

    DialogClickListener(ItemLongClickListener itemLongClickListener) {
        this.listener = itemLongClickListener;
    }

    public void onClick(DialogInterface dialog, int option) {
        String filepath;
        // Option numbers follow the order of the dialog labels: 0 is Delete and 1 is Share. Any
        // other value does nothing.
        switch (option) {
            case 0:
                // The path is read before removal, because removing an entry shifts every later
                // entry down by one. Both lists lose the same index, so names stay paired with
                // their paths.
                filepath = this.listener.adapter.filePaths.get(this.listener.position);
                this.listener.adapter.filePaths.remove(this.listener.position);
                this.listener.adapter.fileNames.remove(this.listener.position);
                this.listener.adapter.deleteFile(filepath);
                this.listener.adapter.notifyDataSetChanged();
                return;
            case 1:
                filepath = this.listener.adapter.filePaths.get(this.listener.position);
                this.listener.adapter.shareFile(filepath);
                return;
            default:
                return;
        }
    }
}
