/*
 * Stand-in for the PDF view library's page listener (the library is not served by the registries this
 * build uses). page counts from 0.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
