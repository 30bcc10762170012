package pdf;

/**
 * Abstract base holding one DrawableFactory value, which is null until set and is read and
 * replaced through its accessors.
 */
public abstract class ResultHolder {
    private DrawableFactory value;

    public DrawableFactory getValue() {
        return this.value;
    }

    public void setValue(DrawableFactory value) {
        this.value = value;
    }
}
