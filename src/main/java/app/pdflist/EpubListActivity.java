package app.pdflist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.docNotepadreader.R;
import com.folioreader.FolioReader;

import java.io.File;
import java.util.ArrayList;

/** Lists every EPUB found under external storage; a tap opens the book in the EPUB reader. */
public class EpubListActivity extends AppCompatActivity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alldocuments__fragments);
        new ScanTask().execute();
    }

    /** Depth first, like the PDF list; unreadable folders (listFiles null) are skipped. */
    void scanEpubFiles(File dir) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                scanEpubFiles(f);
            } else if (f.getName().endsWith(".epub")) {
                paths.add(f.getAbsolutePath());
                names.add(f.getName());
            }
        }
    }

    class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            scanEpubFiles(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (names.isEmpty()) {
                findViewById(R.id.img).setVisibility(View.VISIBLE);
                findViewById(R.id.textv).setVisibility(View.VISIBLE);
            }
            ListView list = findViewById(R.id.gridView1);
            list.setAdapter(new GalleryAdapter(EpubListActivity.this, paths, FolioReader.get(EpubListActivity.this), names));
        }
    }
}
