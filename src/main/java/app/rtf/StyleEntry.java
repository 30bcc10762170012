/*
 * Mutable name and value pair; both fields stay null until set.
 */
package app.rtf;

class StyleEntry {
    private String value;

    private String name;

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
