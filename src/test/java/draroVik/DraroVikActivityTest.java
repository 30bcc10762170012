package draroVik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.docNotepadreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;

import app.ShowScreen;

/** The converter screen's file chooser, downloads and no-connection dialog, from the activity's start. */
@RunWith(RobolectricTestRunner.class)
public class DraroVikActivityTest {
    private static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    private DraroVikActivity activity;
    private WebView web;
    private Uri[] picked;
    private boolean answered;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DraroVikActivity.class).setup().get();
        web = activity.findViewById(R.id.webView);
    }

    private ShadowWebView page() {
        return shadowOf(web);
    }

    /** The page's file input asks, as WebView would, and records the answer. */
    private void pageAsksForFile() {
        answered = false;
        ValueCallback<Uri[]> callback = uris -> {
            picked = uris;
            answered = true;
        };
        assertTrue(page().getWebChromeClient().onShowFileChooser(web, callback, null));
    }

    @Test
    public void pickedPptxGoesToThePageAndACancelledPickGivesNull() throws Exception {
        ComponentName picker = new ComponentName("files.app", "files.app.Pick");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pptx = new IntentFilter(Intent.ACTION_GET_CONTENT, PPTX);
        pptx.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, pptx);

        pageAsksForFile();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals(PPTX, asked.getType());
        Uri deck = Uri.parse("content://files.app/deck.pptx");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(deck));
        assertArrayEquals(new Uri[]{deck}, picked);

        pageAsksForFile();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(answered);
        assertNull(picked);
    }

    @Test
    public void withNoAppToPickThePageGetsNullAtOnceAndAToast() {
        pageAsksForFile();
        assertTrue(answered);
        assertNull(picked);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_cannot_open_file_chooser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenQueuesTheFileUnderDownloads() {
        String url = "https://convert.example/out/deck.pdf?id=7";
        page().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("deck.pdf", shadowOf(request).getTitle());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "deck.pdf");
        assertEquals(Uri.fromFile(saved), shadowOf(request).getDestination());
        assertEquals(activity.getString(R.string.notification_complete_title, "deck.pdf"), ShadowToast.getTextOfLatestToast());

        // Once granted, the next download is queued at once.
        page().getDownloadListener().onDownloadStart("https://convert.example/b.pdf", "agent", "", "application/pdf", 1);
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void deniedStorageQueuesNothingAndToasts() {
        page().getDownloadListener().onDownloadStart("https://convert.example/deck.pdf", "agent", "", "application/pdf", 1);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());
        assertEquals(activity.getString(R.string.error_permissions_not_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlobDownloadQueuesNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page().getDownloadListener().onDownloadStart("blob:https://convert.example/4f2a", "agent", "", "application/pdf", 1);
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
    }

    private AlertDialog openDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void failedHostLookupShowsTheDialogAndRetryReloads() {
        page().getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://x.example/");
        AlertDialog dialog = openDialog();
        String shown = ShowScreen.describe(activity);
        for (int text : new int[]{R.string.dialog_no_internet_title, R.string.dialog_no_internet_message,
                R.string.dialog_no_internet_button_positive, R.string.dialog_no_internet_button_negative}) {
            assertTrue(shown, shown.contains(activity.getString(text)));
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, page().getReloadInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedHostLookupOfARequestShowsTheDialogAndExitFinishes() {
        page().getWebViewClient().onReceivedError(web, mainFrame(), error(WebViewClient.ERROR_HOST_LOOKUP));
        AlertDialog dialog = openDialog();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(0, page().getReloadInvocations());
    }

    @Test
    public void otherLoadErrorsShowNothing() {
        page().getWebViewClient().onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", "https://x.example/");
        page().getWebViewClient().onReceivedError(web, mainFrame(), error(WebViewClient.ERROR_CONNECT));
        assertNull(openDialog());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aFailedHostLookupOfAPartOfThePageShowsNothing() {
        page().getWebViewClient().onReceivedError(web, request(false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertNull(openDialog());
    }

    /** A WebView hands a failed page load over as a main-frame request with its error. */
    private static WebResourceRequest mainFrame() {
        return request(true);
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (self, method, args) -> {
                    switch (method.getName()) {
                        case "isForMainFrame": return mainFrame;
                        case "getUrl": return Uri.parse("https://x.example/");
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "error " + code;
            }
        };
    }
}
