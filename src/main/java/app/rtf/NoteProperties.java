/*
 * Reads and writes footnote or endnote numbering settings (position, number format, start,
 * restart) as keyed values on an owner store. The owner's set and removeAt do the storage, and
 * get3 supplies a value when nothing comes back.
 */
package app.rtf;

public class NoteProperties {
    private boolean endnote;
    private IndexedStore2 owner;

    NoteProperties(IndexedStore2 owner, int noteType) {
        this.owner = owner;
        // Type 1 selects endnotes; any other value means footnotes.
        endnote = noteType == 1;
    }

    // Endnote keys are offset by 100 from the matching footnote keys.
    private void storeValue(int key, Object value) {
        int actualKey = endnote ? 100 + key : key;
        owner.set(actualKey, value);
    }

    /**
     * Uses the same key shift as storeValue, so number format key 2530 becomes 2630 for endnotes;
     * a null from removeAt falls back to get3 for that shifted key.
     */
    private Object loadValue(int key) {
        int actualKey = endnote ? 100 + key : key;
        Object value = owner.removeAt(actualKey);
        return value == null ? owner.get3(actualKey) : value;
    }

    public int getPosition() {
        return (Integer)this.loadValue(2500);
    }

    public void setPosition(int value) {
        this.storeValue(2500, value);
    }

    public int getNumberFormat() {
        return (Integer)this.loadValue(2530);
    }

    public void setNumberFormat(int value) {
        this.storeValue(2530, value);
    }

    public int getNumberRestart() {
        return (Integer)this.loadValue(2510);
    }

    public void setNumberRestart(int value) {
        this.storeValue(2510, value);
    }

    public int getNumberStart() {
        return (Integer)this.loadValue(2520);
    }

    public void setNumberStart(int value) {
        this.storeValue(2520, value);
    }
}
