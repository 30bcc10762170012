/*
 * Mutable holder, extending MetadataHolder, for a level, a label, a DocumentContext of entries, a
 * LeveledItemList index map and a base index. The two collections are created empty in the
 * constructor and handed out directly by their getters.
 */
package app.rtf;

class IndexedEntries extends MetadataHolder {
    private int level;
    private String label;
    private DocumentContext entries;
    private LeveledItemList indexMap;
    private int baseIndex;

    IndexedEntries() {
        this.entries = new DocumentContext();
        this.indexMap = new LeveledItemList();
        // The base index reads Integer.MIN_VALUE until setBaseIndex is called.
        this.baseIndex = Integer.MIN_VALUE;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setBaseIndex(int baseIndex) {
        this.baseIndex = baseIndex;
    }

    DocumentContext getEntries() {
        return this.entries;
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getLabel() {
        return this.label;
    }

    int getLevel() {
        return this.level;
    }

    LeveledItemList getIndexMap() {
        return this.indexMap;
    }

    int getBaseIndex() {
        return this.baseIndex;
    }
}
