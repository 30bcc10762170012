package app.rtf;

/**
 * One placeholder of a mail merge block template, written as <<prefix_KEY_suffix>>: the key names
 * the merge field or switch, and the prefix and suffix are the text put around its value.
 */
class FieldReference {
    private String key;
    private String prefix;
    private String suffix;

    FieldReference(String key, String prefix, String suffix) {
        this.key = key;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    String getKey() {
        return key;
    }

    String getPrefix() {
        return prefix;
    }

    String getSuffix() {
        return suffix;
    }
}
