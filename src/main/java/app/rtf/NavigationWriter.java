package app.rtf;

/**
 * Writes META-INF/container.xml of an EPUB package: the one root file entry that points readers
 * at the package's OPF document.
 */
class NavigationWriter extends PackagePage {
    NavigationWriter(String fileName, ListBuilder owner) {
        super("META-INF/container.xml", fileName, owner);
    }

    void write() {
        startDocument();
        startElement("container");
        writeAttribute("version", "1.0");
        writeAttribute("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
        startElement("rootfiles");
        startElement("rootfile");
        writeAttribute("full-path", getOpfPath());
        writeAttribute("media-type", "application/oebps-package+xml");
        endElement();
        endElement();
        endElement();
        endDocument();
    }
}
