/*
 * Pairs a source style with three values that callers set; the constructor sets only the style.
 */
package app.rtf;

class PropertyState
{
    PropertyState(Style style)
    {
        source = style;
    }

    Style source;
    Object firstValue;
    Object thirdValue;
    Object secondValue;
}
