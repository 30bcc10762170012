/*
 * Declares a class with no members, holding no state or behavior.
 */
package app.rtf;

class EmptyHolder {
}
