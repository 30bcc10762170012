package office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.ShowScreen;
import com.docNotepadreader.R;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.FormulaCell;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

/** The Excel viewer: an .xls read with jxl, an .xlsx first copied into a temp .xls, and a file that is no workbook. */
@RunWith(RobolectricTestRunner.class)
public class ExcelViewerTest {
    private final File storage = Environment.getExternalStorageDirectory();

    private static Excel_Reader_twentynineteen open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Excel_Reader_twentynineteen.class)
                .putExtra("xls_file", file.getPath());
        return Robolectric.buildActivity(Excel_Reader_twentynineteen.class, intent).setup().get();
    }

    /** Robolectric's TabHost keeps the tabs itself: the label of each tab, then the cell texts its SheetView shows, row by row. */
    private static List<Object> tabs(Excel_Reader_twentynineteen viewer) {
        TabHost tabs = viewer.findViewById(R.id.sheets);
        List<Object> shown = new ArrayList<>();
        for (int t = 0; ; t++) {
            tabs.setCurrentTab(t);
            try {
                shown.add(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
            } catch (IndexOutOfBoundsException end) {
                return shown;
            }
            ViewGroup sheetView = (SheetView) tabs.getCurrentView();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup table = (ViewGroup) ((ViewGroup) sheetView.getChildAt(0)).getChildAt(0);
            for (int r = 0; r < table.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) table.getChildAt(r);
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
                shown.add(cells);
            }
        }
    }

    @Test
    public void anXlsShowsEachSheetInItsTabWithLoadingUntilDone() throws Exception {
        File xls = new File(storage, "year.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        book.createSheet("Jan", 0).addCell(new Label(0, 0, "rent"));
        book.getSheet(0).addCell(new jxl.write.Number(2, 1, 450));
        book.createSheet("Feb", 1).addCell(new Label(1, 0, "food"));
        book.write();
        book.close();
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        Excel_Reader_twentynineteen viewer = open(xls);
        assertEquals(View.VISIBLE, viewer.loadingText.getVisibility());
        assertEquals(View.VISIBLE, viewer.progressBar.getVisibility());
        assertEquals(View.GONE, viewer.tabHost.getVisibility());

        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, viewer.loadingText.getVisibility());
        assertEquals(View.GONE, viewer.progressBar.getVisibility());
        assertEquals(View.VISIBLE, viewer.tabHost.getVisibility());
        assertEquals(Arrays.asList(
                "    Jan    ", Arrays.asList("rent"), Arrays.asList("", "", "450"),
                "    Feb    ", Arrays.asList("", "food")), tabs(viewer));
    }

    @Test
    public void anXlsxIsCopiedCellByCellIntoATempXlsAndShown() throws Exception {
        File xlsx = new File(storage, "shop.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            Row row = book.createSheet("Stock").createRow(0);
            row.createCell(0).setCellValue(2.5);
            row.createCell(1).setCellValue("pear");
            row.createCell(2).setCellFormula("A1*2");
            row.createCell(3).setCellValue(true);
            row.createCell(4);
            row.createCell(5).setCellErrorValue(FormulaError.DIV0.getCode());
            CellStyle percent = book.createCellStyle();
            percent.setDataFormat((short) 10);
            row = book.getSheet("Stock").createRow(2);
            row.createCell(1).setCellValue(0.5);
            row.getCell(1).setCellStyle(percent);
            ClientAnchor anchor = book.getCreationHelper().createClientAnchor();
            Comment note = book.getSheet("Stock").createDrawingPatriarch().createCellComment(anchor);
            note.setString(book.getCreationHelper().createRichTextString("ripe"));
            row.getCell(1).setCellComment(note);
            book.getSheet("Stock").getRow(0).createCell(6).setCellFormula("B1&\"s\"");
            book.createSheet("Orders").createRow(0).createCell(0).setCellValue("none");
            book.getCreationHelper().createFormulaEvaluator().evaluateAll();
            book.write(out);
        }

        Excel_Reader_twentynineteen viewer = open(xlsx);
        ShowScreen.settle();
        // Formula cells show the results the .xlsx holds.
        assertEquals(Arrays.asList(
                "    Stock    ", Arrays.asList("2.5", "pear", "5", "true", "", "ERROR 7", "pears"), Arrays.asList(), Arrays.asList("", "50.00%"),
                "    Orders    ", Arrays.asList("none")), tabs(viewer));
        File[] temp = viewer.getCacheDir().listFiles((dir, name) -> name.startsWith("myTempXlsFile"));
        jxl.Sheet copy = Workbook.getWorkbook(temp[0]).getSheet(0);
        assertEquals("A1*2.0", ((FormulaCell) copy.getCell(2, 0)).getFormula());
        assertEquals("ripe", copy.getCell(1, 2).getCellFeatures().getComment());
    }

    @Test
    public void anXlsxFormulaThatReadsALaterSheetIsCopiedWhole() throws Exception {
        File xlsx = new File(storage, "sum.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            book.createSheet("Total").createRow(0).createCell(0).setCellFormula("Prices!A1*2");
            book.createSheet("Prices").createRow(0).createCell(0).setCellValue(3);
            book.getCreationHelper().createFormulaEvaluator().evaluateAll();
            book.write(out);
        }

        Excel_Reader_twentynineteen viewer = open(xlsx);
        ShowScreen.settle();
        File[] temp = viewer.getCacheDir().listFiles((dir, name) -> name.startsWith("myTempXlsFile"));
        assertEquals("Prices!A1*2.0", ((FormulaCell) Workbook.getWorkbook(temp[0]).getSheet(0).getCell(0, 0)).getFormula());
    }

    @Test
    public void aFileThatIsNoWorkbookLeavesNoTab() throws Exception {
        for (String name : new String[] {"fake.xls", "fake.xlsx"}) {
            File file = new File(storage, name);
            Files.write(file.toPath(), "not a workbook".getBytes());
            Excel_Reader_twentynineteen viewer = open(file);
            ShowScreen.settle();
            assertEquals(View.GONE, viewer.loadingText.getVisibility());
            assertEquals(name, Arrays.asList(), tabs(viewer));
        }
    }
}
