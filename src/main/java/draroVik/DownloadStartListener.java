/*
 * Forwards each WebView download request, with all its arguments, to
 * DraroVikActivity.handleDownloadStart, which uses only the URL to queue a DownloadManager job.
 */
package draroVik;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    private final DraroVikActivity activity;

    DownloadStartListener(DraroVikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.handleDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
