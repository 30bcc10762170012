/*
 * Writes a link annotation dictionary for a hotspot rectangle, either as an internal destination
 * or as a URI action. For destination links, apply must be used so that resolveDestination looks
 * up the target before write. Calling write alone emits no /Dest entry.
 */
package pdf;

import java.util.Map;

class LinkAnnotation extends PdfObject implements ValueApplier {
    private XyzDestination destination;
    private Rectangle2 rect = Rectangle2.ORIGIN_RECT;
    private String uri;
    private boolean hasDestination;

    LinkAnnotation(DocumentContext document, Rectangle2 hotspot, String hotspotUri, boolean uriIsDestination) {
        super(document);
        this.rect = hotspot;
        this.uri = hotspotUri;
        this.hasDestination = uriIsDestination;
    }

    /**
     * Tries the uri as given, then with a leading "#", so "top" matches a map key of either "top"
     * or "#top". When neither key is present, no /Dest is written.
     */
    private void resolveDestination(Map destMap) {
        if (this.hasDestination) {
            this.destination = (XyzDestination)destMap.get(this.uri);
            if (this.destination == null) {
                this.destination = (XyzDestination)destMap.get("#" + this.uri);
            }
        }
    }

    @Override
    public void write(PdfXrefTable writer) {
        writer.beginObject(this);
        writer.beginDict();
        writer.writeKeyValue("/Type", "/Annot");
        writer.writeKeyValue("/Subtype", "/Link");
        // The document flag chooses between writing /F 28 and writing a /BS border of width 0;
        // exactly one of the two appears.
        if (this.document.isEnabled()) {
            writer.writeNamedInt("/F", 28);
        }
        writer.writeNamedRect("/Rect", this.rect);
        if (!this.document.isEnabled()) {
            writer.writeKeyValue("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (this.hasDestination) {
            if (this.destination != null) {
                writer.writeRaw("/Dest");
                this.destination.write(writer);
            }
        } else {
            writer.writeRaw("/A");
            writer.beginDict();
            writer.writeKeyValue("/Type", "/Action");
            writer.writeKeyValue("/S", "/URI");
            writer.writeNamedString("/URI", this.uri, true);
            writer.endDict();
        }
        writer.endDict();
        writer.endObject();
    }

    @Override
    public void apply(PdfXrefTable writer, Map context) {
        this.resolveDestination(context);
        this.write(writer);
    }
}
