package app.rtf;

/**
 * The render element of an inline or floating shape box (ShapeElement) that the page visitors
 * enter. Only the type exists so far; its members are still to be written from its callers.
 */
class FormulaLayout {
}
