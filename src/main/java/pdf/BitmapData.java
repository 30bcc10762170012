package pdf;

/**
 * Raw pixels of an image: the color samples, an alpha plane (one byte a pixel, empty when the
 * image has none), whether the alpha is used, the color kind (0 RGB, 1 indexed, 2 packed) and
 * the bits per component.
 */
public final class BitmapData {

    private final byte[] mainData;
    private final byte[] alpha;
    private final boolean alphaUsed;
    private final int colorType;
    private final int bitsPerComponent;

    public BitmapData(byte[] mainData, byte[] alpha, boolean alphaUsed, int colorType, int bitsPerComponent) {
        this.mainData = mainData;
        this.alpha = alpha;
        this.alphaUsed = alphaUsed;
        this.colorType = colorType;
        this.bitsPerComponent = bitsPerComponent;
    }

    public byte[] getMainData() {
        return mainData;
    }

    public byte[] getData() {
        return mainData;
    }

    public byte[] getAlpha() {
        return alpha;
    }

    public boolean hasAlpha() {
        return alphaUsed;
    }

    public int getColorType() {
        return colorType;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }
}
