package app.pdflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ShowScreen;

@RunWith(RobolectricTestRunner.class)
public class EpubListActivityTest {
    private File book;

    /**
     * One EPUB in a subfolder beside a file that is not one. FileProvider keeps the roots it read in a
     * static cache, while each test has its own storage folder: drop what an earlier test left.
     */
    @Before
    public void putBooks() throws Exception {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "Books");
        dir.mkdirs();
        book = new File(dir, "novel.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
        }
        Files.write(new File(dir, "notes.txt").toPath(), "not a book".getBytes(StandardCharsets.US_ASCII));
    }

    private ListView startList() throws Exception {
        EpubListActivity screen = Robolectric.buildActivity(EpubListActivity.class).setup().get();
        ShowScreen.settle();
        return screen.findViewById(R.id.gridView1);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapHandsTheBookToTheEpubReader() throws Exception {
        ListView list = startList();
        assertEquals("- row 0\n    novel.epub\n", ShowScreen.describe(list));
        list.getAdapter().getView(0, null, list).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/epub+zip", view.getType());
        assertEquals("content://com.docNotepadreader.provider/external/Books/novel.epub", view.getDataString());
    }

    @Test
    public void noEpubShowsTheEmptyText() throws Exception {
        book.delete();
        ListView list = startList();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.textv).getVisibility());
    }

    /** Long press opens the chooser; picks its item number which. */
    private void longPressAndPick(ListView list, int which) {
        list.getAdapter().getView(0, null, list).performLongClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, which, which);
    }

    @Test
    public void deleteRemovesTheRowAndTheFile() throws Exception {
        ListView list = startList();
        longPressAndPick(list, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(book.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheBookByMailThroughTheFileProvider() throws Exception {
        ListView list = startList();
        longPressAndPick(list, 1);
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.docNotepadreader.provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(book.exists());
    }
}
