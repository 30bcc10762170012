package pdf;

/**
 * A PDF color space, by name and number of components. The instances are shared, so two color
 * spaces are the same exactly when they are the same object.
 */
final class ColorSpace {
    private static final ColorSpace DEVICE_GRAY = new ColorSpace("DeviceGray", 1);
    private static final ColorSpace DEVICE_RGB = new ColorSpace("DeviceRGB", 3);
    private static final ColorSpace INDEXED = new ColorSpace("Indexed", 1);
    private static final ColorSpace PATTERN = new ColorSpace("Pattern", 1);

    private final String name;
    private final int componentCount;

    private ColorSpace(String name, int componentCount) {
        this.name = name;
        this.componentCount = componentCount;
    }

    static ColorSpace deviceGray() {
        return DEVICE_GRAY;
    }

    static ColorSpace deviceRgb() {
        return DEVICE_RGB;
    }

    static ColorSpace indexed() {
        return INDEXED;
    }

    static ColorSpace patternSpace() {
        return PATTERN;
    }

    /**
     * The space colors and shadings are written in: DeviceRGB.
     */
    static ColorSpace getDefault() {
        return DEVICE_RGB;
    }

    /**
     * The space a fresh graphics state starts with: DeviceGray, as PDF defines it.
     */
    static ColorSpace createDefault() {
        return DEVICE_GRAY;
    }

    /**
     * Maps a bitmap color type (BitmapImage.getColorSpaceKind's numbers) to its space: 1 palette,
     * 2 gray, any other (0) RGB.
     */
    static ColorSpace fromType(int colorType) {
        switch (colorType) {
            case 1:
                return INDEXED;
            case 2:
                return DEVICE_GRAY;
            default:
                return DEVICE_RGB;
        }
    }

    String getName() {
        return name;
    }

    int getComponentCount() {
        return componentCount;
    }
}
