/*
 * Displays a spreadsheet with one tab per sheet. onCreate finds the tab host and the loading
 * views, then starts LoadSheetTask. That task hides the tabs behind a progress bar, handles the
 * path from the "xls_file" intent extra in the background, and shows the tabs when it is done. A
 * path ending in ".xls" goes straight to showSheetTabs, which parses the file with JExcelApi and
 * posts tab creation to the UI thread. Any other path first goes through convertToXls, which
 * copies the .xlsx workbook with Apache POI into a temporary .xls file and then calls
 * showSheetTabs on that file.
 */
package office;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.docNotepadreader.R;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class Excel_Reader_twentynineteen extends  AppCompatActivity {
    /**
     * onPostExecute ignores the result string returned by doInBackground.
     */
    public class LoadSheetTask extends AsyncTask<String, String, String> {


        public String doInBackground(String... args) {
            // FileListAdapter sets this extra when a list row is tapped.
            String fileName = Excel_Reader_twentynineteen.this.getIntent().getStringExtra("xls_file");
            Log.e("fileName--: ", fileName);
            // Only a lowercase ".xls" ending takes the direct path. Both ".XLS" and ".xlsx" go
            // through conversion.
            if (fileName.endsWith(".xls")) {
                Excel_Reader_twentynineteen.this.showSheetTabs(fileName);
            } else {
                // converts the file to ".xls" first, then shows its sheets in tabs
                Excel_Reader_twentynineteen.this.convertToXls(fileName);
            }
            return "xls";
        }

        /**
         * Swaps the loading views for the tab host. It runs even when loading failed, because
         * failures are caught and printed inside the background work.
         */
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Excel_Reader_twentynineteen.this.loadingText.setVisibility(View.GONE);
            Excel_Reader_twentynineteen.this.progressBar.setVisibility(View.GONE);
            Excel_Reader_twentynineteen.this.tabHost.setVisibility(View.VISIBLE);
        }

        /**
         * The tab host is hidden while loading, so an empty tab widget is not shown.
         */
        public void onPreExecute() {
            super.onPreExecute();
            Excel_Reader_twentynineteen.this.loadingText.setVisibility(View.VISIBLE);
            Excel_Reader_twentynineteen.this.progressBar.setVisibility(View.VISIBLE);
            Excel_Reader_twentynineteen.this.tabHost.setVisibility(View.GONE);
        }
    }

    Activity activity = new Activity();
    public TabHost tabHost;
    public TextView loadingText;

    public ProgressBar progressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xls_viewer);
        try {
            this.tabHost = findViewById(R.id.sheets);
            this.loadingText = findViewById(R.id.loading);
            this.progressBar = findViewById(R.id.progress_bar);
            // The views are looked up before the task starts, because onPreExecute uses them
            // straight away.
            new LoadSheetTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Parses the file on the calling thread, which is the background task. The tab building is
     * then posted to the UI thread, because views may only be changed there. On a parse error the
     * trace is printed and the tab host stays empty.
     */
    public void showSheetTabs(String filename) {
        Exception e;

        File file = new File(filename);
        try {
            FileInputStream in = new FileInputStream(file);
            final Workbook wb;
            try {
                wb = Workbook.getWorkbook(in);
            } finally {
                // The stream is closed once getWorkbook returns or throws.
                in.close();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // setup() must run before addTab on a TabHost that was found with
                        // findViewById rather than hosted by a TabActivity.
                        Excel_Reader_twentynineteen.this.tabHost.setup();
                        for (Sheet sheet : wb.getSheets()) {
                            TabHost.TabSpec tabSpec = Excel_Reader_twentynineteen.this.tabHost.newTabSpec(sheet.getName());
                            final Sheet tabSheet = sheet;
                            // TabHost calls this factory when it first needs the tab's view, so
                            // each SheetView is built on demand.
                            tabSpec.setContent(new TabHost.TabContentFactory() {
                                public View createTabContent(String tag) {
                                    final SheetView sheetView = new SheetView(Excel_Reader_twentynineteen.this);
                                    Excel_Reader_twentynineteen.this.activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                sheetView.setSheet(tabSheet);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    return sheetView;
                                }
                            });
                            // The four spaces on each side widen the tab label.
                            tabSpec.setIndicator("    " + sheet.getName() + "    ");
                            Excel_Reader_twentynineteen.this.tabHost.addTab(tabSpec);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        } catch (IOException | BiffException e2) {
            // Read errors and BIFF format errors, along with any other exception, reach the single
            // printStackTrace below. A ClassCastException is printed and returns at once.
            e = e2;
        } catch (ClassCastException e3) {
            e3.printStackTrace();
            return;
        } catch (Exception e4) {
            e = e4;
        }
        e.printStackTrace();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies an .xlsx workbook cell by cell into a new HSSF workbook, writes it to a temporary
     * .xls file in the cache directory and shows that file. Sheet names and row and column
     * positions are kept. For each cell, its type, value or formula, number format and comment are
     * carried over.
     */
    public void convertToXls(String filename) {
        try {



                XSSFWorkbook existingWorkbook = new XSSFWorkbook(new FileInputStream(new File(filename)));
                HSSFWorkbook excelWorkbook = new HSSFWorkbook();



            // All sheets are created first and in order, so getSheetAt(m) on the new workbook
            // matches sheet m of the source.
            for (int m = 0; m < existingWorkbook.getNumberOfSheets(); m++) {
                excelWorkbook.createSheet(existingWorkbook.getSheetAt(m).getSheetName());
            }
            for (int m = 0; m < existingWorkbook.getNumberOfSheets(); m++) {
                XSSFSheet sheet = existingWorkbook.getSheetAt(m);
                org.apache.poi.ss.usermodel.Sheet workSheet = excelWorkbook.getSheetAt(m);

                Iterator<Row> itRow = sheet.rowIterator();
                while (itRow.hasNext()) {
                    Row indexRow = itRow.next();
                    // Rows and cells keep their source numbers, so gaps stay gaps. A source with
                    // data only in row 5 gives a sheet whose first row is row 5.
                    Row newRow = workSheet.createRow(indexRow.getRowNum());
                    Iterator<Cell> itCol = indexRow.cellIterator();
                    while (itCol.hasNext()) {
                        Cell col = itCol.next();
                        Cell cell = newRow.createCell(col.getColumnIndex(), col.getCellType());
                        int cellType = col.getCellType();
                        if (cellType == Cell.CELL_TYPE_FORMULA) {
                            // A formula cell also takes the result the .xlsx holds, which the viewer shows.
                            cell.setCellFormula(col.getCellFormula());
                            cellType = col.getCachedFormulaResultType();
                        }
                        if (cellType == Cell.CELL_TYPE_NUMERIC) {
                            cell.setCellValue(col.getNumericCellValue());
                        } else if (cellType == Cell.CELL_TYPE_STRING) {
                            cell.setCellValue(col.getStringCellValue());
                        } else if (cellType == Cell.CELL_TYPE_BLANK) {
                            // this cell type has no value to copy
                        } else if (cellType == Cell.CELL_TYPE_BOOLEAN) {
                            cell.setCellValue(col.getBooleanCellValue());
                        } else if (cellType == Cell.CELL_TYPE_ERROR) {
                            // An error cell keeps its error code.
                            cell.setCellErrorValue(col.getErrorCellValue());
                        }
                        // These two copies run for every code, including ones that copied no
                        // value. New cells share one default style, so the format goes into a
                        // style of its own, and an .xls cell takes only a comment of its sheet.
                        CellUtil.setCellStyleProperty(cell, CellUtil.DATA_FORMAT, excelWorkbook.createDataFormat().getFormat(col.getCellStyle().getDataFormatString()));
                        Comment comment = col.getCellComment();
                        if (comment != null) {
                            // Only the text and author carry over. The copy gets a new default
                            // anchor, not the position of the source comment.
                            Comment copy = workSheet.createDrawingPatriarch().createCellComment(new HSSFClientAnchor());
                            copy.setString(new HSSFRichTextString(comment.getString().getString()));
                            copy.setAuthor(comment.getAuthor());
                            comment = copy;
                        }
                        // When the source cell has no comment, null is passed here.
                        cell.setCellComment(comment);
                    }
                }
            }
            // createTempFile adds a unique part to the name, so each conversion writes a separate
            // file.
            File file = File.createTempFile("myTempXlsFile", ".xls", getApplicationContext().getCacheDir());
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            try {
                excelWorkbook.write(os);
            } finally {
                os.close();
            }


            // The new file is read back on the same background thread that called this method.
            showSheetTabs(file.getAbsolutePath());

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
