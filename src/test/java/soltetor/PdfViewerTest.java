package soltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.docNotepadreader.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    /** A PDF of the given pages on external storage, locked with the user password when one is given. */
    private static File pdf(String name, int pages, String password) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            if (password != null) doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            doc.save(f);
        }
        return f;
    }

    private static Custom_Pdf_viewer openLocked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custom_Pdf_viewer.class)
                .putExtra("EXTRA_PDFFILENAME", pdf("locked.pdf", 2, "open").getPath());
        return Robolectric.buildActivity(Custom_Pdf_viewer.class, intent).setup().get();
    }

    /** The open password dialog: its searchprompt field gets the text, then the button is pressed. */
    private static AlertDialog answer(String password, int button) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.user_input)).setText(password);
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    @Test
    public void aViewIntentForAPdfOpensTheFileOfItsDataUri() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(pdf("three.pdf", 3, null)), "application/pdf");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(Custom_Pdf_viewer.class.getName(), target.activityInfo.name);

        Custom_Pdf_viewer viewer = Robolectric.buildActivity(Custom_Pdf_viewer.class, view).setup().get();
        assertEquals("Page No- 1 / 3", viewer.getTitle().toString());
    }

    @Test
    public void aLockedPdfSharedByAnotherAppThroughAContentUriOpensWithItsPassword() throws Exception {
        Uri shared = Uri.parse("content://com.other.files/document/shared.pdf");
        byte[] bytes = Files.readAllBytes(pdf("shared.pdf", 2, "open").toPath());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(bytes));
        Custom_Pdf_viewer viewer = Robolectric.buildActivity(Custom_Pdf_viewer.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/pdf")).setup().get();

        assertFalse(answer("open", DialogInterface.BUTTON_POSITIVE).isShowing());
        assertEquals("Page No- 1 / 2", viewer.getTitle().toString());
    }

    @Test
    public void aLockedPdfAsksAgainAfterAWrongPasswordAndOpensWithTheRightOne() throws Exception {
        Custom_Pdf_viewer viewer = openLocked();

        AlertDialog first = answer("wrong", DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.isShowing());
        AlertDialog second = answer("open", DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, second);

        assertFalse(second.isShowing());
        assertEquals("Page No- 1 / 2", viewer.getTitle().toString());
    }

    @Test
    public void cancelDismissesThePasswordDialogAndLoadsNothing() throws Exception {
        Custom_Pdf_viewer viewer = openLocked();

        AlertDialog prompt = answer("", DialogInterface.BUTTON_NEGATIVE);

        assertFalse(prompt.isShowing());
        assertFalse(viewer.getTitle().toString().startsWith("Page No-"));
    }
}
