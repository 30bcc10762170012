package soltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.docNotepadreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.ShowScreen;

@RunWith(RobolectricTestRunner.class)
public class PdfListTest {

    @Before
    public void clearRecents() {
        ALLDocuments_Fragments.pdfPaths.clear();
        ALLDocuments_Fragments.pdfNames.clear();
    }

    /** A file on external storage, made with the given modification time (seconds). */
    private static File put(String path, long seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        f.setLastModified(seconds * 1000);
        return f;
    }

    private static ALLDocuments_Fragments start() throws Exception {
        ALLDocuments_Fragments list = Robolectric.buildActivity(ALLDocuments_Fragments.class).setup().get();
        ShowScreen.settle();
        return list;
    }

    @Test
    public void listsThePdfsOfEveryFolderAndKeepsTheThreeNewest() throws Exception {
        put("a.pdf", 1000);
        File newest = put("Work/b.pdf", 4000);
        File second = put("Work/2024/c.pdf", 3000);
        File third = put("Download/d.pdf", 2000);
        put("notes.txt", 5000);
        put("Work/SCAN.PDF", 5000);

        ALLDocuments_Fragments list = start();

        ListView rows = list.findViewById(R.id.gridView1);
        assertEquals(4, rows.getAdapter().getCount());
        String shown = ShowScreen.describe(rows);
        for (String name : new String[] {"a.pdf", "b.pdf", "c.pdf", "d.pdf"}) assertTrue(shown, shown.contains(name));
        assertEquals(View.GONE, list.findViewById(R.id.textv).getVisibility());
        assertEquals(Arrays.asList(newest.getPath(), second.getPath(), third.getPath()), ALLDocuments_Fragments.pdfPaths);
        assertEquals(Arrays.asList("b.pdf", "c.pdf", "d.pdf"), ALLDocuments_Fragments.pdfNames);
    }

    @Test
    public void openingTheListAgainKeepsThreeRecents() throws Exception {
        for (int i = 1; i <= 4; i++) put(i + ".pdf", i * 1000);

        start();
        start();

        assertEquals(Arrays.asList("4.pdf", "3.pdf", "2.pdf"), ALLDocuments_Fragments.pdfNames);
    }

    @Test
    public void fewerThanFourPdfsLeaveTheRecentsEmpty() throws Exception {
        put("a.pdf", 1000);
        put("Work/b.pdf", 2000);
        put("Work/c.pdf", 3000);

        ALLDocuments_Fragments list = start();

        assertEquals(3, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertTrue(ALLDocuments_Fragments.pdfPaths.isEmpty());
    }
}
