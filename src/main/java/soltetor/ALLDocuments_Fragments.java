/*
 * Lists the files ending in ".pdf" under external storage. onCreate loads a banner ad, shows the
 * shared interstitial if it is ready, and starts LoadPdfTask. The task walks the storage tree on a
 * worker thread with scanPdfFiles, filling pathList and nameList in traversal order and fileList
 * sorted by modification time. onPostExecute then copies up to three of the newest files into the
 * static pdfPaths and pdfNames, shows the empty-state views when nothing was found, and binds
 * pathList and nameList to the list through PdfListAdapter. onResume rebinds those same lists
 * after the scan, without scanning again.
 */
package soltetor;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.pdflist.PdfListAdapter;
import com.docNotepadreader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ALLDocuments_Fragments extends AppCompatActivity {
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * Public and static, so these newest-file lists outlive this activity and can be read from
     * other classes; each finished scan clears and refills them.
     */
    public static ArrayList<String> pdfPaths = new ArrayList<>();
    public static ArrayList<String> pdfNames = new ArrayList<>();
    /**
     * Holds the same files as pathList, but sorted oldest to newest by lastModified; only the
     * newest-file picks read it.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private PdfListAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private ListView docList;
    /**
     * One-based offset from the newest end of fileList for the next pick, so 1 means the last
     * element.
     */
    private int fromNewest = 1;
    private boolean scanFinished = false;
    private LoadPdfTask loadTask;

    /**
     * Recurses into each subdirectory; listFiles returns null for a directory it cannot read,
     * which is then skipped. The suffix test is case-sensitive, so "A.PDF" is left out.
     */
    public void scanPdfFiles(File parent_dir) {

        File list[] = parent_dir.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    scanPdfFiles(list[i]);
                } else {
                    if ((list[i].getName().endsWith(".pdf"))) {
                        fileList.add(list[i]);
                        String pdfPath = list[i].getAbsolutePath();
                        // The name is the text after the last slash: "/storage/x/a.pdf" gives
                        // "a.pdf".
                        String pdfName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1);
                        nameList.add(pdfName);
                        logError("all pdf names=====   ", "" + pdfPath);
                        pathList.add(pdfPath);
                    }
                }
            }
            // Runs once per visited directory, so the last sort, on the top-level return, orders
            // the whole list ascending by lastModified with the newest last.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                }
            });
        }
    }

    /**
     * Logs msg under tag; the empty-string concatenation turns a null argument into the text
     * "null".
     */
    public void logError(String msg, String tag) {
        Log.e("" + tag, "" + msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alldocuments__fragments);
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        pathList.clear();
        nameList.clear();

        docList = findViewById(R.id.gridView1);
        emptyImage = findViewById(R.id.img);
        emptyText = findViewById(R.id.textv);
        AdView adView = findViewById(R.id.adView_docs);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("2A94AFD7612996796CBEA61DD5CE21FF");
        adView.loadAd(builder.build());

        //---------------------------------ADDMOB INTERSTITIAL ADD------------------------------------------------
        try {
            // Any failure while showing, such as the shared ad not being set, is logged and does
            // not stop the page from loading.
            if (AdManager.interstitialAd.isLoaded()) {
                Log.e("INSIDE ADS", "YO show hua");
                AdManager.interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("INSIDE error", "" + e.getMessage());
        }

        loadTask = new LoadPdfTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute from running after the activity is gone, so the progress
        // dialog has to be dismissed here instead.
        loadTask.cancel(true);
        loadTask.progressDialog.dismiss();
        super.onDestroy();
    }

    //=============================================On Resume=======================================================================
    @Override
    public void onResume() {
        // Binds the lists only once the scan has finished; until then onPostExecute does the
        // binding.
        if (scanFinished) {
            adapter = new PdfListAdapter(ALLDocuments_Fragments.this, pathList, nameList);
            docList.setAdapter(adapter);
        }
        super.onResume();
    }

    class LoadPdfTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute or onDestroy.
         */
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and writes the activity's lists, which onPostExecute then
            // reads on the main thread.
            scanPdfFiles(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            scanFinished = true;
            pdfPaths.clear();
            pdfNames.clear();
            for (int i = 0; i < fileList.size(); i++) {
                // Takes at most three files from the newest end, and only when at least four
                // exist. With 10 files it adds indices 9, 8 and 7. fromNewest is never reset, so a
                // later run in the same instance adds nothing.
                if (fromNewest <= 3 && (fileList.size() - 1) >= 3) {
                    try {
                        String path = fileList.get(fileList.size() - fromNewest).getAbsolutePath();
                        pdfPaths.add(path);
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        pdfNames.add(name);
                        logError(path, "Name ====" + name);
                        fromNewest++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The empty-state views are only ever made visible here, never hidden again.
            if (nameList.isEmpty()) {
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }

            adapter = new PdfListAdapter(ALLDocuments_Fragments.this, pathList, nameList);
            docList.setAdapter(adapter);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ALLDocuments_Fragments.this);
            progressDialog.setMessage("search");
            // Not cancellable, so the user waits for the scan to end.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
