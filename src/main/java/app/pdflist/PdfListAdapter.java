/*
 * Backs an Android grid or list of PDF entries from parallel lists of file paths and display
 * names, plus a per-entry drawable list built in the constructor. getView binds each row through a
 * holder stored in the view's tag. A tap starts Custom_Pdf_viewer with the row's path. A long
 * press offers Delete, which removes the index from all three lists and the file from disk before
 * refreshing, or Share, which sends the file with an ACTION_SEND intent. The adapter also opens a
 * private SharedPreferences file and exposes it.
 */
package app.pdflist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.docNotepadreader.R;

import java.io.File;
import java.util.ArrayList;

import soltetor.Custom_Pdf_viewer;

public class PdfListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Public and overwritten by every getView call, so it refers to the most recently bound row,
     * not to any particular position.
     */
    public PdfViewHolder holder = null;
    private ArrayList<String> paths;
    private ArrayList<String> names;
    /**
     * Holds one drawable id per path, filled at construction; delete removes the same index here
     * to keep it aligned with paths.
     */
    private ArrayList<Integer> thumbIds = new ArrayList<Integer>();
    public SharedPreferences prefs;

    /**
     * Used as the name of the SharedPreferences file opened in the constructor.
     */
    public static String HEADER_PATH_PREF = "headerpath";

    public PdfListAdapter(Context context, ArrayList<String> paths, ArrayList<String> names) {

        this.context = context;
        this.paths = paths;
        this.names = names;



        // MODE_PRIVATE keeps the preference file readable only by this app.
        prefs = context.getSharedPreferences(HEADER_PATH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Adds one PDF drawable id per path present now, so 3 paths give 3 ids; paths added later
        // get no matching entry.
        for (int i = 0; i < paths.size(); i++) {
           thumbIds.add(R.drawable.pdf);
        }
    }
    /**
     * Deletes only an existing file; success logs and shows a toast, failure only logs, and a
     * missing path does nothing.
     */
    private void deleteFile(String path){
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
    /**
     * Attaches the file as EXTRA_STREAM, together with subject and body text taken from string
     * resources.
     */
    private void shareFile(String pdfPath) {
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

        shareIntent.setType("message/rfc822");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag, the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(shareIntent);
    }

    public static class PdfViewHolder
    {
        ConstraintLayout container;
        public TextView title;
        public ImageView thumbnail;

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on each call rather than cached in a field.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching the view,
            // because the list attaches rows itself.
            convertView = inflater.inflate(R.layout.girdselctitems,parent,false);
            holder = new PdfViewHolder();

            holder.thumbnail = convertView.findViewById(R.id.imag_v_pdf);
            holder.title = convertView.findViewById(R.id.nameofpdf_pdf);
            holder.container =convertView.findViewById(R.id.jai);
            convertView.setTag(holder);
        } else {
            holder = (PdfViewHolder) convertView.getTag();
        }
        // The thumbnail background is set on every bind, so a recycled row always shows the small
        // PDF icon.
        holder.thumbnail.setBackgroundResource(R.drawable.small_pdf);
        holder.title.setText(names.get(position));

        // Listeners are reattached on every bind so a recycled row opens the path at its current
        // position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("click", position +"");
                String path = paths.get(position);

                Log.e("PDF path", paths.get(position));

                // Any exception from starting the viewer is printed instead of crashing the tap.
                try {
                    Intent intent = new Intent(context, Custom_Pdf_viewer.class);
                    intent.putExtra("EXTRA_PDFFILENAME", path);
                    context.startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // long press offers deleting or sharing the file
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("chooser");
                builder.setItems(new CharSequence[]{"Delete","Share"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The path is read first, then the same index is removed from all
                                // three lists, because removal shifts later entries down.
                                String removedPath = paths.get(position);
                                paths.remove(position);
                                thumbIds.remove(position);
                                names.remove(position);

                                deleteFile(removedPath);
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
                // Returning true consumes the long press so the tap listener does not also run.
                return true;
            }
        });

        return convertView;
    }
}
