/*
 * Holds the target, bookmark, tooltip and frame name of a hyperlink field. parse builds one from
 * field instruction text, and toString writes one back. As the NameIndex handed to
 * ExpressionParser, it classifies the switches the parser meets. All four values start as empty
 * strings, and the setters check each new value with StringUtil.requireNonNull.
 */
package app.rtf;

import pdf.StringBuilderUtil;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.UriPathUtil;

class HyperlinkField implements NameIndex
{
    /**
     * The index of each entry selects its group in lookupIndex.
     */
    private static final StringIndexMap SWITCHES = new StringIndexMap(
        "\\m",
        "\\n",
        "\\l",
        "\\o",
        "\\t"
    );
    private String bookmark;
    private String frameName;
    private String target;
    private String tooltip;

    HyperlinkField()
    {
        this.target = "";
        this.bookmark = "";
        this.tooltip = "";
        this.frameName = "";
    }

    HyperlinkField(String url, String bookmark, String tooltip, String frameName)
    {
        this.target = "";
        this.bookmark = "";
        this.tooltip = "";
        this.frameName = "";
        this.setTarget(url);
        this.setBookmark(bookmark);
        this.setTooltip(tooltip);
        this.setFrameName(frameName);
    }

    /**
     * The first item becomes the target, and \l, \o and \t supply the bookmark, tooltip and frame.
     * \n sets the frame to "_blank", but a non-empty \t replaces it because it is read afterwards.
     */
    static HyperlinkField parse(String instTxt)
    {
        HyperlinkField field = new HyperlinkField();
        ExpressionParser parser = new ExpressionParser(instTxt, field);
        field.setTarget(parser.getItemText(0));
        field.setBookmark(parser.getLabelText("\\l"));
        if (parser.hasSpan("\\n"))
        {
            field.setFrameName("_blank");
        }
        field.setTooltip(parser.getLabelText("\\o"));
        String frameName = parser.getLabelText("\\t");
        if (StringUtil.hasText(frameName))
        {
            field.setFrameName(frameName);
        }
        return field;
    }

    /**
     * Gives 1 for \m and \n, of which parse only tests \n for presence. Gives 2 for \l, \o and \t,
     * whose text parse reads, and 0 for any other name.
     */
    @Override
    public int lookupIndex(String name)
    {
        int ret;

        switch (SWITCHES.indexOf(name))
        {
            case 0:
            case 1:
                ret = 1;
                break;
            default:
                switch (SWITCHES.indexOf(name))
                {
                    case 2:
                    case 3:
                    case 4:
                        ret = 2;
                        break;
                    default:
                        ret = 0;
                }
        }

        return ret;
    }

    String getBookmark()
    {
        return this.bookmark;
    }

    String getTarget()
    {
        return this.target;
    }

    void setTarget(String value)
    {
        StringUtil.requireNonNull(value, "value");
        this.target = value;
    }

    /**
     * The target with the bookmark appended as a fragment by UriPathUtil.appendFragment.
     */
    String getFullUrl()
    {
        return UriPathUtil.appendFragment(this.getTarget(), this.getBookmark());
    }

    void setBookmark(String value)
    {
        StringUtil.requireNonNull(value, "value");
        this.bookmark = value;
    }

    String getTooltip()
    {
        return this.tooltip;
    }

    void setTooltip(String value)
    {
        StringUtil.requireNonNull(value, "value");
        this.tooltip = value;
    }

    String getFrameName()
    {
        return this.frameName;
    }

    void setFrameName(String value)
    {
        StringUtil.requireNonNull(value, "value");
        this.frameName = value;
    }

    /**
     * Empty values are left out, and each written part ends with a space. With a target and a
     * bookmark set, the result is " HYPERLINK ", the escaped target, " \l ", the escaped bookmark
     * and a space. The output order is always target, \l, \o, \t, whatever the order in the source
     * text.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(" HYPERLINK ");
        if (StringUtil.hasText(this.getTarget()))
        {
            StringBuilderUtil.appendFormat(builder, "{0} ", new Object[]{FieldEscaper.escape(this.getTarget())});
        }
        if (StringUtil.hasText(this.getBookmark()))
        {
            StringBuilderUtil.appendFormat(builder, "\\l {0} ", new Object[]{FieldEscaper.escape(this.getBookmark())});
        }
        if (StringUtil.hasText(this.getTooltip()))
        {
            StringBuilderUtil.appendFormat(builder, "\\o {0} ", new Object[]{FieldEscaper.escape(this.getTooltip())});
        }
        if (StringUtil.hasText(this.getFrameName()))
        {
            StringBuilderUtil.appendFormat(builder, "\\t {0} ", new Object[]{FieldEscaper.escape(this.getFrameName())});
        }
        return builder.toString();
    }
}
