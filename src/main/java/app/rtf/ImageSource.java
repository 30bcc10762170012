package app.rtf;

/**
 * An image read from a package part by PackageReader.readImage: either vector data
 * (VectorImageSource) or raster bytes together with their content type (RasterImageSource).
 */
public abstract class ImageSource {
}
