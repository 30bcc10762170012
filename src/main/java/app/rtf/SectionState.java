package app.rtf;

/**
 * An ODF style entry (style:style) with what the families share: the run properties read from its
 * text-properties element, the paragraph properties, and a font scale given in percent. The parent
 * style's name is the entry's second name. Both property sets stay null until the style defines
 * them.
 */
class SectionState extends MetadataHolder {
    private FormatProperties cursor;
    private SectionProperties2 properties;
    private double scale;
    // The text direction code that style:text-rotation-angle gives (StyleConverter.toRotation).
    private int textRotation;

    /**
     * The run properties of the style, or null when it has no text properties.
     */
    FormatProperties getCursor() {
        return this.cursor;
    }

    void setValues(FormatProperties values) {
        this.cursor = values;
    }

    /**
     * The paragraph properties of the style, or null when it has none.
     */
    SectionProperties2 getProperties() {
        return this.properties;
    }

    /**
     * The paragraph properties, made on first use for a reader that fills them.
     */
    SectionProperties2 getParagraphProperties() {
        if (this.properties == null) {
            this.properties = new SectionProperties2();
        }
        return this.properties;
    }

    void setProperties(SectionProperties2 properties) {
        this.properties = properties;
    }

    void setTextRotation(int textRotation) {
        this.textRotation = textRotation;
    }

    /**
     * Font size scale in percent of the parent's size, 0 when the size is absolute.
     */
    double getScale() {
        return this.scale;
    }

    void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The run properties a span in this style gets: those of the enclosing paragraph style, with
     * this style's own settings over them.
     */
    FormatProperties resolveCursor(TextProperties2 paragraphStyle) {
        FormatProperties result = new FormatProperties();
        if (paragraphStyle != null && paragraphStyle.getCursor() != null) {
            paragraphStyle.getCursor().copyAttrsTo(result);
        }
        if (this.cursor != null) {
            this.cursor.copyAttrsTo(result);
        }
        return result;
    }
}
