package app.rtf;

/**
 * One column of a math matrix (m:mcPr): its justification mode, in the horizontal alignment codes
 * (1 left, 2 center, 3 right). A new column is centred, as when m:mcJc is absent.
 */
class ModeHolder {
    private int mode = 2;

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    ModeHolder copy() {
        ModeHolder result = new ModeHolder();
        result.mode = this.mode;
        return result;
    }
}
