package app.rtf;

import pdf.Rectangle2;

/**
 * The border box drawn around a table or page: the rectangle it encloses, its four borders and
 * whether it is drawn in front of the content (enabled) or behind it.
 */
class StyleHolder
{
    private BorderSet borders;
    private Rectangle2 rect = Rectangle2.EMPTY;
    private boolean enabled;

    StyleHolder(BorderSet borders)
    {
        this.borders = borders;
    }

    /** True when at least one of the borders is styled, so there is something to draw. */
    boolean isReady()
    {
        return borders.isVisible();
    }

    boolean isEnabled()
    {
        return enabled;
    }

    void setEnabled(boolean value)
    {
        enabled = value;
    }

    /** True when the box is drawn in front of the content; the same flag as isEnabled. */
    boolean isVisible()
    {
        return enabled;
    }

    Rectangle2 getRect()
    {
        return rect;
    }

    void setRect(Rectangle2 value)
    {
        rect = value;
    }

    BorderSet getBorders()
    {
        return borders;
    }

    LineStyle getLeftStyle()
    {
        return borders.getLeft();
    }

    LineStyle getRightStyle()
    {
        return borders.getRight();
    }

    LineStyle getTopStyle()
    {
        return borders.getTop();
    }

    LineStyle getBottomStyle()
    {
        return borders.getBottom();
    }
}
