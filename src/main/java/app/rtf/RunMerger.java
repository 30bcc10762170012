package app.rtf;

import pdf.ArgbColor;

class RunMerger
{
    private GraphicsStateStack owner;

    private StyleGroup openRun = null;
    private StyledRun current;

    RunMerger(GraphicsStateStack owner)
    {
        this.owner = owner;
    }

    /**
     * A transparent color falls back to the color resolved from the fill color holder.
     */
    private ArgbColor resolveFormat(TextProperties3 ch)
    {
        ArgbColor color = ArgbColor.fromAwtColor(ch.getColor());
        if (color.isTransparent())
            color = owner.transform(ch.getFillColorHolder());

        return color;
    }

    static boolean isSpecialType(int type)
    {
        return type == 3 || type == 43;
    }

    static boolean isBreakType(int type)
    {
        return (type == 11 ||
                type == 27 ||
                type == 43);
    }

    /**
     * Closes the open run with the last item. The flag passed is whether that item is visible or
     * underlined.
     */
    void flushRun()
    {
        if (openRun != null)
        {
            openRun.addCellTo(current, current.isVisible() || current.getFormat().getUnderlineType() != 0, owner);
            openRun = null;
        }
    }

    /**
     * A run opens only at an item that is visible or underlined (an underline goes on across
     * invisible items). An invisible item without underline ends the run, and a new one opens
     * only if the item is visible. A color change splits the run in place.
     */
    void addItem(StyledRun srcItem)
    {
        current = srcItem;

        if (openRun == null)
        {
            if (srcItem.isVisible() || srcItem.getFormat().getUnderlineType() != 0)
            {
                openRun = new StyleGroup(srcItem, resolveFormat(srcItem.getFormat()));
            }
        }
        else
        {
            ArgbColor color = resolveFormat(srcItem.getFormat());
            if (openRun.needsRefresh(srcItem) || (srcItem.getFormat().getUnderlineType() == 0 && !srcItem.isVisible()))
            {
                openRun.addCellTo(srcItem, false, owner);
                openRun = (srcItem.isVisible()) ? new StyleGroup(srcItem, color) : null;
            }
            else if (openRun.differsFrom(srcItem, color))
            {
                openRun.addCell(srcItem, false);
                openRun.init(srcItem, color);
            }
        }

        if (openRun != null)
            openRun.accumulate(srcItem);
    }
}
