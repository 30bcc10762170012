/*
 * Holds font bytes with a font index, a size and an embedded flag, all fixed at construction and
 * exposed through getters.
 */
package app.rtf;

class FontData {
    private byte[] data;
    private int fontIndex;
    private int fontSize;
    private boolean embedded;

    FontData(byte[] data, int fontIndex, int fontSize, boolean embedded) {
        // Only data is checked: a null array throws IllegalArgumentException, and a non-null array
        // is stored by reference without copying.
        if (data == null) {
            throw new IllegalArgumentException("fontData");
        }
        this.data = data;
        this.fontIndex = fontIndex;
        this.fontSize = fontSize;
        this.embedded = embedded;
    }

    int getFontIndex() {
        return fontIndex;
    }

    boolean isEmbedded() {
        return embedded;
    }

    byte[] getData() {
        return data;
    }

    int getFontSize() {
        return fontSize;
    }
}
