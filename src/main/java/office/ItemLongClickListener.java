package office;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final FileListAdapter adapter;
    final int position;

    ItemLongClickListener(FileListAdapter fileListAdapter, int i) {
        this.adapter = fileListAdapter;
        this.position = i;
    }

    public boolean onLongClick(View v) {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(this.adapter.context);
        builder.a("chooser");
        // The order of these entries sets the indexes handled in DialogClickListener: Delete is 0,
        // Share is 1.
        builder.a(new CharSequence[]{"Delete", "Share"}, new DialogClickListener(this));
        builder.a().show();
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }
}
