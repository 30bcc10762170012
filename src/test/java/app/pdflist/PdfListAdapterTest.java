package app.pdflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.docNotepadreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import app.ShowScreen;
import soltetor.ALLDocuments_Fragments;
import soltetor.Custom_Pdf_viewer;

/** The PDF list's rows: a tap opens the viewer, a long press offers Delete and Share. */
@RunWith(RobolectricTestRunner.class)
public class PdfListAdapterTest {

    private File pdf;
    private ALLDocuments_Fragments list;
    private ListView rows;

    private void startWithOnePdf() throws Exception {
        pdf = new File(Environment.getExternalStorageDirectory(), "Docs/report.pdf");
        pdf.getParentFile().mkdirs();
        assertTrue(pdf.createNewFile());
        list = Robolectric.buildActivity(ALLDocuments_Fragments.class).setup().get();
        ShowScreen.settle();
        rows = list.findViewById(R.id.gridView1);
    }

    /** Long-presses the first row and picks an entry of its chooser. */
    private void choose(int which) {
        assertTrue(rows.getChildAt(0).performLongClick());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", chooser.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", chooser.getListView().getAdapter().getItem(1).toString());
        chooser.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOpensTheViewerWithTheRowsPath() throws Exception {
        startWithOnePdf();
        rows.getChildAt(0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Custom_Pdf_viewer.class.getName(), started.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), started.getStringExtra("EXTRA_PDFFILENAME"));
    }

    @Test
    public void deleteRemovesTheRowAndTheFile() throws Exception {
        startWithOnePdf();
        choose(0);
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(pdf.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        // FileProvider keeps its roots in a static cache, made under an earlier test's storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        startWithOnePdf();
        choose(1);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("message/rfc822", share.getType());
        assertEquals(list.getString(R.string.attach), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(list.getString(R.string.helllosir), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.docNotepadreader.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/Docs/report.pdf"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
