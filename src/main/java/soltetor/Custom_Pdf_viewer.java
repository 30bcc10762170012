/*
 * Displays one PDF in a PDFView with a scroll handle, annotation rendering and a page-number
 * title. onCreate picks the source and starts loading; if the load fails with the library's
 * password message, showPasswordDialog asks for a password and openWithPassword reloads the same
 * document through uri at current_page. A wrong password raises the same error and shows the
 * dialog again, so the loop ends only on a correct password or Cancel. uri is set on both branches
 * of onCreate, which is what lets openWithPassword reopen a document that was first opened by file
 * path.
 */
package soltetor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.docNotepadreader.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * Opens a PDF from the "EXTRA_PDFFILENAME" path extra when present, otherwise from the
 * intent's data Uri.
 */
public class Custom_Pdf_viewer extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private PDFView pdfView;
    private Intent intent;
    private File pdf;
    private Uri uri;
    private String fileName;
    /**
     * Zero-based page index, updated by onPageChanged, so a password reload opens on the page last
     * shown.
     */
    private int current_page = 0;

    /**
     * Keeps current_page in step with the viewer and shows the position; the viewer counts pages
     * from 0, so page index 2 of 12 gives "Page No- 3 / 12".
     */
    @Override
    public void onPageChanged(int page, int pagecount) {
        current_page = page;
        setTitle(String.format("%s %s / %s", "Page No-", page + 1, pagecount));
    }

    @Override
    public void loadComplete(int pageCount) {
        // Runs once the document has loaded; onPageChanged replaces this title with its
        // page-number form when the page changes.
        current_page = pageCount;
        setTitle(String.format("%s", "Page No-", current_page));

        pdfView.getDocumentMeta();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom__pdf_viewer);
        intent = getIntent();
        pdfView = findViewById(R.id.pdfview);
        // A non-null extra takes the file-path branch even when the intent also carries data.
        fileName = intent.getStringExtra("EXTRA_PDFFILENAME");

        if (fileName != null) {
            try {
                pdf = new File(fileName);
                // Also kept as a Uri, because the password reload opens only through fromUri.
                uri = Uri.fromFile(pdf);
                PDFView.Configurator configurator = pdfView.fromFile(pdf)
                        .defaultPage(current_page)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // Only the library's password error opens the dialog; any other
                                // load error is only logged.
                                if (t.getMessage().contains("Password required or incorrect password")) {
                                    showPasswordDialog();
                                } else
                                    Log.e("Passsword Match", "YO");

                            }
                        })
                        .onPageChange(this)
                        .enableAnnotationRendering(true)
                        .onLoad(this);
                configurator.scrollHandle(new DefaultScrollHandle(this)).load();
            } catch (Exception e) {
                // Any exception while setting up the load is printed, and the activity stays open.
                e.printStackTrace();
            }

        } else {
            try {
                uri = getIntent().getData();
                // Opened as a Uri: another app's content:// Uri has no file system path.
                PDFView.Configurator configurator = pdfView.fromUri(uri)
                        .defaultPage(current_page)
                        .onPageChange(this)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                if (t.getMessage().contains("Password required or incorrect password")) {
                                    showPasswordDialog();
                                } else
                                    Log.e("Passsword Match", "YOYO");
                            }
                        })
                        .enableAnnotationRendering(true)
                        .onLoad(this);
                configurator.scrollHandle(new DefaultScrollHandle(this)).load();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXCEPTION ", e.getMessage());
            }

        }
    }

    /**
     * Starts a fresh load of uri with the given password, opening at current_page; its error
     * listener reacts only to the password message, by asking again.
     */
    private void openWithPassword(String pass) {
        Log.e("Password sett--", "<hidden>");
        PDFView.Configurator configurator = pdfView.fromUri(uri)
                .defaultPage(current_page)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .password(pass);
        configurator.scrollHandle(new DefaultScrollHandle(this))
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        if (t.getMessage().contains("Password required or incorrect password")) {
                            showPasswordDialog();
                        }
                    }
                })
                .load();
    }


    /**
     * Builds a non-cancellable prompt from the searchprompt layout; Go passes the typed text, even
     * an empty one, to openWithPassword, and Cancel only closes the dialog, leaving the document
     * unopened.
     */
    public void showPasswordDialog() {
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.searchprompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);

        final EditText input = viewInflated.findViewById(R.id.user_input);
        builder.setCancelable(false);
        builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read when Go is clicked, not when the dialog is built.
                String password = input.getText().toString();
                Log.e("Password enter--", "<hidden>");
                openWithPassword(password);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
