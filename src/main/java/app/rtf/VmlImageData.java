package app.rtf;

import pdf.ArgbColor;

/**
 * Collects the picture properties of a shape (the 256 group, the blip in 4102, title in 4103 and link
 * in 4104) and writes them as one v:imagedata element. VmlWriter registers the images with the
 * encoder and hands back their references before write is called.
 */
class VmlImageData
{
    private DrawingShape shape;
    private ElementWriter writer;
    private RtfEncoder encoder;
    private int changeCount = 0;
    private byte[] primaryImage;
    private String primaryReference;
    private String secondaryReference;
    private String title;
    private String href;
    private String cropTop, cropBottom, cropLeft, cropRight;
    private String chromaKey, gain, blackLevel, gamma;
    private String grayscale, bilevel, embossColor;

    VmlImageData(DrawingShape shape, ElementWriter writer, RtfEncoder encoder)
    {
        this.shape = shape;
        this.writer = writer;
        this.encoder = encoder;
    }

    /**
     * Takes one property of the picture groups; the ids match those VmlImporter reads from the
     * attributes of v:imagedata. Ids that are not written are not counted.
     */
    void addProperty(int key, Object value)
    {
        this.changeCount++;
        switch (key)
        {
            case 4102:
                this.primaryImage = (byte[]) value;
                break;
            case 4103:
                this.title = (String) value;
                break;
            case 4104:
                this.href = (String) value;
                break;
            case 256:
                this.cropTop = OfficeFormatter.formatIntObject(value);
                break;
            case 257:
                this.cropBottom = OfficeFormatter.formatIntObject(value);
                break;
            case 258:
                this.cropLeft = OfficeFormatter.formatIntObject(value);
                break;
            case 259:
                this.cropRight = OfficeFormatter.formatIntObject(value);
                break;
            case 263:
                this.chromaKey = ColorCodec.toWordMl((ArgbColor) value);
                break;
            case 264:
                this.gain = OfficeFormatter.formatIntObject(value);
                break;
            case 265:
                this.blackLevel = OfficeFormatter.formatIntObject(value);
                break;
            case 266:
                this.gamma = OfficeFormatter.formatIntObject(value);
                break;
            case 268:
            {
                // Stored as 0x10000000 plus a BGR triple, the reverse of what VmlImporter reads.
                int bgr = ((Integer) value).intValue();
                int rgb = ((bgr & 0xFF) << 16) | (bgr & 0xFF00) | ((bgr >> 16) & 0xFF);
                this.embossColor = ColorCodec.toWordMl(new ArgbColor(0xFF000000 | rgb));
                break;
            }
            case 317:
                this.grayscale = OfficeFormatter.formatBoolObject(value);
                break;
            case 318:
                this.bilevel = OfficeFormatter.formatBoolObject(value);
                break;
            default:
                this.changeCount--;
                break;
        }
    }

    /**
     * The blip of the 4102 property.
     */
    byte[] getPrimaryImage()
    {
        return this.primaryImage;
    }

    /**
     * The picture the shape holds itself, as VmlImporter stores the bytes of the src attribute.
     */
    byte[] getSecondaryImage()
    {
        if (!(this.shape instanceof ShapeObject))
            return null;
        ShapeObject picture = (ShapeObject) this.shape;
        if (!picture.isNotDeletedType() || !picture.getTextBox().hasBytes())
            return null;
        return picture.getTextBox().getPayload();
    }

    void setPrimaryReference(String reference)
    {
        this.primaryReference = reference;
    }

    String getPrimaryReference()
    {
        return this.primaryReference;
    }

    void setSecondaryReference(String reference)
    {
        this.secondaryReference = reference;
    }

    /**
     * Writes v:imagedata when a picture property was counted or an image was registered.
     */
    void write()
    {
        if (this.changeCount <= 0 && this.primaryReference == null)
            return;
        writer.startElement("v:imagedata");
        // The reference attribute name comes from the encoder, as for v:fill.
        writer.writeNonEmptyString(encoder.getText(), this.primaryReference);
        writer.writeNonEmptyString("o:althref", this.secondaryReference);
        writer.writeNonEmptyString("o:title", this.title);
        writer.writeNonEmptyString("o:href", this.href);
        writer.writeNonEmptyString("croptop", this.cropTop);
        writer.writeNonEmptyString("cropbottom", this.cropBottom);
        writer.writeNonEmptyString("cropleft", this.cropLeft);
        writer.writeNonEmptyString("cropright", this.cropRight);
        writer.writeNonEmptyString("chromakey", this.chromaKey);
        writer.writeNonEmptyString("gain", this.gain);
        writer.writeNonEmptyString("blacklevel", this.blackLevel);
        writer.writeNonEmptyString("gamma", this.gamma);
        writer.writeNonEmptyString("grayscale", this.grayscale);
        writer.writeNonEmptyString("bilevel", this.bilevel);
        writer.writeNonEmptyString("embosscolor", this.embossColor);
        writer.endElement();
    }
}
