/*
 * Stand-in for the PDF view library's error listener (the library is not served by the registries
 * this build uses).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
