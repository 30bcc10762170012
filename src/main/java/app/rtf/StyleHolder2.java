/*
 * Exposes a style as an Expression together with a PositionRange of properties.
 */
package app.rtf;

interface StyleHolder2 {
    Expression getStyle();
    PositionRange getProperties();
}
