package app.rtf;

/**
 * A builder that inserts text, formatting, fields, tables, images and breaks at a cursor in a
 * document, as the HTML import and the field updates use it. Only the type exists so far; its
 * members are still to be written from those callers.
 */
class PackageWriter {
}
