package app.rtf;

import java.util.ArrayList;

import pdf.ByteBuffer2;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.XmlWriter;

/**
 * Builds the data store storage of a binary document: one storage for each custom XML part of the
 * document, holding the part's XML as the "Item" stream and its data store properties (item id and
 * schema references) as the "Properties" stream.
 */
final class DataStoreWriter {
    private DataStoreWriter() {
    }

    /**
     * Null when the document of the given story has no custom XML parts, so no storage is written.
     */
    static DirectoryStorage createStorage(SectionNode story) {
        if (story == null) {
            return null;
        }
        ArrayList parts = ((Document2) story.getDocument()).getCustomXmlParts();
        if (parts == null || parts.isEmpty()) {
            return null;
        }
        DirectoryStorage storage = new DirectoryStorage();
        for (int i = 0; i < parts.size(); i++) {
            BinaryPart part = (BinaryPart) parts.get(i);
            DirectoryStorage item = new DirectoryStorage();
            item.addStream("Item", new ByteBuffer2(part.getData()));
            ByteBuffer2 properties = new ByteBuffer2();
            CustomXmlPart.write(part, new XmlWriter(properties, Encoding.getUtf8(), false));
            item.addStream("Properties", properties);
            storage.addStorage(pdf.MessageFormatter.format("Item{0}", new Object[] { Integer.valueOf(i + 1) }), item);
        }
        return storage;
    }
}
