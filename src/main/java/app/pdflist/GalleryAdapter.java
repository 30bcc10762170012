/*
 * Backs an Android list or grid of e-book entries built from two parallel lists: file paths and
 * display names. getView inflates a row, or reuses a recycled one through a holder kept in the
 * view's tag, then shows the name. A tap opens that path with the FolioReader. A long press opens
 * a dialog: Delete removes the entry from both lists and from disk, then refreshes; Share sends
 * the file with an ACTION_SEND intent. The adapter keeps the caller's list objects, so removals
 * here are visible to whoever passed them in.
 */
package app.pdflist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.docNotepadreader.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    /**
     * paths and names are parallel: index i of each describes the same entry, so any removal must
     * hit both at the same index.
     */
    ArrayList<String> paths;
    ArrayList<String> names;
    Context context;
    com.folioreader.FolioReader reader;
    private LayoutInflater inflater;
    /**
     * Stores references to the given lists rather than copies, so getCount always follows their
     * current size.
     */
    public GalleryAdapter(Context context, ArrayList<String> paths,com.folioreader.FolioReader reader, ArrayList<String> names)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.paths = paths;
        this.reader = reader;
        this.names = names;

    }

    @Override
    public int getCount() {
        // The row count comes from paths alone, so names must hold at least as many entries or
        // getView throws.
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path; callers must index paths themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GalleryViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and the epub background is
        // set once here because it is the same for every row.
        if (convertView == null) {
            holder = new GalleryViewHolder();
            convertView = inflater.inflate(R.layout.galleryitem,  null);
            holder.thumbnail = convertView.findViewById(R.id.imag_v_pdf);
            holder.thumbnail.setBackgroundResource(R.drawable.epub);
            holder.title = convertView.findViewById(R.id.nameofpdf_pdf);
            holder.container = convertView.findViewById(R.id.jai);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        // String concatenation turns a null name into the text "null" instead of throwing.
        holder.title.setText(names.get(position)+"");

        // Listeners are set again on every bind so a recycled row captures the position it now
        // shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.openBook(paths.get(position));
            }
        });
        // long press offers deleting or sharing the file
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("chooser");
                // which follows the array order: 0 is Delete, 1 is Share.
                builder.setItems(new CharSequence[]{"Delete","Share"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The path is read before removal because removing shifts later
                                // entries down; for example, removing index 2 of 5 moves the old
                                // index 3 to 2.
                                String removedPath = paths.get(position);
                                paths.remove(position);
                                names.remove(position);
                                deleteFile(removedPath);
                                // Makes the list query getCount again and rebind its rows against
                                // the shortened lists.
                                notifyDataSetChanged();
                                break;

                            case 1:
                                String sharedPath = paths.get(position);
                                shareFile(sharedPath);
                                break;

                        }
                    }
                });
                builder.create().show();
                // Returning true consumes the long press so the tap listener does not also fire.
                return true;
            }
        });
        return convertView;
    }
    class GalleryViewHolder {
        ImageView thumbnail;
        TextView title;
        ConstraintLayout container;
    }

    /**
     * Deletes only if the file exists; success logs and shows a toast, failure only logs, and a
     * missing file does nothing.
     */
    final void deleteFile(String path){
        File file = new File(path);
        if (file.exists()){
            boolean deleted = file.delete();
            if (deleted){
                System.out.println("file Deleted :" + path);
                Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
            }else{
                System.out.println("file not Deleted :" + path);
            }
        }
    }
    final void shareFile(String pdfPath) {
        Intent shareIntent = new Intent(  Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.attach));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.helllosir));
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context appContext = context.getApplicationContext();

            uri = FileProvider.getUriForFile(context, appContext.getPackageName() + ".provider", new File(pdfPath));

        }else{
            uri = Uri.parse("file://" + pdfPath);

        }

        // The message/rfc822 type steers the chooser toward email apps.
        shareIntent.setType("message/rfc822");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(shareIntent);
    }
}
