package app.rtf;

/**
 * One w:compatSetting of the compatibility settings: a setting name, the namespace URI it belongs
 * to and its value, all kept as read.
 */
class CompatSettingEntry {

    private final String name;
    private final String uri;
    private final String value;

    CompatSettingEntry(String name, String uri, String value) {
        this.name = name;
        this.uri = uri;
        this.value = value;
    }

    String getName() {
        return this.name;
    }

    String getUri() {
        return this.uri;
    }

    String getValue() {
        return this.value;
    }
}
