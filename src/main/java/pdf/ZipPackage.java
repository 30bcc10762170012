package pdf;

import java.io.IOException;
import java.util.HashMap;

// An OPC container packaged in a ZIP container
public class ZipPackage extends OpcPackage {

    // Maps element and attribute names to indexes.
    private static final StringIndexMap TAG_NAMES = new StringIndexMap("Default", "Override", "Extension", "ContentType", "PartName");

    // Initializes a new instance of the ZipPackage class.
    public ZipPackage() {
    }

    // Initializes a new instance of the ZipPackage class from the specified stream.
    public ZipPackage(ByteStream stream) throws IOException {
        // Entries must be read before content types, because [Content_Types].xml is itself one of
        // the zip entries.
        this.load(stream);
    }

    // Reads an entry under the Default node of the [Content_Types].xml document.
    private static void readDefaultEntry(XmlCursor cursor, HashMap contentTypes) {
        // read attributes
        String contentType = null;
        String extension = null;
        while (cursor.hasMoreAttributes()) {
            // Attributes other than Extension and ContentType are ignored. A repeated extension
            // overwrites the earlier mapping.
            switch (TAG_NAMES.indexOf(cursor.getLocalName())) {
                case 2:
                    // Extension
                    extension = cursor.getText();
                    break;

                case 3:
                    // ContentType
                    contentType = cursor.getText();
                    break;
            }
        }

        // add entry to map
        if (StringUtil.hasText(contentType) && StringUtil.hasText(extension)) {
            contentTypes.put(extension, contentType);
        }
    }

    // Updates the parts contained by the package with content types previously loaded.
    private void applyContentTypes(HashMap contentTypes) {
        // apply content types to each part
        for (PackagePart part : (Iterable<PackagePart>) this.getEntryName()) {
            // Override entries, keyed by full part name, win over Default entries keyed by
            // extension. With neither, HashMap.get returns null and that null is set.
            String contentType = (String)contentTypes.get(part.getPartName());
            if (!StringUtil.hasText(contentType)) {
                contentType = (String)contentTypes.get(part.getExtension());
            }
            part.setContentType(contentType);
        }
    }

    // Loads the specified stream into the ZipPackage.
    private void load(ByteStream stream) throws IOException {
        // read zip entries
        this.readEntries(stream);

        // update content type
        this.applyContentTypes(this.readContentTypes());

        // build container index
        this.moveToNextEntry();
    }

    // Reads an entry under the Override node of the [Content_Types].xml document.
    private static void readOverrideEntry(XmlCursor cursor, HashMap contentTypes) {
        // read attributes
        String partName = null;
        String contentType = null;
        while (cursor.hasMoreAttributes()) {
            switch (TAG_NAMES.indexOf(cursor.getLocalName())) {
                case 3:
                    // ContentType
                    contentType = cursor.getText();
                    break;

                case 4:
                    // PartName
                    partName = cursor.getText();
                    break;
            }
        }

        // add entry to map
        if (StringUtil.hasText(contentType) && StringUtil.hasText(partName)) {
            // Keys are stored exactly as written in the XML. They only match parts if they start
            // with "/" like the names from toAbsolutePartName.
            contentTypes.put(partName, contentType);
        }
    }

    // Derives the zip entry name from a part name.
    private static String parentPath(String path) {
        return MessageFormatter.trimStart(path, '/');
    }

    // Reads the container from the specified stream.
    private void readEntries(ByteStream stream) throws IOException {
        // open zip archive
        ZipPackageReader reader = new ZipPackageReader(stream);

        // read all zip entries
        while (reader.moveToNextEntry()) {
            // The content type starts empty and is filled in later by applyContentTypes.
            PackagePart part = new PackagePart(toAbsolutePartName(reader.getEntryName()), "");

            // copy content and rewind
            this.getEntryName().add(part);
            reader.copyTo(part.getStream());
            // Rewinds so later readers, such as the content type parser, start at byte 0.
            part.getStream().seek(0);
        }
    }

    // Creates an absolute OPC path starting with the leading separator character.
    private static String toAbsolutePartName(String path) {
        // Example: "docProps\app.xml" becomes "/docProps/app.xml".
        return "/" + path.replace("\\", "/");
    }

    // Extracts addition types from [Content_Types].xml.
    private HashMap readContentTypes() {
        // extract all content type declarations from [Content_Types].xml
        HashMap contentTypes = new HashMap();
        PackagePart contentDeclarations = this.getRequiredPart("/[Content_Types].xml");
        XmlCursor cursor = new XmlCursor(contentDeclarations.getStream());
        while (cursor.findElement("Types")) {
            // Case numbers are positions in TAG_NAMES (0 Default, 1 Override, 2 Extension, 3
            // ContentType, 4 PartName). Reordering the names breaks every switch here.
            switch (TAG_NAMES.indexOf(cursor.getLocalName())) {
                case 0:
                    // Default
                    readDefaultEntry(cursor, contentTypes);
                    break;

                case 1:
                    // Override
                    readOverrideEntry(cursor, contentTypes);
                    break;

                default:
                    cursor.skipElement();
                    break;
            }
        }

        return contentTypes;
    }

    // Creates a binary copy of the package and streams the content to the specified output.
    @Override public void copyTo(ByteStream stream) throws IOException {
        // open zip archive
        ZipArchiveWriter writer = new ZipArchiveWriter(stream);

        // add all entries to the zip archive
        for (PackagePart part : (Iterable<PackagePart>) this.getEntryName()) {
            // Rewinds first, because an earlier read may have left the stream at its end.
            part.getStream().seek(0);
            writer.addStream(parentPath(part.getPartName()), part.getStream());
        }

        // write zip central directory and eof footer
        writer.finish();
    }
}
