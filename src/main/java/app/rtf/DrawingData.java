package app.rtf;

/**
 * The run formatting a drawing read from the package carries; the shape built for the drawing
 * takes it over.
 */
class DrawingData {
    private final FormatProperties runProperties;

    DrawingData(FormatProperties runProperties) {
        this.runProperties = runProperties;
    }

    FormatProperties getRunProperties() {
        return runProperties;
    }
}
