package app.rtf;

/**
 * Document-wide layout choices that the settings part carries for the whole text body: the text
 * flow direction and the document grid mode. The section style written for the document's
 * settings copies both.
 */
class DocumentLayoutOptions implements Cloneable
{
    /** 0 is horizontal left-to-right flow; other codes are the vertical and rotated flows. */
    private int textDirection;
    /** 0 is no document grid; other codes select a line or character grid. */
    private int gridMode;

    int getTextDirection()
    {
        return this.textDirection;
    }

    void setTextDirection(int value)
    {
        this.textDirection = value;
    }

    int getGridMode()
    {
        return this.gridMode;
    }

    void setGridMode(int value)
    {
        this.gridMode = value;
    }

    DocumentLayoutOptions copy()
    {
        try
        {
            return (DocumentLayoutOptions) this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
