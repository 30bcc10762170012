package app.rtf;

import java.util.ArrayList;

/**
 * A list style read from an OpenDocument file (text:list-style). Its name is the style name that
 * lists refer to. The items hold, per level 0 to 8, the name of the text style given to that
 * level's number (null where none was given); the list is the document list that the levels are
 * converted into. Override tells that a paragraph of this list style has already started it, so
 * a later paragraph continues a copy of the list rather than the list itself.
 */
class ListState extends StyleEntry {
    private ArrayList items = new ArrayList();
    private StyleContext list;
    private boolean override;
    private FormatProperties current;

    ListState() {
        for (int i = 0; i < 9; i++) {
            items.add(null);
        }
    }

    ArrayList getItems() {
        return items;
    }

    StyleContext getList() {
        return list;
    }

    void setList(StyleContext list) {
        this.list = list;
    }

    boolean isOverride() {
        return override;
    }

    void setOverride(boolean override) {
        this.override = override;
    }

    /**
     * Text properties read for the level being converted; applied over that level's own ones.
     */
    FormatProperties getCurrent() {
        return current;
    }

    void setCurrent(FormatProperties current) {
        this.current = current;
    }
}
