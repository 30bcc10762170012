/*
 * Stand-in for the PDF view library's load listener (the library is not served by the registries this
 * build uses).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
