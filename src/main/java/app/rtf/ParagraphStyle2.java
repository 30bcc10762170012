/*
 * A plain holder of paragraph style values, mostly strings, with indents as doubles and a few
 * flags and counts. It has no methods or checks, so code in the package reads and writes the
 * fields directly.
 */
package app.rtf;

class ParagraphStyle2
{
    boolean locked;
    String galleryName;
    String prefix;
    int boldLevel;
    String notes;
    double leftIndent;
    double rightIndent;
    String qualifier;
    double topIndent;
    double bottomIndent;
    String caption;
    String justifyText;
    String outlineText;
    String description;
    String footer;
    String zText;
    String indentText;
    String emphasis;
    String pageText;
    String nextText;
    String marginText;
    String xText;
    String formatName;
    String heading;
    String headerText;
    String fontName;
    String italic;
    String colorName;
    String reference = null;
    String encodingName;
    String valueText;
    String groupText;
    String widthText;
    String fontFamily;
    String sizeText;
    boolean quickFlag;
    String yText;
    String keywordText;
    /**
     * Starts as an empty BorderSet2, so borders is never null unless it is reassigned.
     */
    BorderSet2 borders = new BorderSet2();
    String suffix;
    String origin;
    int tabCount;
    int underlineWidth;
}
