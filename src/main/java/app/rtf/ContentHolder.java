/*
 * Adds one StyleProperties value, null until set, stored and returned unchanged.
 */
package app.rtf;

class ContentHolder extends MetadataHolder
{
    void setHolder(StyleProperties value)
    {
        holder = value;
    }

	StyleProperties getHolder()
    {
        return holder;
    }

    private StyleProperties holder;
}
