/*
 * Adds one text value, set and read as given, to what PaperSize holds.
 */
package app.rtf;

class CheckBoxState extends PaperSize
{
    private String text;

    void setText(String text)
    {
        this.text = text;
    }

    String getText()
    {
        return text;
    }
}
