/*
 * A plain holder for one property's name, type code, text value and link target.
 */
package app.rtf;

class PropertyEntry
{
    public String name;
    public int type;
    public String value;
    public String linkTarget;

    PropertyEntry()
    {
    }
}
