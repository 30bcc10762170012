/*
 * Backs a list of spreadsheet files with two parallel lists, one of paths and one of display
 * names, held by reference. Each row shows a name. A tap opens the path in
 * Excel_Reader_twentynineteen. A long press passes the adapter and row position to
 * ItemLongClickListener, whose dialog calls back into deleteFile or shareFile.
 */
package office;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.docNotepadreader.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * Index i in filePaths and fileNames describes the same file. getCount reads filePaths, so
     * both lists must keep the same length.
     */
    ArrayList<String> filePaths;
    ArrayList<String> fileNames;

    class ViewHolder {
        ConstraintLayout container;
        ImageView thumbnail;
        TextView title;
    }

    public FileListAdapter(Context context, ArrayList<String> filePaths, ArrayList<String> docNames) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.filePaths = filePaths;
        this.fileNames = docNames;
    }

    public int getCount() {
        return this.filePaths.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        // A new row is inflated once and its views are cached in a ViewHolder tag, which recycled
        // rows reuse. The listeners are set again on every bind, because a recycled row now shows
        // a different position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = this.inflater.inflate(R.layout.galleryitem, null);
            viewHolder.thumbnail = itemView.findViewById(R.id.imag_v_pdf);

            viewHolder.thumbnail.setBackgroundResource(R.drawable.xlxs);

            viewHolder.title = itemView.findViewById(R.id.nameofpdf_pdf);


            viewHolder.container = itemView.findViewById(R.id.jai);
            itemView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        viewHolder.title.setText(this.fileNames.get(position) + "");
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FileListAdapter.this.context, Excel_Reader_twentynineteen.class);
                intent.putExtra("xls_file", FileListAdapter.this.filePaths.get(position));
                Log.e("EXCEL", FileListAdapter.this.filePaths.get(position));
                FileListAdapter.this.context.startActivity(intent);
            }
        });
        viewHolder.container.setOnLongClickListener(new ItemLongClickListener(this, position));

        return itemView;
    }

    /**
     * Does nothing for a missing file. A failed delete only prints a message, with no toast. The
     * dialog has already removed the list entries in either case.
     */
    final void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + filePath);
                Toast.makeText(this.context, "Deleted", Toast.LENGTH_LONG).show();
                return;
            }
            System.out.println("file not Deleted :" + filePath);
        }
    }

    final void shareFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, this.context.getString(R.string.attach));
        intent.putExtra(Intent.EXTRA_TEXT, this.context.getString(R.string.helllosir));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this.context, this.context.getApplicationContext().getPackageName() + ".provider", new File(filePath)) : Uri.parse("file://" + filePath);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This flag lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.context.startActivity(intent);
    }
}
