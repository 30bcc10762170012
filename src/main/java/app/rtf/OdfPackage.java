package app.rtf;

import java.io.IOException;

import pdf.ByteStream;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.ZipArchiveWriter;
import pdf.ZipPackageReader;

class OdfPackage {

    // Represents a package entry collection cache.
    private ItemMap entries = new ItemMap();

    // init
    public OdfPackage() {
        super();
    }

    // init with the provided stream
    public OdfPackage(ByteStream stream)
        throws IOException {
        this.readPackage(stream);
    }

    // Read the package
    private void readPackage(ByteStream stream)
        throws IOException {
        // Extract all file entries from the ODF package.
        ZipPackageReader reader =
            new ZipPackageReader(stream);

        while (reader.moveToNextEntry()) {
            // Entry names are stored with a leading slash, so lookups use paths such as
            // "/settings.xml".
            PictureFile part = new PictureFile(toRootPath(reader.getEntryName()));

            entries.addItem(part);

            // Copy the entry data into the part stream.
            reader.copyTo(part.getData());
            // Rewinds so readers of the part start at its first byte.
            part.getData().seek((long) 0);
        }
    }

    // Trim '/' characters from the provided path.
    private static String stripSlashes(String path) {
        return MessageFormatter.trim(path, '/');
    }

    // Convert the provided path to a path that has a start slash.
    static String toRootPath(String path) {
        return "/" + path;
    }

    // Get a specific item by its name
    public PictureFile getItem(String name) {
        return this.entries.getItem(name);
    }

    // RETURN all the items
    public ItemMap getEntries() {
        return this.entries;
    }

    // Write out the package
    public void writePackage(ByteStream stream, String mimeType)
        throws IOException {
        // Write out the content into the ODT stream.
        ZipArchiveWriter writer = new ZipArchiveWriter(stream);

        // write out the mime type.
        writer.addStoredEntry("mimetype",
            Encoding.getAscii().getBytes(mimeType));

        // Parts follow the mimetype entry. OpenDocument requires that entry to be first and
        // uncompressed.
        for (PictureFile part : (Iterable<PictureFile>) this.entries) {
            // Rewinds each stream before copying, because earlier reads may have moved its
            // position.
            part.getData().seek((long) 0);
            if ("mimetype".equals(stripSlashes(part.getName()))) {
                continue;
            }
            // Slashes are trimmed from both ends for the archive name, so "/content.xml" becomes
            // "content.xml".
            writer.addStream(stripSlashes(part.getName()),
                part.getData());
        }

        writer.finish();
    }
}
