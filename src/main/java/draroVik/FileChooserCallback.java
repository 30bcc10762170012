/*
 * Wraps the WebView's file-chooser callback, in its single-Uri or Uri-array form, and answers it:
 * cancel sends null, complete sends the chosen Uri (as a one-element array for the array form),
 * and each then drops the callback it used.
 */
package draroVik;

import android.net.Uri;
import android.webkit.ValueCallback;

public class FileChooserCallback {
        private ValueCallback<Uri[]> multiCallback;
        private ValueCallback<Uri> singleCallback;

        public FileChooserCallback(ValueCallback<Uri[]> multiCallback, ValueCallback<Uri> singleCallback) {
            this.multiCallback = multiCallback;
            this.singleCallback = singleCallback;
        }

        public void cancel() {
            // The single form is used whenever it is set; the array form only otherwise.
            if (singleCallback != null) {
                singleCallback.onReceiveValue(null);
                singleCallback = null;
            } else {
                multiCallback.onReceiveValue(null);
                multiCallback = null;
            }
        }

        public void complete(Uri uri) {
            if (singleCallback != null) {
                singleCallback.onReceiveValue(uri);
                singleCallback = null;
            } else {
                multiCallback.onReceiveValue(new Uri[]{uri});
                multiCallback = null;
            }
        }
    }
