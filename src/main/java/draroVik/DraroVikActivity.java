/*
 * Hosts a WebView that loads one fixed site and wires it to three helpers. FileChooserChromeClient
 * and ErrorWebViewClient call back here for file picks and failed host lookups, and
 * NoInternetDialogFragment calls back for retry or exit. A download goes through
 * handleDownloadStart, stores the URL in pendingUrl, asks for storage write permission if it is
 * missing (request code 2), and is queued with DownloadManager once permission is held. A file
 * pick stores the WebView's FileChooserCallback and launches a picker with request code 1, and
 * onActivityResult completes or cancels that same callback, so onFileChooserRequested must run
 * before a result arrives.
 */
package draroVik;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.docNotepadreader.R;

public class DraroVikActivity extends AppCompatActivity implements FileChooserChromeClient.FileChooserListener,
        ErrorWebViewClient.LoadErrorListener, NoInternetDialogFragment.NoInternetListener {
    private FileChooserCallback chooserCallback;
    private WebView webView;

    /**
     * Takes the text after the last slash and drops any query string, so "a/b/report.pdf?x=1"
     * gives "report.pdf". split drops trailing empty pieces, so "a/dir/" gives "dir".
     */
    private String getFileName(String url) {
        String[] segments = url.split("/");
        String lastSegment = segments[segments.length - 1];
        String[] fileNameSegments = lastSegment.split("\\?");
        return fileNameSegments[0];
    }

    /**
     * Holds the URL across the permission request so onRequestPermissionsResult can resume the
     * download after the user answers; it is not cleared after a download.
     */
    private String pendingUrl;

    private void checkPermissionAndDownload(String url) {
        pendingUrl = url;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the value onRequestPermissionsResult checks before it starts the
            // download.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            startDownload();
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void showToastResource(@StringRes int textRes) {
        showToast(getString(textRes));
    }

    private boolean openFileChooser() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to the MIME type the platform maps to the pptx extension.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        getContentIntent.setType(mimeType);
        boolean canHandle = getContentIntent.resolveActivity(getPackageManager()) != null;
        if (canHandle) {
            int PICK_FILE = 1;
            startActivityForResult(getContentIntent, PICK_FILE);
        } else {
            // With no app able to handle the intent, the callback is answered at once with null so
            // the page's file input is not left waiting.
            chooserCallback.cancel();
            showToastResource(R.string.error_cannot_open_file_chooser);
        }
        return canHandle;
    }

    private void startDownload() {
        if (pendingUrl != null) {
            String fileName = getFileName(pendingUrl);
            DownloadManager.Request request;
            try {
                request = new DownloadManager.Request(Uri.parse(pendingUrl));
            } catch (IllegalArgumentException e) {
                // DownloadManager only accepts HTTP and HTTPS URIs.
                return;
            }
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The name from getFileName is both the notification title and the file name under the
            // public Downloads folder.
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadManager.enqueue(request);
                // The toast shows when the job is queued, not when the download finishes.
                showToast(getString(R.string.notification_complete_title, fileName));
            }
        }
    }

    /**
     * Only the URL is used; the other download details from the WebView are ignored.
     */
    final void handleDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        checkPermissionAndDownload(url);
    }

    @Override
    public void onFileChooserRequested(FileChooserCallback fileChooserCallback) {
        this.chooserCallback = fileChooserCallback;
        openFileChooser();
    }

    @Override
    public void onLoadFailed() {
        NoInternetDialogFragment.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onRetry() {
        webView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the file picker, is handled here.
        switch (requestCode) {
            case 1:
                // A cancelled or failed pick must still answer the WebView callback, here with
                // null.
                if (resultCode != RESULT_OK) {
                    chooserCallback.cancel();
                    return;
                }
                chooserCallback.complete(data.getData());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drarovik);
        webView = findViewById(R.id.webView);

        // enable javascript and file system access
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // webview interfacse for the events
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new ErrorWebViewClient(this));
        // set download listener
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.loadUrl("https://www.altoconvertppttopdf.com/");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // One refusal is enough to stop the download with an error toast; startDownload runs
            // only when every requested permission is granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToastResource(R.string.error_permissions_not_granted);
                    return;
                }
            }
            startDownload();
        }
    }
}
