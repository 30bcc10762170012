/*
 * Reads and writes a paragraph's list membership through two slots of the document ObjectStack:
 * slot 1120 holds the list id and slot 1110 the level number. getList resolves a nonzero id
 * through the list table. getLevel then picks that list's effective property for the stored level
 * number, so both return null while the id is 0. setList(null) clears both slots; otherwise the
 * list is checked before its id is stored.
 */
package app.rtf;

public class ListFormat {

    private ObjectStack document;
    private ListLevelList listTable;
    private final LevelSpacing spacing = new LevelSpacing(this);

    ListFormat(ObjectStack document, ListLevelList listTable) {
        this.document = document;
        this.listTable = listTable;
    }

    public StyleContext getList() {
        int id = getListId();
        if (id != 0) {
            return listTable.getLevelOrLast(id);
        }
        return null;
    }

    void setListId(int id) {
        document.setAt(1120, id);
    }

    public void setList(StyleContext list) {
        if (list == null) {
            // Id 0 is what getList treats as no list, and the level is cleared with it.
            setListId(0);
            setLevelNumber(0);
        } else {
            // A list from another document, or one where isBidi is true, is rejected before
            // anything is stored.
            if (list.getDocument() != listTable.getDocument()) {
                throw new IllegalArgumentException(
                        "The list belongs to a different document.");
            }
            if (list.isBidi()) {
                throw new IllegalArgumentException(
                        "The list is a definition of a list style.");
            }
            // Stores list.getLevel() as the id, which getList later passes to getLevelOrLast.
            setListId(list.getLevel());
        }
    }

    int getListId() {
        // The cast assumes the slot holds an Integer.
        return (Integer) document.peekAt(1120);
    }

    public void setLevelNumber(int level) {
        document.setAt(1110, level);
    }

    public ListLevel getLevel() {
        StyleContext e = getList();
        if (e != null) {
            return e.getEffectiveProperty(getLevelNumber());
        }
        return null;
    }

    /** The spacing state of the paragraph's current list level. */
    LevelSpacing current() {
        return spacing;
    }

    public int getLevelNumber() {
        return (Integer) document.peekAt(1110);
    }
}
