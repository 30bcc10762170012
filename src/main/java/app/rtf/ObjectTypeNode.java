package app.rtf;

public class ObjectTypeNode extends FileFormat
{
    @Override
    public int getFormatId()
    {
        // Every instance reports format id 31.
        return 31;
    }
}
