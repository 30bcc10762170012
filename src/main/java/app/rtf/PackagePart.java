/*
 * Opens a word-processing package for a Document2, picking the package reader by the document's
 * compatibility mode. readPackage reads core, custom and extended properties first, then the main
 * document part reached through the officeDocument relationship, then signatures into the
 * document's signature list. detectKind and hasDocumentRelationship are static probes over a
 * content-types or relationships XML stream. They look up element names, content types and
 * relationship types by position in one shared string table.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class PackagePart {
    /**
     * Returns 20 to 23 for the first Default or Override element whose content type is table entry
     * 2 to 5; other elements are skipped, and 255 means none matched.
     */
    static int detectKind(pdf.ByteStream stream) {
        pdf.XmlCursor reader = new pdf.XmlCursor(stream);
        while (reader.findElement("Types")) {
            int elementKind = KNOWN_CONTENT_TYPES.indexOf(reader.getLocalName());
            if (elementKind != 0 && elementKind != 1) {
                reader.skipElement();
            } else {
                String contentType = reader.getAttribute("ContentType", "");
                int typeKind = KNOWN_CONTENT_TYPES.indexOf(contentType);
                if (typeKind == 2) {
                    return 20;
                } else if (typeKind == 3) {
                    return 21;
                } else if (typeKind == 4) {
                    return 22;
                } else if (typeKind == 5) {
                    return 23;
                }
            }
        }
        return 255;
    }

    static boolean hasDocumentRelationship(pdf.ByteStream stream) {
        pdf.XmlCursor reader = new pdf.XmlCursor(stream);
        // Only Relationship elements (entry 6) are inspected; a Type equal to the
        // digital-signature origin (entry 7) gives true.
        while (reader.findElement("Relationships")) {
            if (KNOWN_CONTENT_TYPES.indexOf(reader.getLocalName()) != 6) {
                reader.skipElement();
            } else {
                String type = reader.getAttribute("Type", "");
                if (KNOWN_CONTENT_TYPES.indexOf(type) == 7) {
                    return true;
                }
            }
        }
        return false;
    }

    PackagePart(pdf.ByteStream stream, Document2 document, Visitor sharedContext) throws IOException {
        pdf.OpcPackage opcPackage;
        // Mode 24 reads through OoxmlPackageWriter; any other mode reads through ZipPackage.
        if (document.getCompatibilityMode() == 24) {
            opcPackage = new pdf.OoxmlPackageWriter(stream);
        } else {
            opcPackage = new pdf.ZipPackage(stream);
        }
        partReader = opcPackage;
        options = document;
        this.sharedContext = sharedContext;
        setUp();
    }

    private void readMainDocument() throws IOException, ParserConfigurationException, SAXException {
        // The main part is looked up from the package root, with no source part, through the
        // officeDocument relationship.
        pdf.PackagePart mainPart = partReader.getRequiredRelatedPart((pdf.PackagePart) null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        MainDocumentPart reader = new MainDocumentPart(partReader, mainPart, options, sharedContext);
        reader.read();
    }

    RelationshipReader findPart(String relationshipType) {
        pdf.PackagePart part = partReader.getRelatedPart((pdf.PackagePart) null, relationshipType);
        // A missing part gives null rather than a reader.
        return part == null ? null : new RelationshipReader(part);
    }

    void setUp() {
    }

    Document2 getOptions() {
        return options;
    }

    void readPackage() throws IOException, ParserConfigurationException, SAXException {
        CorePropertiesReader.readCoreProperties(this);
        CustomPropertiesReader.readCustomProperties(this);
        ExtendedPropsReader.readExtendedProps(this);
        readMainDocument();
        SignatureReader.read(partReader.getEntryName(), partReader, options.getSignatures());
    }
    private static final pdf.StringIndexMap KNOWN_CONTENT_TYPES;

    static {
        // Positions matter: 0-1 are the content-types element names, 2-5 the accepted main content
        // types, 6 the relationship element and 7 the signature-origin type, and the probes above
        // test these indexes.
        pdf.StringIndexMap switchTable = new pdf.StringIndexMap("Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml", "Relationship", "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        KNOWN_CONTENT_TYPES = switchTable;
    }

    private Document2 options;
    private pdf.OpcPackage partReader;
    private Visitor sharedContext;
}
