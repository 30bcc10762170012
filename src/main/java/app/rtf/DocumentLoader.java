package app.rtf;

/**
 * The import of a binary Word document into the model: it holds the tables that
 * WordDocumentReader reads (text, pieces, styles, lists, fields, bookmarks, sections) and the
 * state of the build, and CellRenderer and the run handlers read them through it. Only the type
 * exists so far; its members are still to be written from those callers.
 */
class DocumentLoader {
}
