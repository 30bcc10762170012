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
     * hidden (hidden text is marked with a dotted line).
     */
    void flushRun()
    {
        if (openRun != null)
        {
            openRun.addCellTo(current, current.isVisible() || current.getFormat().isHidden(), owner);
            openRun = null;
        }
    }

    /**
     * A run opens only at an item that is visible or hidden. An invisible item that is not hidden
     * (such as a space under a words-only underline) ends the run, and a new one opens only if the
     * item is visible. A color change splits the run in place.
     */
    void addItem(StyledRun srcItem)
    {
        current = srcItem;

        if (openRun == null)
        {
            if (srcItem.isVisible() || srcItem.getFormat().isHidden())
            {
                openRun = new StyleGroup(srcItem, resolveFormat(srcItem.getFormat()));
            }
        }
        else
        {
            ArgbColor color = resolveFormat(srcItem.getFormat());
            if (openRun.needsRefresh(srcItem) || (!srcItem.getFormat().isHidden() && !srcItem.isVisible()))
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
