package app.rtf;

/**
 * Questions the renderers ask about a picture shape and its picture stream. A picture frame
 * (shape type 75) is drawn as its image inside its bounding box, framed by the picture border
 * set, while every other shape is drawn from its path commands.
 */
final class StreamBytes {

    /** Shape type of a picture frame. */
    static final int PICTURE_FRAME = 75;

    private StreamBytes() {
    }

    /**
     * True when the shape is drawn from its box rather than from path commands: a picture frame.
     */
    static boolean isSimpleShape(ShapeObject shape) {
        return shape.getShapeType() == PICTURE_FRAME;
    }

    /**
     * True when the shape's box grows by the picture border set (the sides of a picture frame)
     * rather than by a line outline.
     */
    static boolean usesFrameBorders(ShapeObject shape) {
        return shape.getShapeType() == PICTURE_FRAME;
    }

    /**
     * The bytes of the picture stream held by the properties, or null when it holds none.
     */
    static byte[] extractBytes(ShapeProperties2 picture) {
        return picture.hasBytes() ? picture.getPayload() : null;
    }
}
