/*
 * Passes each WebView file-chooser request to a FileChooserListener as a FileChooserCallback built
 * on the Uri-array form alone.
 */
package draroVik;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    private FileChooserListener listener;

    public FileChooserChromeClient(FileChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        listener.onFileChooserRequested(new FileChooserCallback(filePathCallback, null));
        // Returning true tells the WebView the app has taken the callback and will answer it,
        // which the activity does through complete or cancel.
        return true;
    }

    public interface FileChooserListener {
        void onFileChooserRequested(FileChooserCallback fileChooserCallback);
    }

}
