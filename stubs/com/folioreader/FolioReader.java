/*
 * Stand-in for the EPUB reader library (not served by the registries this build uses). Plain: openBook
 * hands the book's file on to whatever app can view application/epub+zip,
 * and does nothing when no app can.
 */
package com.folioreader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FolioReader {
    private final Context context;

    private FolioReader(Context context) {
        this.context = context;
    }

    public static FolioReader get(Context context) {
        return new FolioReader(context.getApplicationContext());
    }

    public void openBook(String assetOrSdcardPath) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(assetOrSdcardPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/epub+zip");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noViewer) {
            // Nothing on the device views EPUB: the book stays unopened, as the list stays.
        }
    }
}
