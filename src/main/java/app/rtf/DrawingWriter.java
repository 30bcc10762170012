/*
 * Writes one picture drawing as a WordprocessingML w:drawing element through the current writer of
 * a PartContext. writeDrawing first turns each of the drawing's relation entries into a
 * relationship id. Embed, blip, link and hyperlink values are resolved by the PartContext, while
 * chart, chart-shape and diagram XML is written out as new package parts, recursively for their
 * own relations, and embedded workbooks become package parts too. The reused AnchorProperties are
 * then loaded, and either wp:inline or wp:anchor is emitted with position, extent, effect extent,
 * wrap, docPr and frame-lock children ahead of the stored graphic node. The PartContext writer
 * stack decides which part owns each new relationship, so pushes and pops must stay balanced.
 */
package app.rtf;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import pdf.DomUtils;
import pdf.MessageFormatter;
import pdf.PackagePart;
import pdf.StringIndexMap;
import pdf.Angles;
import pdf.ValueFormats;

class DrawingWriter
{
    /**
     * Attribute local names looked up by position: 0 embed, 1 blip, 2 link, 3 id, 4 dm, 5 lo, 6
     * qs, 7 cs, 8 relId, 9 to 11 the hyperlink element names, 12 chart, 13 externalData, 14
     * userShapes. writeParts switches on these positions, so reordering the list changes which
     * branch each name takes.
     */
    private static final StringIndexMap relIdAttributes = new StringIndexMap(
        "embed", "blip", "link", "id", "dm", "lo", "qs", "cs", "relId",
        "hlinkHover", "hlinkClick", "hlinkMouseOver", "chart", "externalData",
        "userShapes", "contentPart"
    );

    private PictureDrawing document;
    private PartContext writer;
    /**
     * Reused for every drawing. writeDrawing resets it before loading, so values from an earlier
     * drawing do not carry over.
     */
    private AnchorProperties drawingProps = new AnchorProperties();

    /**
     * A non-zero horizontal alignment is written as wp:align and takes precedence over any offset.
     * Otherwise the offset is converted to EMUs for wp:posOffset, and a missing offset writes 0.
     */
    private void writePositionH()
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.startElement("wp:positionH");
        xml.writeAttribute("relativeFrom", OptionTables.horizontalRelativeName(this.drawingProps.horizontalRelative));

