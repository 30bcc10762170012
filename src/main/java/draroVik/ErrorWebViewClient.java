package draroVik;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports only host lookup failures to the listener, treating them as no connection. All other
 * errors go to the default handling.
 */
public class ErrorWebViewClient extends WebViewClient {
    private static final String TAG = ErrorWebViewClient.class.getSimpleName();

    private LoadErrorListener listener;

    public ErrorWebViewClient(LoadErrorListener listener) {
        this.listener = listener;
    }

    /**
     * This older signature is the one invoked before API 23; from API 23 the default newer form
     * hands main-frame errors on to it.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorCode == ERROR_HOST_LOOKUP) {
            listener.onLoadFailed();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d(TAG, "onReceivedError() called with: " + "view = [" + view + "], request = [" + request + "], error = [" + error + "]");
        // getErrorCode exists only from API 23, hence the check. This overload also fires for
        // subresources, so only a failed lookup for the main frame triggers the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame() &&
                error.getErrorCode() == ERROR_HOST_LOOKUP) {
            listener.onLoadFailed();
            // Reported: the default would hand it on to the older form, which would report it again.
            return;
        }
        super.onReceivedError(view, request, error);
    }

    public interface LoadErrorListener {
        void onLoadFailed();
    }

}
