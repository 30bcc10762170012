package app.rtf;

class MetadataHolder extends StyleEntry {
    private String name2;
    private String value2;
    private String id;

    String getValue2() {
        return this.value2;
    }

    void setName2(String name2) {
        this.name2 = name2;
    }

    String getId() {
        return this.id;
    }

    void setValue2(String value2) {
        this.value2 = value2;
    }

    String getName2() {
        return this.name2;
    }

    void setId(String id) {
        this.id = id;
    }

    // The style family (style:family) is name2, the name the registry lookups match as the
    // sub-item name; id is the parent style's name. The master page a paragraph style starts:
    private String masterPageName;

    String getFamily() {
        return this.name2;
    }

    void setFamily(String family) {
        this.name2 = family;
    }

    String getMasterPageName() {
        return this.masterPageName;
    }

    void setMasterPageName(String masterPageName) {
        this.masterPageName = masterPageName;
    }
}
