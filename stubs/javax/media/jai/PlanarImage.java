/*
 * Stand-in for the Java Advanced Imaging library (not served by the registries this build uses).
 * The JDK's TIFF writer takes any RenderedImage, so the image is handed on as it is.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class PlanarImage {
    private PlanarImage() {
    }

    public static RenderedImage wrapRenderedImage(RenderedImage image) {
        return image;
    }
}
