package pdf;

/**
 * The default value declared for an attribute.
 */
public final class Rules {
    private String value;

    public Rules(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Takes the checked (normalized) form of the value in place of the declared one.
     */
    public void check(String value) {
        this.value = value;
    }
}
