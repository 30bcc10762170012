package app.rtf;

/**
 * Process-wide switches of the page renderer. Text rendering is on unless turned off, for
 * example to draw only the graphics of the pages.
 */
final class RenderOptions
{
    private static final RenderOptions INSTANCE = new RenderOptions();

    private volatile boolean textEnabled = true;

    private RenderOptions()
    {
    }

    static RenderOptions getInstance()
    {
        return INSTANCE;
    }

    boolean isTextEnabled()
    {
        return textEnabled;
    }
}
