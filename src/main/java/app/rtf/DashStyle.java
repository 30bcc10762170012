/*
 * Style entry with six strings (label, title, subtitle, footer, prefix and note). Each has a
 * getter and a setter that store and return the value exactly as given, with no null check or
 * length cap. All six start null.
 */
package app.rtf;

class DashStyle extends StyleEntry
{
    String getTitle()
    {
        return title;
    }

    void setLabel(String label)
    {
        this.label = label;
    }

    String getSubtitle()
    {
        return subtitle;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    String getFooter()
    {
        return footer;
    }

    void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    String getPrefix()
    {
        return prefix;
    }

    void setFooter(String footer)
    {
        this.footer = footer;
    }

    String getNote()
    {
        return note;
    }

    void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    String getLabel()
    {
        return label;
    }

    void setNote(String note)
    {
        this.note = note;
    }

    private String label;
    private String title;
    private String subtitle;
    private String footer;
    private String prefix;
    private String note;
}
