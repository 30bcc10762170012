package app.rtf;

/**
 * What CellWriter gathers for one table cell before it writes style:table-cell-properties: the
 * attribute values already turned into ODF text, the four sides, and the revision whose previous
 * properties are read as a second pass.
 */
class StyleData {
    /**
     * How many of the properties read produce output.
     */
    int level;
    /**
     * The style:writing-mode value, or null.
     */
    String next;
    /**
     * The style:vertical-align value, or null.
     */
    String basedOn;
    /**
     * The fo:background-color value, or null.
     */
    String styleName;
    /**
     * The cell's tracked revision, or null when it has none.
     */
    TrackedRevision props;
    /**
     * The four sides: border line, padding and margin of each.
     */
    BorderSet2 children = new BorderSet2();
}
