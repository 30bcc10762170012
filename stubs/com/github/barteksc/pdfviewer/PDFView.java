/*
 * Stand-in for the PDF view library's PDFView (the library is not served by the registries this build
 * uses; it is a renderer). Plain: it draws no page. load() hands what the content resolver opens for the
 * file or Uri, and the password on to Apache PDFBox, which opens it and counts its pages, then
 * reports to the listeners as the library does: load complete with the page count, then the page change
 * to the default page (counted from 0). A missing or wrong password is reported as "Password required or
 * incorrect password".
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    private PDDocument document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return fromUri(Uri.fromFile(file));
    }

    /** A file:// or content:// Uri, opened through the content resolver as the library does. */
    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The open document's information dictionary, or null before a document has loaded. */
    public PDDocumentInformation getDocumentMeta() {
        return document == null ? null : document.getDocumentInformation();
    }

    private void close() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Log.w("PDFView", "closing the document failed", e);
            }
            document = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private String password;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public void load() {
            close();
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                document = PDDocument.load(in, password == null ? "" : password);
            } catch (InvalidPasswordException e) {
                fail(new IOException("Password required or incorrect password", e));
                return;
            } catch (IOException e) {
                fail(e);
                return;
            }
            int pages = document.getNumberOfPages();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(Math.max(0, Math.min(defaultPage, pages - 1)), pages);
            }
        }

        private void fail(Throwable t) {
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            } else {
                Log.e("PDFView", "load pdf error", t);
            }
        }
    }
}
