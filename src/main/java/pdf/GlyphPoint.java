package pdf;

/**
 * Image size and the transparent and grayscale flags are fixed at construction.
 */
class GlyphPoint {

    private boolean loaded;

    private int width;

    private int height;

    private boolean transparent;

    private boolean grayscale;

    GlyphPoint(int mediaHeight0, int mediaWidth0, int imageWidth0, int imageHeight0,
            boolean transparent0, boolean grayScale0) {
        this.width = imageWidth0;
        this.height = imageHeight0;
        this.transparent = transparent0;
        this.grayscale = grayScale0;
    }

    public int getWidth() {
        return width;
    }

    /**
     * loaded starts false and changes only through this setter.
     */
    public void setLoaded(boolean loaded0) {
        loaded = loaded0;
    }

    public int getHeight() {
        return height;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isLoaded() {
        return loaded;
    }

}
