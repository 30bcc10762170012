/*
 * Lists spreadsheet files found on external storage. onCreate loads a banner ad, shows the shared
 * interstitial if it is ready, and starts FileSearchTask. That task shows a progress dialog, walks
 * the storage tree in the background through scanForExcelFiles, then on the UI thread fills the
 * static sheetPaths and sheetNames lists and binds a FileListAdapter to the list view. The scan
 * fills three instance lists together: excelFiles, excelPaths and excelNames.
 */
package office;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

import com.docNotepadreader.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExcelFileChooser extends AppCompatActivity {

    public class FileSearchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        protected Void doInBackground(Void... params) {

            ExcelFileChooser.this.scanForExcelFiles(Environment.getExternalStorageDirectory());
            return null;
        }

        protected void onPostExecute(Void result) {

            this.dialog.dismiss();

            ExcelFileChooser.sheetPaths.clear();
            ExcelFileChooser.sheetNames.clear();
            for (int i = 0; i < ExcelFileChooser.this.excelFiles.size(); i++) {



                // This picks the newest three files, but only when at least four were found.
                // excelFiles is sorted oldest first, so size - fromNewest walks back from the end.
                // With 5 files it takes indices 4, 3 and 2.
                if (ExcelFileChooser.this.fromNewest <= 3 && ExcelFileChooser.this.excelFiles.size() - 1 >= 3) {
                    try {
                        // Here fromNewest is between 1 and 3 and the size is at least 4, so the
                        // index is never below 1. With 4 files, the reads are at indices 3, 2 and
                        // 1.
                        File file = ExcelFileChooser.this.excelFiles.get(ExcelFileChooser.this.excelFiles.size() - ExcelFileChooser.this.fromNewest);




                        String path = file.getAbsolutePath();

                        // These lists are static, so they are emptied before each scan's entries are added.
                        ExcelFileChooser.sheetPaths.add(path);



                        // The name is the text after the last slash, so "/x/y/b.xls" gives
                        // "b.xls".
                        String docName = path.substring(path.lastIndexOf("/") + 1);

                        ExcelFileChooser.sheetNames.add(docName);

                        Log.e(path, "Name ====" + docName);
                        ExcelFileChooser.this.fromNewest += 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The adapter gets excelPaths and excelNames in the order the files were found. It
            // holds these same list objects, so deletes through the adapter also remove entries
            // here.
            ExcelFileChooser.this.adapter = new FileListAdapter(ExcelFileChooser.this, ExcelFileChooser.this.excelPaths, ExcelFileChooser.this.excelNames);
            ExcelFileChooser.this.listView.setAdapter(ExcelFileChooser.this.adapter);
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            this.dialog = new ProgressDialog(ExcelFileChooser.this);
            this.dialog.setMessage("search");
            this.dialog.setCancelable(false);
            this.dialog.show();
            super.onPreExecute();
        }
    }

    public static ArrayList<String> sheetPaths = new ArrayList();
    public static ArrayList<String> sheetNames = new ArrayList();
    private FileListAdapter adapter;


    private ArrayList<String> excelPaths = new ArrayList();


    private ArrayList<String> excelNames = new ArrayList();
    private ArrayList<File> excelFiles = new ArrayList();
    private ListView listView;
    /**
     * Counts back from the end of excelFiles, starting at 1 for the newest file. onPostExecute
     * raises it after each pick.
     */
    private int fromNewest = 1;
    private FileSearchTask searchTask;

    /**
     * Walks the tree depth first. listFiles returns null for a directory that can't be read, and
     * such a directory is skipped. The name match is case-sensitive, so "A.XLS" is not collected.
     */
    public void scanForExcelFiles(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    scanForExcelFiles(listFile[i]);
                } else if (listFile[i].getName().endsWith(".xls") || listFile[i].getName().endsWith(".xlsx")) {

                    this.excelFiles.add(listFile[i]);
                    String path = listFile[i].getAbsolutePath();
                    String docName= path.substring(path.lastIndexOf("/") + 1);

                    this.excelNames.add(docName);
                    Log.e("all excel names=   ", path + "");

                    this.excelPaths.add(path);
                }
            }

            // Only excelFiles is sorted, oldest modification time first. excelPaths and excelNames
            // keep the order in which files were found. Each recursive call sorts what has been
            // collected so far, and the sort in the outermost call covers the whole tree.
            Collections.sort(excelFiles, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                }
            });
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alldocuments__fragments);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView adView = findViewById(R.id.adView_docs);



        AdRequest.Builder builder=new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");


        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        try {
            // interstitialAd is null until AdManager.setup has run. In that case the
            // NullPointerException is caught and logged, and the screen continues without an
            // interstitial.
            if (AdManager.interstitialAd.isLoaded()) {
                Log.e("INSIDE ADS", "YO show hua");
                AdManager.interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("INSIDE error", e.getMessage() + "");
        }




        // Cleared before scanning, so the adapter built afterwards holds only this scan's results.
        this.excelPaths.clear();
        this.excelNames.clear();
        this.listView = findViewById(R.id.gridView1);
        searchTask = new FileSearchTask();
        searchTask.execute();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background scan. The dialog is dismissed so that its window
        // does not outlive the activity.
        searchTask.cancel(true);
        searchTask.dialog.dismiss();
        super.onDestroy();
    }
}
