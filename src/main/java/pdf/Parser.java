/*
 * Builds a DrawableFactory from markup read through an XmlCursor.
 */
package pdf;

public interface Parser {
    DrawableFactory parse(XmlCursor cursor);
}
