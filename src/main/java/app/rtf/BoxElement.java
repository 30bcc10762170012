package app.rtf;

import pdf.ContentNode;
import pdf.Rectangle2;

/**
 * Lays out the text of a shape inside the box the shape leaves for it: the available size is set
 * first, prepare measures the shape's text for that size (getWidth and getHeight then give the
 * size it needs), and layout places the prepared text at the given rectangle.
 */
interface BoxElement
{
    void setWidth(float width);

    void setHeight(float height);

    float getWidth();

    float getHeight();

    void setFormatting(TextFormatting formatting);

    /** Measures the shape's text; the returned state is handed to layout. Null when the shape has no text. */
    Object prepare(ShapeObject shape);

    ContentNode layout(Object prepared, Rectangle2 rect);
}
