/*
 * applyStyle has an empty body, so calls change neither the context nor the style.
 */
package app.rtf;

class StyleApplier2
{
    static void applyStyle(ImportContext context, TextStyleBase style)
    {
    }
}
