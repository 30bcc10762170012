package app.rtf;

public class ViewOptions2 implements Cloneable
{
    /**
     * Defaults: indent 4, offset 0, zoom 100 and every flag off.
     */
    private int indentWidth = 4;
    private int startOffset = 0;
    private int pageZoom = 100;
    private boolean showGrid = false;
    private boolean wrapText = false;
    private boolean autoSave = false;
    private boolean expanded = false;

    ViewOptions2()
    {
    }

    /**
     * All fields are primitives, so the copy is fully independent.
     */
    ViewOptions2 copy()
    {
        return (ViewOptions2)this.cloneObject();
    }

    public void setIndentWidth(int value)
    {
        this.indentWidth = value;
    }

    public void setWrapText(boolean value)
    {
        this.wrapText = value;
    }

    public void setPageZoom(int value)
    {
        // 0 resets the zoom to 100; any other value must lie in 10 to 500 inclusive.
        if (value == 0)
        {
            value = 100;
        }
        if ((value < 10) || (value > 500))
        {
            throw new java.lang.IllegalArgumentException("Parameter name: value");
        }
        this.pageZoom = value;
    }

    public void setShowGrid(boolean value)
    {
        this.showGrid = value;
    }

    public boolean isWrapText()
    {
        return this.wrapText;
    }

    public void setStartOffset(int value)
    {
        this.startOffset = value;
    }

    public void setAutoSave(boolean value)
    {
        this.autoSave = value;
    }

    public boolean isShowGrid()
    {
        return this.showGrid;
    }

    public boolean isAutoSave()
    {
        return this.autoSave;
    }

    public int getIndentWidth()
    {
        return this.indentWidth;
    }

    public int getPageZoom()
    {
        return this.pageZoom;
    }

    public int getStartOffset()
    {
        return this.startOffset;
    }

    /**
     * A view flag of the binary document properties (bit 17 of the Word 2000 block).
     */
    public boolean isExpanded()
    {
        return this.expanded;
    }

    public void setExpanded(boolean value)
    {
        this.expanded = value;
    }

    // The document view settings under their own names. The fields above hold them as the binary
    // document properties and WordMlSettingsWriter lay them out: the view type is the indent
    // width, the zoom type the start offset, the zoom percentage the page zoom, and the flags
    // w:doNotDisplayPageBoundaries, w:displayBackgroundShape and w:formsDesign are showGrid,
    // wrapText and autoSave.

    protected Object cloneObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception1)
        {
            throw new java.lang.IllegalStateException(exception1);
        }
    }
}
