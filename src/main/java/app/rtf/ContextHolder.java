package app.rtf;

/**
 * Holds one PaperSizeList made with the holder; getContext always returns that same object.
 */
class ContextHolder
{
    ContextHolder()
    {
    }

    PaperSizeList getContext()
    {
        return context;
    }

    private PaperSizeList context = new PaperSizeList();
}