        String text;
        String name;
        Object align = this.drawingProps.horizontalAlign;
        if (align != null && (Integer) align != 0)
        {
            text = OptionTables.horizontalAlignName(this.drawingProps.horizontalAlign);
            name = "wp:align";
        }
        else
        {
            Object offset = this.drawingProps.horizontalOffset;
            text = ValueFormats.formatInt(offset != null ? Angles.toEmuFromPoints12700((Double) offset) : 0);
            name = "wp:posOffset";
        }
        xml.writeElement(name, text);
        xml.endElement();
    }

    private void writeStartPoint(Position position)
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        PositionWriter.writePosition("wp:start", position.getHorizontal().getLevel(),
                position.getVertical().getLevel(), xml);
    }

    /**
     * When flag is set, the value is a string that oleRelId turns into an id. Otherwise the byte
     * array becomes a new spreadsheet package part whose name carries the next index for the
     * package relationship type. The attribute receives the new relationship id, and the bytes are
     * written to the part's stream.
     */
    private void writeEmbedding(AttrEntry aball)
    {
        PackagePart part;
        if (aball.flag)
        {
            aball.attr.setValue(this.writer.oleRelId( (String) aball.value));
        }
        else
        {
            String partName = MessageFormatter.format(
                    "/word/embeddings/Microsoft_Office_Excel_Worksheet{0}.xlsx",
                    new Object[] { this.writer.getPartIndex(
                            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package") });
            // A one-element array used as an out parameter; slot 0 is read back after the call for
            // the new relationship id.
            String[] ids = new String[] { null };
            part = this.writer.getPartWriter().createRelationship(
                    this.writer.getCurrentWriter().getPart(), partName,
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package", ids);
            String id2 = ids[0];
            aball.attr.setValue(id2);
            byte[] data = (byte[]) aball.value;
            part.getStream().write(data, 0, data.length);
        }
    }

    /**
     * Opens a part related to parentPart and sets the attribute to its id. The new part's writer
     * is current while the entry's nested relations are handled, so relationships they create
     * belong to the new part. The DOM document is serialized into the part after that writer is
     * popped.
     */
    private void writePart(AttrEntry aball, PackagePart parentPart, String fileName, String contentType,
            String relationType) throws Exception
    {
        String[] ids;
        String id;
        DocxElementWriter xml;

        ids = new String[] { null };
        xml = this.writer.openPart(parentPart, fileName, contentType, relationType, ids);
        id = ids[0];
        aball.attr.setValue(id);
        this.writer.pushWriter(xml);
        this.writeParts(aball.owner);
        this.writer.popWriter();
        Document doc = (Document) aball.value;
        DomUtils.writeDocument(doc, xml.getPart().getStream());
    }

    /**
     * The part index for the relation type fills the {0} placeholder in the name pattern. For
     * example, index 2 turns /word/charts/chart{0}.xml into /word/charts/chart2.xml.
     */
    private void writeRelatedPart(AttrEntry aball, String partName, String contentType, String relationType)
            throws Exception
    {
        PackagePart drawingPart;
        DocxElementWriter xml;
        String fileName = MessageFormatter.format(partName,
                new Object[] { this.writer.getPartIndex(relationType) });
        // Diagram drawings belong to the part one level up from the current one.
        if ("application/vnd.ms-office.drawingml.diagramDrawing+xml".equals(contentType))
        {
            // Pops the current writer only to read the part beneath it, then pushes the same
            // writer back, leaving the stack as it was.
            xml = this.writer.getCurrentWriter();
            this.writer.popWriter();
            drawingPart = this.writer.getCurrentWriter().getPart();
            this.writer.pushWriter(xml);
        }
        else
        {
            drawingPart = this.writer.getCurrentWriter().getPart();
        }
        this.writePart(aball, drawingPart, fileName, contentType, relationType);
    }

    /**
     * Each entry is resolved by its attribute's local name: embed and blip take encoded bytes,
     * link takes an escaped string, and an id attribute is interpreted by its owner element's
     * name. Branches that continue are finished in place, while those that break write a related
     * XML part. Any other name throws IllegalStateException.
     */
    private void writeParts(ElementList3 aball) throws Exception
    {
        for (AttrEntry entry : (Iterable<AttrEntry>) aball)
        {
            String partName;
            String contentType;
            String relName;

            switch (relIdAttributes.indexOf(entry.attr.getLocalName()))
            {
                case 0:
                case 1:
                    entry.attr.setValue(this.writer.encodeBytes((byte[]) entry.value));
                    continue;
                case 2:
                    entry.attr.setValue(this.writer.escape((String) entry.value));
                    continue;
                case 3:
                    // The owner element of an id attribute decides: the three hyperlink elements
                    // get hyperlink relationship ids, chart and userShapes write chart parts, and
                    // externalData embeds a workbook.
                    switch (relIdAttributes.indexOf(entry.attr.getOwnerElement().getLocalName()))
                    {
                        case 9:
                        case 10:
                        case 11:
                            entry.attr.setValue(this.writer.hyperlinkRelId((String) entry.value));
                            continue;
                        case 12:
                            partName = "/word/charts/chart{0}.xml";
                            contentType = "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
                            relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
                            break;
                        case 13:
                            writeEmbedding(entry);
                            continue;
                        case 14:
                            partName = "/word/drawings/drawing{0}.xml";
                            contentType = "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
                            relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
                            break;
                        default:
                            throw new IllegalStateException("Unexpected parent of the id attribute.");
                    }
                    break;
                case 4:
                    partName = "/word/diagrams/data{0}.xml";
                    contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
                    relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
                    break;
                case 5:
                    partName = "/word/diagrams/layout{0}.xml";
                    contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml";
                    relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout";
                    break;
                case 6:
                    partName = "/word/diagrams/quickStyle{0}.xml";
                    contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml";
                    relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle";
                    break;
                case 7:
                    partName = "/word/diagrams/colors{0}.xml";
                    contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml";
                    relName = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors";
                    break;
                case 8:
                    partName = "/word/diagrams/drawing{0}.xml";
                    contentType = "application/vnd.ms-office.drawingml.diagramDrawing+xml";
                    relName = "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
                    break;
                default:
                    throw new IllegalStateException("Unexpected attribute name.");
            }
            writeRelatedPart(entry, partName, contentType, relName);
        }
    }

    /**
     * Applies the same rule as writePositionH to the vertical axis: a non-zero alignment wins,
     * otherwise the offset is written, or 0 when it is missing.
     */
    private void writePositionV()
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.startElement("wp:positionV");
        xml.writeAttribute("relativeFrom",
                OptionTables.verticalRelativeName(this.drawingProps.verticalRelative));

        String text;
        String name;
        Object align = this.drawingProps.verticalAlign;
        if (align != null && (Integer) align != 0)
        {
            text = OptionTables.verticalAlignName(this.drawingProps.verticalAlign);
            name = "wp:align";
        }
        else
        {
            Object offset = this.drawingProps.verticalOffset;
            text = ValueFormats.formatInt(offset != null ? Angles.toEmuFromPoints12700((Double) offset) : 0);
            name = "wp:posOffset";
        }
        xml.writeElement(name, text);
        xml.endElement();
    }

    private void writeLineTo(Position position)
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        PositionWriter.writePosition("wp:lineTo", position.getHorizontal().getLevel(),
                position.getVertical().getLevel(), xml);
    }

    /**
     * A missing wrap type means 3, which is written as an empty wp:wrapNone and returns early.
     * Types 5 and 4 open through and tight wrapping with a polygon, 2 opens square wrapping and 1
     * top-and-bottom wrapping. Type 0 and any other value write nothing.
     */
    private void writeWrap()
    {
        DocxElementWriter xml;
        Object type;

        xml = this.writer.getCurrentWriter();
        type = this.drawingProps.wrapType;
        int mode = type != null ? (Integer) type : 3;
        switch (mode)
        {
            case 5:
                xml.startElement("wp:wrapThrough");
                this.writeWrapText();
                this.writeWrapPolygon();
                break;
            case 4:
                xml.startElement("wp:wrapTight");
                this.writeWrapText();
                this.writeWrapPolygon();
                break;
            case 3:
                xml.writeEmptyTag("wp:wrapNone");
                return;
            case 2:
                xml.startElement("wp:wrapSquare");
                this.writeWrapText();
                break;
            case 1:
                xml.startElement("wp:wrapTopAndBottom");
                break;
            case 0:
                break;
            default:
                return;
        }
        // Only modes 1, 2, 4 and 5 reach this point with an element open, so 0 must be excluded to
        // keep start and end elements balanced.
        if (0 != mode)
        {
            xml.endElement();
        }
    }

    /**
     * Adds wrapText to the element just started, so it must run before any child is written, as
     * writeWrap does ahead of writeWrapPolygon.
     */
    private void writeWrapText()
    {
        ElementWriter xml = this.writer.getCurrentWriter();
        Object side = this.drawingProps.wrapSide;
        if (side != null)
        {
            xml.writeAttribute("wrapText", OptionTables.wrapSideName((Integer) side));
        }
    }

    /**
     * Stored points are written as a closed path: the first point as wp:start, the rest as
     * wp:lineTo, then the first point again. For example, points A, B, C give start A, lineTo B,
     * lineTo C, lineTo A.
     */
    private void writeWrapPolygon()
    {
        AnchorProperties props;
        DocxElementWriter xml;
        Object pos;

        xml = this.writer.getCurrentWriter();
        xml.startElement("wp:wrapPolygon");
        props = this.drawingProps;
        xml.writeAttribute("edited", props.polygonEdited);
        pos = props.wrapPoints;
        if (pos != null)
        {
            Position[] positions = (Position[]) pos;
            this.writeStartPoint(positions[0]);
            for (int i = 1; i < positions.length; i++)
            {
                this.writeLineTo(positions[i]);
            }
            this.writeLineTo(positions[0]);
        }
        else
        {
            // No stored wrap points: write a default polygon.
            PositionWriter.writePosition("wp:start", -389, 0, xml);
            PositionWriter.writePosition("wp:lineTo", -389, 21340, xml);
            PositionWriter.writePosition("wp:lineTo", 21795, 21340, xml);
            PositionWriter.writePosition("wp:lineTo", 21795, 0, xml);
            PositionWriter.writePosition("wp:lineTo", -389, 0, xml);
        }
        xml.endElement();
    }

    /**
     * Writes id with default 0 and name as an empty string when absent, then description and
     * hidden. The click hyperlink is nested inside docPr before docPr is closed.
     */
    private void writeDocPr()
    {
        AnchorProperties props;
        DocxElementWriter xml;
        Object prop;

        xml = this.writer.getCurrentWriter();
        xml.startElement("wp:docPr");
        props = this.drawingProps;
        xml.writeValueOrDefault("id", props.docId, (Object) 0);
        prop = props.name;
        xml.writeAttribute("name", prop != null ? (String) prop : "");
        xml.writeAttribute("descr", props.description);
        xml.writeAttribute("hidden", props.hidden);
        this.writeHyperlink();
        xml.endElement();
    }

    /**
     * Skipped entirely when there is no hyperlink id. Otherwise it declares the DrawingML
     * namespace on the element itself and resolves the id through the part context.
     */
    private void writeHyperlink()
    {
        AnchorProperties props;
        DocxElementWriter xml;

        props = this.drawingProps;
        if (props.hyperlinkId == null) { return; }
        xml = this.writer.getCurrentWriter();
        xml.startElement("a:hlinkClick");
        xml.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        xml.writeAttribute("r:id", this.writer.hyperlinkRelId((String) props.hyperlinkId));
        xml.writeAttribute("tgtFrame", props.targetFrame);
        xml.writeAttribute("tooltip", props.tooltip);
        xml.endElement();
    }

    private void writeExtent()
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        PositionWriter.writeCenter("wp:extent",
                Angles.toEmuFromPoints12700((Double) this.drawingProps.width),
                Angles.toEmuFromPoints12700((Double) this.drawingProps.height), xml);
    }

    /**
     * Omitted when all four sides are null. Once any side is set, each missing side is given 0 as
     * its default.
     */
    private void writeEffectExtent()
    {
        AnchorProperties props = this.drawingProps;
        if (props.effectLeft == null && props.effectTop == null && props.effectRight == null
                && props.effectBottom == null)
        {
            return;
        }
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.startElement("wp:effectExtent");
        xml.writeValueOrDefault("l", (Object) this.drawingProps.effectLeft, (Object) 0);
        xml.writeValueOrDefault("t", (Object) this.drawingProps.effectTop, (Object) 0);
        xml.writeValueOrDefault("r", (Object) this.drawingProps.effectRight, (Object) 0);
        xml.writeValueOrDefault("b", (Object) this.drawingProps.effectBottom, (Object) 0);
        xml.endElement();
    }

    private void writeCNvGraphicFramePr()
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.startElement("wp:cNvGraphicFramePr");
        this.writeGraphicFrameLocks();
        xml.endElement();
    }

    /**
     * Writes nothing when all six lock settings are null, which leaves wp:cNvGraphicFramePr empty.
     * Otherwise each lock is passed to writeAttribute under its own attribute name.
     */
    private void writeGraphicFrameLocks()
    {
        AnchorProperties props;
        DocxElementWriter xml;

        props = this.drawingProps;
        if (props.noChangeAspect == null && props.noGroup == null && props.noMove == null
                && props.noSelect == null && props.noDrilldown == null && props.noResize == null)
        {
            return;
        }
        xml = this.writer.getCurrentWriter();
        xml.startElement("a:graphicFrameLocks");
        xml.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");

        props = this.drawingProps;
        xml.writeAttribute("noChangeAspect", props.noChangeAspect);
        xml.writeAttribute("noGrp", props.noGroup);
        xml.writeAttribute("noMove", props.noMove);
        xml.writeAttribute("noSelect", props.noSelect);
        xml.writeAttribute("noDrilldown", props.noDrilldown);
        xml.writeAttribute("noResize", props.noResize);
        xml.endElement();
    }

    /**
     * Copies the drawing's stored node into the output unchanged; a TransformerException from that
     * step propagates.
     */
    private void writeToDocument() throws TransformerException
    {
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.writeNode(this.document.getDocument4());
    }

    void writeDrawing(PictureDrawing docConv, PartContext item) throws Exception
    {
        this.document = docConv;
        this.writer = item;
        // Relation entries are resolved before any drawing markup starts, while the caller's
        // writer is current, so their parts relate to the caller's part.
        this.writeParts(this.document.getRelations());
        DocxElementWriter xml = this.writer.getCurrentWriter();
        xml.startElement("w:drawing");
        this.drawingProps.reset();
        this.drawingProps.load(this.document.getProperties2());

        // When isNone is true the drawing is placed inline; any other placement writes wp:anchor.
        xml.startElement(this.document.getProperties2().isNone() ? "wp:inline" : "wp:anchor");

        xml.writeAttribute("distT", this.drawingProps.distTop);
        xml.writeAttribute("distB", this.drawingProps.distBottom);
        xml.writeAttribute("distL", this.drawingProps.distLeft);
        xml.writeAttribute("distR", this.drawingProps.distRight);

        // Only anchors write simple positioning off, stacking and layout flags, a zero
        // wp:simplePos, and horizontal and vertical positions before the shared children.
        if (!docConv.getProperties2().isNone())
        {
            xml.writeOnOffAttribute("simplePos", false);
            xml.writeAttribute("relativeHeight", this.drawingProps.relativeHeight);
            xml.writeValueOrDefault("behindDoc", this.drawingProps.behindDoc, (Object) false);
            xml.writeValueOrDefault("locked", this.drawingProps.locked, (Object) false);
            xml.writeValueOrDefault("layoutInCell", this.drawingProps.layoutInCell, (Object) true);
            xml.writeValueOrDefault("allowOverlap", this.drawingProps.allowOverlap, (Object) true);
            xml.writeAttribute("hidden", this.drawingProps.hidden);
            PositionWriter.writePosition("wp:simplePos", 0, 0, xml);
            this.writePositionH();
            this.writePositionV();
        }
        // The shared children follow in this fixed order. The two endElement calls then close the
        // inline or anchor element and w:drawing.
        this.writeExtent();
        this.writeEffectExtent();
        this.writeWrap();
        this.writeDocPr();
        this.writeCNvGraphicFramePr();
        this.writeToDocument();
        xml.endElement();
        xml.endElement();
    }
}
