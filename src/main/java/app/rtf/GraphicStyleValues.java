package app.rtf;

/**
 * The style:graphic-properties values ShapeStyleWriter gathers for one shape (or a field's
 * frame), most already in their OpenDocument text form, null when not set. counter is the
 * number of values that produce output; with none, no properties element is written.
 */
class GraphicStyleValues {
    int counter;
    BorderSet2 borders = new BorderSet2();
    boolean autoGrow;
    boolean hasFill;
    /**
     * Crop fractions of the image size, from the 16.16 crop properties.
     */
    double clipTop;
    double clipRight;
    double clipBottom;
    double clipLeft;
    /**
     * The wrap side and wrap mode codes style:wrap is worked out from.
     */
    int wrapSide;
    int wrapMode;
    String backgroundColor;
    String backgroundTransparency;
    String clip;
    String colorMode;
    String contrast;
    String fillColor;
    String fillGradientName;
    String fillType;
    String flowWithText;
    String horizontalPos;
    String horizontalRel;
    String luminance;
    String markerEnd;
    String markerEndWidth;
    String markerStart;
    String markerStartWidth;
    String opacity;
    String runThrough;
    String secondaryFillColor;
    String shadow;
    String shadowColor;
    String shadowOffsetX;
    String shadowOffsetY;
    String shadowOpacity;
    String stroke;
    String strokeColor;
    String strokeDash;
    String strokeOpacity;
    String strokeWidth;
    String verticalPos;
    String verticalRel;
    String wrap;
    String wrapOption;
}
