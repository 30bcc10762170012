/*
 * Stand-in for the Java Advanced Imaging library (not served by the registries this build uses).
 * pdf.TiffWriter only checks that this class is there; the TIFF work is done by the stand-in's
 * com.sun.media.jai.codec classes, which hand it on to the JDK's javax.imageio TIFF writer.
 */
package javax.media.jai;

public final class JAI {
    private JAI() {
    }
}
