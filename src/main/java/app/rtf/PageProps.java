package app.rtf;

import pdf.ArgbColor;

/**
 * A frame of a web frameset, or a frameset when it holds frames of its own (getFilter). A frameset
 * keeps its split bar (width, color, border style) and layout (rows or columns); a frame keeps its
 * name, source file, scrolling, margins and flags; every frame but the root has a size, a count
 * whose kind says whether it is absolute (1), a percentage (2) or relative (3).
 */
class PageProps
{
    private PagePropsList children = new PagePropsList();
    private int spacing;
    private ArgbColor color;
    private int level;
    private int offset = -1;
    private int kind = 3;
    private int count = 1;
    private String title;
    private String description;
    private String location;
    private int margin;
    private int rows;
    private int columns;
    private boolean locked;
    private boolean visible;

    PageProps()
    {
    }

    /**
     * The frames and framesets inside this frameset, empty for a frame.
     */
    PagePropsList getFilter()
    {
        return this.children;
    }

    boolean hasFilters()
    {
        return this.children.size() > 0;
    }

    /** Width of the split bar, in twips. */
    int getSpacing()
    {
        return this.spacing;
    }

    void setSpacing(int value)
    {
        this.spacing = value;
    }

    /** Color of the split bar. */
    ArgbColor getMode()
    {
        return this.color;
    }

    void setColor(ArgbColor value)
    {
        this.color = value;
    }

    /** Border style of the split bar (flat or none), 0 for the default. */
    int getLevel()
    {
        return this.level;
    }

    void setLevel(int value)
    {
        this.level = value;
    }

    /** Frameset layout: 0 rows, 1 columns, -1 unset. */
    int getOffset()
    {
        return this.offset;
    }

    void setOffset(int value)
    {
        this.offset = value;
    }

    int getKind()
    {
        return this.kind;
    }

    void setKind(int value)
    {
        this.kind = value;
    }

    int getCount()
    {
        return this.count;
    }

    void setCount(int value)
    {
        this.count = value;
    }

    String getTitle()
    {
        return this.title;
    }

    void setTitle(String value)
    {
        this.title = value;
    }

    /** The frame's name. */
    String getDescription()
    {
        return this.description;
    }

    void setDescription(String value)
    {
        this.description = value;
    }

    /** The source file shown in the frame. */
    String getLocation()
    {
        return this.location;
    }

    void setLocation(String value)
    {
        this.location = value;
    }

    /** Scrolling: 0 auto, 1 on, 2 off. */
    int getMargin()
    {
        return this.margin;
    }

    void setMargin(int value)
    {
        this.margin = value;
    }

    /** Horizontal margin of the frame, in twips. */
    int getRows()
    {
        return this.rows;
    }

    void setRows(int value)
    {
        this.rows = value;
    }

    /** Vertical margin of the frame, in twips. */
    int getColumns()
    {
        return this.columns;
    }

    void setColumns(int value)
    {
        this.columns = value;
    }

    /** Whether the frame may not be resized. */
    boolean isLocked()
    {
        return this.locked;
    }

    void setLocked(boolean value)
    {
        this.locked = value;
    }

    /** Whether the frame is linked to its source file. */
    boolean isVisible()
    {
        return this.visible;
    }

    void setVisible(boolean value)
    {
        this.visible = value;
    }
}
