package app.rtf;

/**
 * Picture data of a package part that is not a metafile, kept with the part's content type.
 */
class RasterImageSource extends ImageSource {
    private pdf.ByteStream data;
    private String contentType;

    RasterImageSource(pdf.ByteStream data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    pdf.ByteStream getData() {
        return this.data;
    }

    String getContentType() {
        return this.contentType;
    }

    /**
     * All bytes of the part, read from its start.
     */
    byte[] getBytes() {
        this.data.seek(0);
        return pdf.StringUtil.readAll(this.data);
    }

    @Override
    boolean isVector() {
        return false;
    }

    /**
     * Pixel width and height taken from the image header.
     */
    @Override
    pdf.Dimension getSize() {
        pdf.ImageInfo info = pdf.ByteSlicer.detectInfo(getBytes());
        return new pdf.Dimension(info.getWidth(), info.getHeight());
    }
}
