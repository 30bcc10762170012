package app.rtf;

/**
 * A holder of named embedded items, read by EmbeddedPartLookup: each item's data is either the
 * stored text (a path to open) or the stored bytes.
 */
interface EmbeddedContainer {
    /**
     * The items in stored order; the first name match wins in a lookup.
     */
    Iterable<EmbeddedItem> getEmbeddedItems();

    /**
     * The document that relative paths are opened against; a lookup casts it to Document2 and
     * gets null for any other kind.
     */
    Object getDocument();
}
