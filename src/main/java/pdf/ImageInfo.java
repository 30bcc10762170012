package pdf;

/**
 * What an image's header tells: its format code (see {@link ByteSlicer}), size in pixels, bits
 * per pixel and resolution in dots per inch.
 */
public final class ImageInfo {

    private final int format;
    private final int width;
    private final int height;
    private final int bitsPerPixel;
    private final double dpiX;
    private final double dpiY;

    private ImageInfo(int format, int width, int height, int bitsPerPixel, double dpiX, double dpiY) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.bitsPerPixel = bitsPerPixel;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public static ImageInfo create(int format, int width, int height, int bitsPerPixel, double dpiX, double dpiY) {
        return new ImageInfo(format, width, height, bitsPerPixel, dpiX, dpiY);
    }

    /**
     * An image of unknown format and 32 bits per pixel.
     */
    public static ImageInfo of(int width, int height, double dpiX, double dpiY) {
        return new ImageInfo(0, width, height, 32, dpiX, dpiY);
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelWidth() {
        return width;
    }

    public int getPixelHeight() {
        return height;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public double getDpiX() {
        return dpiX;
    }

    public double getDpiY() {
        return dpiY;
    }

    public double getXDpi() {
        return dpiX;
    }

    public double getYDpi() {
        return dpiY;
    }

    public double getHorizontalDpi() {
        return dpiX;
    }

    public double getVerticalDpi() {
        return dpiY;
    }

    public double getResolution() {
        return dpiX;
    }

    public double getDpi() {
        return dpiX;
    }
}
