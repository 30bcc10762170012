/*
 * Stand-in for the Java Advanced Imaging codec library (not served by the registries this build
 * uses): the compression and the pages after the first that ImageEncoder writes. The constants
 * have the library's values, which are the TIFF compression tag's.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {
    public static final int COMPRESSION_NONE = 1;
    public static final int COMPRESSION_GROUP3_1D = 2;
    public static final int COMPRESSION_GROUP3_2D = 3;
    public static final int COMPRESSION_GROUP4 = 4;

    int compression = COMPRESSION_NONE;
    private Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public Iterator getExtraImages() {
        return extraImages;
    }

    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }
}
