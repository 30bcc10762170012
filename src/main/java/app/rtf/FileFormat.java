/*
 * Creates the format object for a numeric format code or a file name, and holds the properties the
 * formats share. forName maps the name's extension to a code through
 * DocumentLoader3.formatForExtension and then calls forCode, so both routes end in the same
 * switch. Formats start enabled, and the base class reports them as non-binary and readable unless
 * a subclass overrides that.
 */
package app.rtf;

import pdf.PathUtil;

public abstract class FileFormat
{
    private boolean enabled;
    private boolean hidden;
    private String name;
    private Visitor options;

    protected FileFormat()
    {
        this.enabled = true;
    }

    /**
     * Codes listed together share one class and are passed to its constructor, so it can tell them
     * apart. A single code creates its class without an argument. Any code not listed throws
     * IllegalArgumentException.
     */
    public static FileFormat forCode(int formatId)
    {
        FileFormat ret;

        switch (formatId)
        {
            case 0xa:
            case 0xb:
                ret = new SaveFormatOptions2(formatId);
                break;
            case 30:
                ret = new ViewOptions();
                break;
            case 0x1f:
                ret = new ObjectTypeNode();
                break;
            case 40:
                ret = new ParagraphStyle3();
                break;
            case 0x29:
                ret = new BoundedCounter();
                break;
            case 0x2a:
                ret = new LengthBounds();
                break;
            case 0x2b:
                ret = new DefaultTextStyle();
                break;
            case 0x3c:
            case 0x3d:
                ret = new FormatSaveOptions(formatId);
                break;
            case 70:
                ret = new ExportOptions2();
                break;
            case 0x47:
                ret = new TextShape();
                break;
            case 50:
            case 0x33:
            case 0x34:
                ret = new SaveOptions(formatId);
                break;
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
                ret = new SaveFormatOptions(formatId);
                break;
            case 100:
            case 0x65:
            case 0x66:
            case 104:
                ret = new WordSaveOptions(formatId);
                break;
            default:
                throw new IllegalArgumentException("Invalid save format requested.");
        }

        return ret;
    }

    public static FileFormat forName(String value)
    {
        return forCode(DocumentLoader3.formatForExtension(PathUtil.getExtension(value)));
    }

    boolean isBinary()
    {
        return false;
    }

    boolean isReadable()
    {
        return true;
    }

    boolean isEnabledFlag()
    {
        return this.enabled;
    }

    public abstract int getFormatId();

    public String getName()
    {
        return this.name;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public Visitor getOptions()
    {
        return this.options;
    }
}
