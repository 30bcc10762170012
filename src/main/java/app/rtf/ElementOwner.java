package app.rtf;

/**
 * The object an ElementList belongs to; the list hands it back through getOwner.
 */
interface ElementOwner {
}
