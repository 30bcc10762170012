package pdf;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * The ICC profile stream that the PDF/A output intent names as its destination profile: the sRGB
 * profile, with three components.
 */
class OutputIntent extends PdfStream
{
    OutputIntent(DocumentContext document)
    {
        super(document);
        byte[] profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        writeBytes(profile, 0, profile.length);
    }

    @Override
    void beforeWrite(PdfXrefTable writer)
    {
        writer.writeNamedInt("/N", 3);
    }
}
