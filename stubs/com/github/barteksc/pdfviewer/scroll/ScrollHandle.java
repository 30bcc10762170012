/*
 * Stand-in for the PDF view library's scroll handle type (the library is not served by the registries
 * this build uses). The stand-in view draws no pages, so a handle has nothing to follow.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
