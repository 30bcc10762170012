package app.rtf;

/**
 * Holds one ContextData made with the holder; getContext always returns that same object.
 */
class ContextHolder
{
    ContextHolder()
    {
    }

    ContextData getContext()
    {
        return context;
    }

    private ContextData context = new ContextData();
}
