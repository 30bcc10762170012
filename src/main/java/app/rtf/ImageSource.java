package app.rtf;

/**
 * A picture taken from a package part, either drawn (a metafile) or copied as it is (raster data).
 */
abstract class ImageSource {
    /**
     * True for a picture that is drawn rather than copied.
     */
    abstract boolean isVector();

    /**
     * The picture's size: points for a metafile, pixels for raster data.
     */
    abstract pdf.Dimension getSize();
}
