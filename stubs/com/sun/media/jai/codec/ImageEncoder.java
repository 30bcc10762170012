/*
 * Stand-in for the Java Advanced Imaging codec library (not served by the registries this build
 * uses): hands the TIFF work on to the JDK's javax.imageio TIFF writer. The image and then every
 * extra image of the parameters become the pages of one file, in that order; the CCITT
 * compressions (bilevel images only) are the writer's "CCITT RLE", "CCITT T.4" and "CCITT T.6",
 * and none writes the samples uncompressed.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageEncoder {
    /** The writer's compression type of each TIFFEncodeParam compression; null for none. */
    private static final String[] COMPRESSION_TYPES = { null, null, "CCITT RLE", "CCITT T.4", "CCITT T.6" };

    private final OutputStream output;
    private final TIFFEncodeParam param;

    ImageEncoder(OutputStream output, TIFFEncodeParam param) {
        this.output = output;
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        String type = COMPRESSION_TYPES[param.compression];
        if (type == null) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        } else {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(type);
        }
        // The stream is closed to flush it; the output stream itself stays open.
        ImageOutputStream stream = new MemoryCacheImageOutputStream(output);
        try {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(image, null, null), writeParam);
            Iterator extra = param.getExtraImages();
            while (extra != null && extra.hasNext()) {
                writer.writeToSequence(new IIOImage((RenderedImage) extra.next(), null, null), writeParam);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            stream.close();
        }
    }
}
