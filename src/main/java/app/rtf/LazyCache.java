package app.rtf;

/**
 * Field update settings held by a document and made on first use. The value says which locale a
 * field's date and number formats use when it is updated: 0 the current locale, any other value
 * the locale stored with the field code's \@ switch.
 */
public class LazyCache {
    private int value;

    public LazyCache() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
