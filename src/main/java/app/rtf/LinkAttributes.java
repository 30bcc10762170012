/*
 * Holds a hyperlink's href and target frame name as plain settable fields on a StyleEntry.
 */
package app.rtf;

class LinkAttributes extends StyleEntry
{
    String getHref()
    {
        return this.href;
    }
    private String href;

    void setHref(String href)
    {
        this.href = href;
    }


    private String targetFrame;

    String getTargetFrame()
    {
        return this.targetFrame;
    }

    void setTargetFrame(String targetFrame)
    {
        this.targetFrame = targetFrame;
    }
}
