package app.rtf;

import pdf.ArgbColor;

/**
 * Line styles the page renderer draws on its own, not taken from a document.
 */
final class LineStyleFactory
{
    private LineStyleFactory()
    {
    }

    /**
     * A new style of the given LineType. OVERLAP is a single gray line half a point wide (4 in
     * eighths of a point), so cell edges drawn over each other stay thin and alike.
     */
    static LineStyle create(int type)
    {
        switch (type)
        {
            case LineType.OVERLAP:
                return new LineStyle(1, 4, ArgbColor.Gray);
            default:
                throw new IllegalArgumentException("Unknown line type " + type + ".");
        }
    }
}
