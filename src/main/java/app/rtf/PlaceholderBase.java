/*
 * Abstract base type with no members beyond its package-private constructor.
 */
package app.rtf;

abstract class PlaceholderBase {
    PlaceholderBase() {
    }
}
