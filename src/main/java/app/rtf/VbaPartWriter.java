/*
 * Adds the binary project part and its optional companion parts to a DOCX package when the
 * document's hasNumbering check holds. writeVbaProject first creates vbaProject.bin from the main
 * part and writes the getNumbering storage into it. The next two steps attach parts to that
 * project part: a signature part built from the getCustomXml bytes, and a vbaData.xml part listing
 * document event flags and macro entries. Inside vbaData.xml the event and macro blocks are each
 * skipped when empty, and the whole part is skipped when both are.
 */
package app.rtf;

import java.io.IOException;
import pdf.PackagePart;
import pdf.StorageWriter;

class VbaPartWriter {
    private static void writeFlag(int currentPage, int webXmlEvent, String eventTag, ElementWriter writer) {
        // An empty tag is written only when the flag bit is set in the mask; for example, a mask
        // of 3 yields eventDocNew and eventDocOpen.
        if ((currentPage & webXmlEvent) != 0) {
            writer.writeEmptyTag(eventTag);
        }
    }

    private static boolean hasDocEvents(Document2 format) {
        return format.getCurrentPage() != 0;
    }

    private static void writeDocEvents(Document2 format, ElementWriter writer) {
        if (!hasDocEvents(format)) {
            return;
        }
        writer.startElement("wne:docEvents");
        // Bits 64 and 128 are not tested, so they never produce a tag.
        int currentPage = format.getCurrentPage();
        writeFlag(currentPage, 1, "wne:eventDocNew", writer);
        writeFlag(currentPage, 2, "wne:eventDocOpen", writer);
        writeFlag(currentPage, 4, "wne:eventDocClose", writer);
        writeFlag(currentPage, 8, "wne:eventDocSync", writer);
        writeFlag(currentPage, 16, "wne:eventDocXmlAfterInsert", writer);
        writeFlag(currentPage, 32, "wne:eventDocXmlBeforeDelete", writer);
        writeFlag(currentPage, 256, "wne:eventDocContentControlAfterInsert", writer);
        writeFlag(currentPage, 512, "wne:eventDocContentControlBeforeDelete", writer);
        writeFlag(currentPage, 1024, "wne:eventDocContentControlOnExit", writer);
        writeFlag(currentPage, 2048, "wne:eventDocContentControlOnEnter", writer);
        writeFlag(currentPage, 4096, "wne:eventDocStoreUpdate", writer);
        writeFlag(currentPage, 8192, "wne:eventDocContentControlContentUpdate", writer);
        writeFlag(currentPage, 16384, "wne:eventDocBuildingBlockAfterInsert", writer);
        writer.endElement();
    }

    private static boolean hasMacros(Document2 format) {
        // A null or empty list counts as having no macros.
        return (format.getRevisions() == null || format.getRevisions().size() <= 0) ? false : true;
    }

    private static void writeMacros(Document2 format, ElementWriter writer) {
        if (!hasMacros(format)) {
            return;
        }
        Iterable<String> macros = format.getRevisions();
        writer.startElement("wne:mcds");
        for (String macro : macros) {
            writer.startElement("wne:mcd");
            // Each name yields one wne:mcd whose macroName is the upper-cased name, with fixed
            // bEncrypt and cmg values.
            writer.writeNonEmptyString("wne:macroName", macro.toUpperCase());
            writer.writeNonEmptyString("wne:name", macro);
            writer.writeNonEmptyString("wne:bEncrypt", "00");
            writer.writeNonEmptyString("wne:cmg", "56");
            writer.endElement();
        }
        writer.endElement();
    }

    static void writeVbaProject(MainDocumentWriter writer) throws IOException {
        if (!writer.getFormat().hasNumbering()) {
            return;
        }
        PackagePart vbaProjectPart = addVbaProjectPart(writer);
        writeVbaSignature(writer, vbaProjectPart);
        writeVbaData(writer, vbaProjectPart);
    }

    private static void writeVbaSignature(MainDocumentWriter writer, PackagePart vbaProjectPart) {
        Document2 format = writer.getFormat();
        if (format.getCustomXml() == null) {
            return;
        }
        // The first 8 bytes of the array are not copied into the signature part, so a 20-byte
        // array writes 12 bytes starting at offset 8.
        writer.getPartWriter().createRelationship(vbaProjectPart, "vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature", "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature").getStream().write(format.getCustomXml(), 8, format.getCustomXml().length - 8);
    }

    private static PackagePart addVbaProjectPart(MainDocumentWriter writer) throws IOException {
        PackagePart vbaProjectPart = writer.getPartWriter().createRelationship(writer.getMainPart(), "vbaProject.bin", "application/vnd.ms-office.vbaProject", "http://schemas.microsoft.com/office/2006/relationships/vbaProject");
        // The project part must exist before the signature and vbaData steps, because both attach
        // their relationships to it.
        new StorageWriter(writer.getFormat().getNumbering()).write(vbaProjectPart.getStream());
        return vbaProjectPart;
    }

    private static void writeVbaData(MainDocumentWriter writer, PackagePart vbaProjectPart) {
        Document2 format = writer.getFormat();
        if (!hasDocEvents(format) && !hasMacros(format)) {
            return;
        }
        // openPart fills this one-element array with the new relationship id.
        String[] relationshipId = {null};
        DocxElementWriter vbaDataWriter = writer.openPart(vbaProjectPart, "vbaData.xml", "application/vnd.ms-word.vbaData+xml", "http://schemas.microsoft.com/office/2006/relationships/wordVbaData", relationshipId);
        String rel = relationshipId[0];
        vbaDataWriter.startElement("wne:vbaSuppData");
        writeDocEvents(writer.getFormat(), vbaDataWriter);
        writeMacros(writer.getFormat(), vbaDataWriter);
        vbaDataWriter.endDocument();
    }
}
