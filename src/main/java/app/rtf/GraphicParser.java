/*
 * Builds a picture shape from a drawing's graphic markup. parse serialises the context's DOM
 * document into a byte buffer, rewinds it and rereads it with RtfReader. It then walks graphic,
 * then graphicData, then pic, skipping every other child. For a pic it creates a ShapeObject of
 * shape type 75 and lets PictureParser fill it. If no pic is found, result stays null and null is
 * returned.
 */
package app.rtf;

import javax.xml.transform.TransformerException;
import pdf.ByteBuffer2;
import pdf.StringIndexMap;
import pdf.DomUtils;

class GraphicParser {
    private static final StringIndexMap GRAPHIC_DATA_ATTRS = new StringIndexMap(
            "graphicData", "uri", "pic", "chart", "relIds", "lockedCanvas");
    private PictureDrawing context;
    private RtfReader reader;
    private ShapeObject result;

    private void parseGraphicData() {
        // Consumes the attributes of graphicData. The looked-up indexes are discarded.
        while (this.reader.hasMoreAttributes()) {
            GRAPHIC_DATA_ATTRS.indexOf(this.reader.getLocalName());
        }
        while (this.reader.findElement("graphicData")) {
            int any = GRAPHIC_DATA_ATTRS.indexOf(this.reader.getLocalName());
            // Index 2 is "pic". A later pic replaces an earlier result, so the last one wins.
            if (any != 2) {
                this.reader.skipElement();
            } else {
                StyleDefaults p = this.context.getProperties2();
                this.result = new ShapeObject(this.context.getCharProps());
                this.result.setPropertySet(p);
                this.result.setShapeType(75);
                new PictureParser(this.context.createDrawing(), this.reader).readPicture(this.result);
            }
        }
    }

    private void parseGraphic() {
        while (this.reader.findElement("graphic")) {
            int any = GRAPHIC_DATA_ATTRS.indexOf(this.reader.getLocalName());
            // Index 0 is "graphicData".
            if (any != 0) {
                this.reader.skipElement();
            } else {
                parseGraphicData();
            }
        }
    }

    ShapeObject parse(PictureDrawing context) throws TransformerException {
        this.context = context;
        // Reset so a parse that finds no pic does not return the previous call's shape.
        this.result = null;
        ByteBuffer2 buffer = new ByteBuffer2();
        DomUtils.writeDocument(this.context.getDocument4(), buffer);
        // The buffer was just written, so it must be rewound before reading or the reader would
        // start at its end.
        buffer.seek(0);
        this.reader = new RtfReader(buffer);
        parseGraphic();
        DrawingShape c = this.result;
        if (c != null) {
            // A clone is used, so later edits to the shape's format do not reach the drawing's run
            // properties.
            c.setFormatProperties((FormatProperties) this.context.getRunProps().cloneAttrs());
        }
        return this.result;
    }
}
