package app.rtf;

/**
 * An item a package reader keeps by its numeric id, so that later markup can refer to it.
 */
interface IndexedItem {
    int getId();
}
