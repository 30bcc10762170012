package app.rtf;

/**
 * Image format codes as pdf.ByteSlicer detects them: 0 unknown, 1 EMF, 2 WMF, 3 PICT, 4 JPEG,
 * 5 PNG, 6 BMP, 7 GIF, 8 TIFF.
 */
final class ImageUtils
{
    private ImageUtils()
    {
    }

    /**
     * The format a picture is kept in by the writers: metafiles, PICT, JPEG and PNG stay as they
     * are, while the bitmap formats without a picture kind of their own (BMP, GIF, TIFF) are
     * written as PNG. Unknown codes give 0.
     */
    static int normalize(int format)
    {
        switch (format)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return format;
            case 6:
            case 7:
            case 8:
                return 5;
            default:
                return 0;
        }
    }
}
