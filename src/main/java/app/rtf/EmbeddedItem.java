package app.rtf;

/**
 * One named embedded item: its name and its data, a String or a byte[].
 */
class EmbeddedItem {
    final Name name;
    final Object data;

    EmbeddedItem(String name, Object data) {
        this.name = new Name(name);
        this.data = data;
    }

    /**
     * The item's name as stored, compared without case by the lookups.
     */
    static final class Name {
        private final String value;

        Name(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }
}
