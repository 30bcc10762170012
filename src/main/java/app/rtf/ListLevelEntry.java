/*
 * Plain holder for one list level's label, format, indent, level id and text. The setters store
 * values as given with no checks, so null strings or a negative indent pass through unchanged.
 */
package app.rtf;

import pdf.DateTime;

class ListLevelEntry extends CloneableNode {
    private String label;
    private DateTime format;
    private int indent;
    /**
     * Stays -1 until setLevelId is called.
     */
    private int levelId;
    private String text;

    void setFormat(DateTime format) {
        this.format = format;
    }

    void setLabel(String label) {
        this.label = label;
    }

    @Override
    int getLength() {
        // Constant 6, whatever the fields hold.
        return 6;
    }

    void setText(String text) {
        this.text = text;
    }

    String getLabel() {
        return label;
    }

    int getLevelId() {
        return levelId;
    }

    void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    void setIndent(int indent) {
        this.indent = indent;
    }

    int getIndent() {
        return indent;
    }

    DateTime getFormat() {
        return format;
    }

    String getText() {
        return text;
    }

    /**
     * Both strings start empty, not null, and stay non-null unless a setter passes null. levelId
     * starts at -1 and format at DateTime.DEFAULT.
     */
    ListLevelEntry() {
        label = "";
        format = DateTime.DEFAULT;
        indent = 0;
        levelId = -1;
        text = "";
    }
}
