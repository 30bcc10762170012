package app.rtf;

import pdf.BinaryWriter;

/**
 * The part of the file information that covers the shapes a binary document keeps outside its
 * stories. The document's loose shapes (its picture bullets) are written into the main text, inside
 * the "_PictureBullets" bookmark, so here they only mark the file as one with pictures. A frame set
 * has no table of its own in the binary format this writer produces: its entries in the file
 * information stay empty, and the frame set is kept by the formats that write web settings.
 */
final class ShapeTable {
    private ShapeTable() {
    }

    static void write(FileInformationBlock fib, BinaryWriter writer, DocumentRoot shapes, PageProps frameset) {
        if (shapes != null && shapes.size() > 0) {
            fib.hasPictures = true;
        }
    }
}
