/*
 * Carries a level and a PrintSettings style set after construction, and a DocumentContext of
 * attributes that each instance creates and returns through its getter.
 */
package app.rtf;

class ContentNode2 extends StyleEntry {
    private PrintSettings style;
    private int level;
    private DocumentContext attributes = new DocumentContext();

    void setLevel(int level) {
        this.level = level;
    }

    void setStyle(PrintSettings style) {
        this.style = style;
    }

    void setIndexHint(int index) {}

    PrintSettings getStyle() {
        return style;
    }

    DocumentContext getAttributes() {
        return attributes;
    }

    int getLevel() {
        return level;
    }
}
