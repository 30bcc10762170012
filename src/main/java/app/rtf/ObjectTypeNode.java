package app.rtf;

public class ObjectTypeNode extends FileFormat
{
    @Override
    public int getFormatId()
    {
        // Every instance reports format id 31.
        return 31;
    }

    // Whether the written XML is indented.
    private boolean prettyFormat;

    boolean isPrettyFormat()
    {
        return this.prettyFormat;
    }

    public void setPrettyFormat(boolean prettyFormat)
    {
        this.prettyFormat = prettyFormat;
    }

    // Whether the saved WordML carries the generator comment; on by default, as for the OOXML
    // save options.
    private boolean generatorCommentEnabled = true;

    boolean isGeneratorCommentEnabled()
    {
        return this.generatorCommentEnabled;
    }

    public void setGeneratorCommentEnabled(boolean generatorCommentEnabled)
    {
        this.generatorCommentEnabled = generatorCommentEnabled;
    }
}
