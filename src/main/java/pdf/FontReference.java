package pdf;

/**
 * The fontRef of a shape style: the theme font it uses (0 major, 1 minor, 2 none) and its color.
 */
class FontReference extends ResultHolder {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
