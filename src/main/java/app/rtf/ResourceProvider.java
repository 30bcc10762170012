/*
 * Gives access to one FormatProperties style and one SectionProperties2 layout.
 */
package app.rtf;

interface ResourceProvider
{
    FormatProperties getStyle();
    SectionProperties2 getLayout();
}
