/*
 * Holds per-context import state: a pending PrintSettings, the first and last ContentNode2, a
 * finished flag, and three helper objects created with the state.
 */
package app.rtf;

class ContextState extends StyleEntry {
    private PrintSettings pendingList;
    private ContentNode2 first;
    private ContentNode2 last;
    /**
     * These three objects have no setters, so callers change them through the getters, and each is
     * shared by everyone holding this state.
     */
    private DocumentContext cellStyles = new DocumentContext();
    private UnitSlots listState = new UnitSlots();
    private Insets tableState = new Insets();
    /**
     * Starts false and changes only through setFinished.
     */
    private boolean finished = false;

    void setPendingList(PrintSettings pendingList) {
        this.pendingList = pendingList;
    }

    void setFirst(ContentNode2 first) {
        this.first = first;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    void setLast(ContentNode2 last) {
        this.last = last;
    }

    boolean isFinished() {
        return finished;
    }

    PrintSettings getPendingList() {
        return this.pendingList;
    }

    DocumentContext getCellStyles() {
        return this.cellStyles;
    }

    UnitSlots getListState() {
        return this.listState;
    }

    Insets getTableState() {
        return this.tableState;
    }

    ContentNode2 getFirst() {
        return this.first;
    }

    ContentNode2 getLast() {
        return this.last;
    }
}
