/*
 * Stand-in for the Java Advanced Imaging codec library (not served by the registries this build
 * uses). Only the TIFF encoder is here; any other name gives null, as the library does for a
 * codec it lacks.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {
    private ImageCodec() {
    }

    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        return "tiff".equalsIgnoreCase(name) ? new ImageEncoder(dst, param) : null;
    }
}
