package office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.ShowScreen;
import com.docNotepadreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/** The Excel list: the storage scan, the recents, and a row's tap and long-press choices. */
@RunWith(RobolectricTestRunner.class)
public class ExcelFileChooserTest {
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void clearRecents() {
        ExcelFileChooser.sheetPaths.clear();
        ExcelFileChooser.sheetNames.clear();
    }

    private File put(String path, long modified) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private ListView start() throws Exception {
        ExcelFileChooser chooser = Robolectric.buildActivity(ExcelFileChooser.class).setup().get();
        ShowScreen.settle();
        return chooser.findViewById(R.id.gridView1);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.nameofpdf_pdf)).getText().toString();
    }

    /** Long-presses the row and picks the dialog's item (0 Delete, 1 Share). */
    private static void choose(ListView list, int position, int item) {
        row(list, position).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheExcelFilesOfEveryFolderAndATapOpensTheViewer() throws Exception {
        put("a.xls", 1000);
        put("work/b.xlsx", 2000);
        File deep = put("work/2019/c.xls", 3000);
        put("work/notes.txt", 4000);
        ListView list = start();

        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(name(list, i));
        assertEquals(new TreeSet<>(Arrays.asList("a.xls", "b.xlsx", "c.xls")), names);

        int position = 0;
        while (!name(list, position).equals("c.xls")) position++;
        row(list, position).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Excel_Reader_twentynineteen.class.getName(), started.getComponent().getClassName());
        assertEquals(deep.getAbsolutePath(), started.getStringExtra("xls_file"));
    }

    @Test
    public void recentsTakeTheThreeNewestOnlyOnceFourExist() throws Exception {
        put("one.xls", 1000);
        put("old/two.xlsx", 2000);
        put("three.xls", 3000);
        start();
        assertEquals(0, ExcelFileChooser.sheetNames.size());

        put("old/four.xls", 4000);
        start();
        assertEquals(Arrays.asList("four.xls", "three.xls", "two.xlsx"), ExcelFileChooser.sheetNames);
        assertEquals(new File(storage, "old/four.xls").getAbsolutePath(), ExcelFileChooser.sheetPaths.get(0));
    }

    @Test
    public void openingTheListAgainKeepsThreeRecents() throws Exception {
        for (int i = 1; i <= 4; i++) put(i + ".xls", i * 1000);

        start();
        start();

        assertEquals(Arrays.asList("4.xls", "3.xls", "2.xls"), ExcelFileChooser.sheetNames);
    }

    @Test
    public void deleteDropsTheRowAndTheFile() throws Exception {
        File gone = put("gone.xls", 1000);
        put("kept.xlsx", 2000);
        ListView list = start();
        int position = name(list, 0).equals("gone.xls") ? 0 : 1;

        choose(list, position, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("kept.xlsx", name(list, 0));
        assertFalse(gone.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileAsAProviderUri() throws Exception {
        // FileProvider keeps its roots in a static map, made from an earlier test's storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        put("shared/sum.xls", 1000);
        ListView list = start();

        choose(list, 0, 1);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("message/rfc822", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.docNotepadreader.provider", uri.getAuthority());
        assertEquals("sum.xls", uri.getLastPathSegment());
    }
}
