package app.rtf;

/**
 * An item of an ElementList.
 */
interface Element {
}
