/*
 * Holds a table cell's left, top, right and bottom padding, a spacing value and a code page as
 * plain fields, each with a getter and a setter and no checks on the values set.
 */
package app.rtf;

class CellMargins {
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private int spacing;
    /**
     * Starts at 1252, while every other field starts at 0 until its setter runs.
     */
    private int codePage = 1252;

    int getLeftPadding() {
        return this.leftPadding;
    }

    void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    int getTopPadding() {
        return this.topPadding;
    }

    void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    int getRightPadding() {
        return this.rightPadding;
    }

    void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    int getBottomPadding() {
        return this.bottomPadding;
    }

    void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    int getSpacing() {
        return this.spacing;
    }

    void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    int getCodePage() {
        return this.codePage;
    }

    void setCodePage(int codePage) {
        this.codePage = codePage;
    }
}
