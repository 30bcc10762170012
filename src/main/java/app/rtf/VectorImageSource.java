package app.rtf;

/**
 * A metafile read from a package part.
 */
class VectorImageSource extends ImageSource {
    private pdf.Metafile image;

    VectorImageSource(pdf.Metafile image) {
        this.image = image;
    }

    pdf.Metafile getImage() {
        return this.image;
    }

    @Override
    boolean isVector() {
        return true;
    }

    @Override
    pdf.Dimension getSize() {
        return this.image.getSize();
    }
}
