package app.rtf;

import java.util.ArrayList;

/**
 * One row of an HtmlTable: the TableCell objects of the row, in column order, and the TR node the
 * row was read from. A slot may hold null while cells are being shifted.
 */
class ItemList extends ArrayList {
    private HtmlNode owner;

    ItemList() {
    }

    ItemList(HtmlNode owner) {
        this.owner = owner;
    }

    /**
     * The TR node, or null for a list made without one.
     */
    HtmlNode getOwner() {
        return this.owner;
    }

    TableCell getItem(int index) {
        return (TableCell) get(index);
    }
}
