package pdf;

/**
 * The soft mask of an image: its alpha channel as an 8-bit gray image of the same size.
 */
class SoftMask extends PdfStream
{
    private final int width;
    private final int height;

    SoftMask(DocumentContext document, byte[] alpha, int width, int height)
    {
        super(document);
        this.width = width;
        this.height = height;
        writeBytes(alpha, 0, alpha.length);
    }

    @Override
    void beforeWrite(PdfXrefTable writer)
    {
        writer.writeKeyValue("/Type", "/XObject");
        writer.writeKeyValue("/Subtype", "/Image");
        writer.writeNamedInt("/Width", width);
        writer.writeNamedInt("/Height", height);
        writer.writeKeyValue("/ColorSpace", "/DeviceGray");
        writer.writeNamedInt("/BitsPerComponent", 8);
    }

    /**
     * Always Flate, whatever the text compression setting.
     */
    @Override
    PdfStage createFilter()
    {
        return new FlateFilter();
    }
}
