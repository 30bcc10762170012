package app.rtf;

import java.util.HashMap;

/**
 * The layout's intern tables: one map per kind of layout value, keyed by the value's key, so that
 * equal borders, cell styles, paragraph formats and the like are shared by every box that uses
 * them.
 */
class InternTables
{
    /** Cell borders. */
    HashMap internTable = new HashMap();
    /** Cell styles. */
    HashMap styleCache = new HashMap();
    /** Interned run styles. */
    HashMap styles = new HashMap();
    /** Paragraph formats. */
    HashMap paragraphFormats = new HashMap();
    /** Paragraph properties. */
    HashMap cache = new HashMap();
    /** Paragraph layout properties. */
    HashMap internedEntries = new HashMap();
    /** Shape factories per font key. */
    HashMap fontCache = new HashMap();
    /** Shape properties. */
    HashMap entries = new HashMap();

    InternTables()
    {
    }
}
