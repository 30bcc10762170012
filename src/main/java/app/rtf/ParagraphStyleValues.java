package app.rtf;

/**
 * The style:paragraph-properties values ParagraphStyleWriter2 gathers for one style, most already
 * in their OpenDocument text form (null when the style does not set them), the count of values
 * that produce output, and the tracked revision whose attributes are applied in a second pass.
 */
class ParagraphStyleValues {
    /**
     * How many properties produce output, and so whether the properties element is written.
     */
    int count;
    TrackedRevision revision;
    /**
     * The four sides: border line, padding and margin of each.
     */
    BorderSet2 borders = new BorderSet2();
    TabStopList tabStops;
    /**
     * In twips; tab positions are written relative to it.
     */
    int leftIndent;
    /**
     * 0 gives style:line-height-at-least, any other rule fo:line-height.
     */
    int lineHeightRule;
    boolean autoSpaceAbove;
    boolean autoSpaceBelow;
    boolean widowControl;
    String backgroundColor;
    String breakBefore;
    String dropCapDistance;
    String dropCapLines;
    String hyphenationLadderCount;
    String keepTogether;
    String keepWithNext;
    String lineHeight;
    String lineNumber;
    String numberLines;
    String pageNumber;
    String punctuationWrap;
    String snapToGrid;
    String textAlign;
    String textAlignLast;
    String textAutospace;
    String textIndent;
    String verticalAlign;
    String writingMode;
}
