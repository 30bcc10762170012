package pdf;

/**
 * The effectRef of a shape style: the index into the theme's effect styles and its color.
 */
class EffectReference extends ResultHolder {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
