package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.docNotepadreader.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import draroVik.DraroVikActivity;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import office.ExcelFileChooser;
import office.Excel_Reader_twentynineteen;
import office.SheetView;
import soltetor.ALLDocuments_Fragments;
import soltetor.Custom_Pdf_viewer;

/** Each screen starts with its layout and shows its first state. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void pdfListWithNoPdfShowsTheEmptyText() throws Exception {
        ALLDocuments_Fragments list = Robolectric.buildActivity(ALLDocuments_Fragments.class).setup().get();
        ShowScreen.settle();
        assertEquals(0, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.textv).getVisibility());
    }

    @Test
    public void excelListStartsWithItsList() throws Exception {
        ExcelFileChooser list = Robolectric.buildActivity(ExcelFileChooser.class).setup().get();
        ShowScreen.settle();
        assertEquals(0, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void converterLoadsItsPage() {
        DraroVikActivity converter = Robolectric.buildActivity(DraroVikActivity.class).setup().get();
        WebView web = converter.findViewById(R.id.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.altoconvertppttopdf.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pdfViewerShowsThePagesOfTheFileInTheExtra() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "three.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage());
            doc.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custom_Pdf_viewer.class)
                .putExtra("EXTRA_PDFFILENAME", pdf.getPath());
        Custom_Pdf_viewer viewer = Robolectric.buildActivity(Custom_Pdf_viewer.class, intent).setup().get();
        assertEquals("Page No- 1 / 3", viewer.getTitle().toString());
    }

    @Test
    public void excelViewerShowsATabPerSheetOfAnXls() throws Exception {
        File xls = new File(Environment.getExternalStorageDirectory(), "book.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Prices", 0);
        sheet.addCell(new Label(0, 0, "apple"));
        book.write();
        book.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Excel_Reader_twentynineteen.class)
                .putExtra("xls_file", xls.getPath());
        Excel_Reader_twentynineteen viewer = Robolectric.buildActivity(Excel_Reader_twentynineteen.class, intent).setup().get();
        ShowScreen.settle();
        TabHost tabs = viewer.findViewById(R.id.sheets);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Robolectric's TabHost keeps the specs itself and makes the current tab's view from its spec.
        assertEquals("    Prices    ", shadowOf(shadowOf(tabs).getSpecByTag("Prices")).getIndicatorLabel());
        View sheetView = tabs.getCurrentView();
        ShowScreen.settle();
        assertTrue(sheetView instanceof SheetView);
        assertTrue(ShowScreen.describe(sheetView).contains("apple"));
    }
}
