package app.rtf;

/**
 * Kinds of line that LineStyleFactory makes for the page renderer.
 */
final class LineType
{
    /** The one style drawn for every side of a cell when overlapping borders are drawn. */
    static final int OVERLAP = 1;

    private LineType()
    {
    }
}
