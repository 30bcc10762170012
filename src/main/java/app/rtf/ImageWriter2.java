/*
 * Writes image references for an ODF export, either as a link to an outside location or as an
 * embedded picture file. writeImageRef passes a shape's text box to writeImageData. That method
 * stores any payload as a new numbered picture in the exporter, records its media type and path
 * among the exporter's frames, and then has writeImageLink emit the xlink attributes.
 */
package app.rtf;

import pdf.ByteSlicer;
import pdf.ListUtils;
import pdf.MessageFormatter;

class ImageWriter2 {
    private OdtExporter exporter;

    ImageWriter2(OdtExporter exporter) {
        super();
        this.exporter = exporter;
    }

    private void writeImageData(String elementName, ShapeProperties2 image) {
        String imageElement = "draw:image";
        String pathPattern = "Pictures/image{0}.{1}";
        if(!image.hasBytes()) {
            // Without bytes, only a group gets a link, resolved from its alt text against the
            // document's base URI; in every other case nothing is written.
            if(image.isGroup()) {
                this.writeImageLink(elementName, StyleNames.resolveImageUrl(image.getAltText(), this.exporter.getDocument().getBaseUri(), true));
            }
        }
        else {
            byte[] payload = image.getPayload();
            String extension = ByteSlicer.formatName(image.getCount());
            OdtExporter target = this.exporter;
            // The exporter's table-column counter serves as the picture number: at 2 it becomes 3,
            // and the path reads Pictures/image3 plus the extension.
            target.setTableColumn(target.getTableColumn() + 1);
            Object[] args = new Object[2];
            args[0] = Integer.valueOf(this.exporter.getTableColumn());
            args[1] = extension;
            String path = MessageFormatter.format(pathPattern, args);
            PictureFile part = new PictureFile(path);
            this.exporter.getFontRegistry().getEntries().addItem(part);
            if(image.hasBytes()) {
                part.getData().write(payload, 0, payload.length);
            }

            ListUtils.append(this.exporter.getFrames(), new KeyValue2(MessageFormatter.format("image/{0}", new Object[]{extension}), path));
            this.writeImageLink(elementName, path);
        }
    }

    private void writeImageLink(String elementName, String href) {
        OdfDocumentWriter writer = this.exporter.getCurrentSection();
        // A list-level image style takes the attributes on the element that is already open; any
        // other name gets its own self-closed element.
        if("text:list-level-style-image".equals(elementName)) {
            writer.writeAttribute("xlink:href", href);
            writer.writeAttribute("xlink:type", "simple");
            writer.writeAttribute("xlink:show", "embed");
            writer.writeAttribute("xlink:actuate", "onLoad");
        }
        else {
            writer.writeStartTag(elementName);
            writer.writeAttribute("xlink:href", href);
            writer.writeAttribute("xlink:type", "simple");
            writer.writeAttribute("xlink:show", "embed");
            writer.writeAttribute("xlink:actuate", "onLoad");
            writer.writeRaw("/>");
        }
    }

    void writeImageRef(String elementName, ShapeObject shape) {
        this.writeImageData(elementName, shape.getTextBox());
    }
}
