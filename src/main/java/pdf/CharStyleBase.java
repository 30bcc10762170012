/*
 * Abstract base that holds one fill character, set by the constructor or setFillChar, for
 * subclasses that build a style node and a bit-set pattern; it reports itself as not opaque unless
 * a subclass overrides isOpaque.
 */
package pdf;

public abstract class CharStyleBase {
    protected char fillChar;

    public abstract NamedNode4 buildStyle();

    public final void setFillChar(char fillChar) {
        this.fillChar = fillChar;
    }

    public abstract BitSetNode buildPattern();

    public final char getFillChar() {
        return fillChar;
    }

    public boolean isOpaque() {
        return false;
    }

    public CharStyleBase(char ch) {
        fillChar = ch;
    }
}
