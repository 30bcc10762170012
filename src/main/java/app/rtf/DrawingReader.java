/*
 * Turns one drawing element, read through the package's RtfReader, into a PictureDrawing and a
 * StyleDefaults of integer-keyed layout values. readDrawing walks the drawing's anchor and inline
 * children, and readAnchor reads each one's attributes before handing its children to
 * readNextElement. readNextElement sends each child to a reader for position, extent, distances,
 * wrapping or document properties, and all of them write to one shared sink. The graphic child is
 * parsed again as a DOM document by readPicture, and readDocument collects its relationship
 * attributes into an ElementList3, recursing through readRelAttr when a reference names a further
 * XML part. The sink is attached to the drawing only after every anchor has been read.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import pdf.ListUtils;
import pdf.PackagePart;
import pdf.Point;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.IntSize;
import pdf.XmlDocs;

/**
 * Reads one drawing element into a PictureDrawing plus a StyleDefaults of layout values. Every case
 * number below is a position in anchorTags (17 is effectExtent, 29 to 32 are b, l, r, t), so
 * inserting or reordering names there silently changes which case fires.
 */
class DrawingReader {
    private static HashMap namespaces;
    /**
     * Maps the a and pic prefixes, which only findBlipElement's path uses.
     */
    private static HashMap drawingNamespaces;
    private static final StringIndexMap anchorTags;
    /**
     * Set on each readDrawing call; supplies the XML reader, part opening and target resolution.
     */
    private PackageReader rels;
    private RtfReader reader;
    /**
     * Receives every layout key for the drawing being read; all of its anchors share it, and it is
     * attached to the result at the end.
     */
    private StyleDefaults sink;
    /**
     * The PictureDrawing built by the latest readPicture call, or null while no graphic has been
     * read.
     */
    private PictureDrawing drawing;

    /**
     * Parses the XML part that the attribute's value names and collects that part's own references
     * by calling readDocument on it, so references nest to any depth. For an unprefixed relId
     * attribute, the top reader is popped before openPart and pushed back after the closing
     * popReader. Other attributes get only the closing popReader.
     */
    private AttrEntry readRelAttr(Attr attr) throws IOException, ParserConfigurationException, SAXException {
        boolean isRelId = "relId".equals(attr.getName());
        RelationshipReader saved = isRelId ? rels.popReader() : null;
        PackagePart part = rels.openPart(attr.getValue()).getRelationship();
        // Rewinds to offset 0, so a stream that was read before is parsed from its start.
        part.getStream().seek(0L);
        Document document = XmlDocs.parse(part.getStream());
        ElementList3 refs = readDocument(document);
        rels.popReader();
        if (isRelId) {
            rels.pushReader(saved);
        }
        return new AttrEntry(attr, document, refs);
    }

    /**
     * Builds the reference list for one DOM document. The first blip under
     * graphicData/pic:pic/pic:blipFill heads the list, or null when there is none. Every non-blank
     * matching relationship attribute anywhere in the document is then appended, grouped in the
     * order of the calls below. Embed and blip values become image bytes and link values become
     * resolved targets. Id values depend on their owner element, and dm, lo, qs, cs and relId
     * values are parsed as nested parts.
     */
    private ElementList3 readDocument(Document document) throws IOException, ParserConfigurationException, SAXException {
        Element blip = findBlipElement(document);
        ElementList3 refs = new ElementList3(blip);
        addEmbedRefs(document, refs, "//@r:embed");
        addEmbedRefs(document, refs, "//@r:blip");
        addLinkRefs(document, refs, "//@r:link");
        addIdRefs(document, refs, "//@r:id");
        addDataRefs(document, refs, "//@r:dm");
        addDataRefs(document, refs, "//@r:lo");
        addDataRefs(document, refs, "//@r:qs");
        addDataRefs(document, refs, "//@r:cs");
        addDataRefs(document, refs, "//@relId");
        return refs;
    }

    /**
     * Reads the b, l, r and t attributes of the current element into keys 4146, 4143, 4145 and
     * 4144 as raw integers, with no unit conversion; other attributes are passed over. It handles
     * effectExtent both directly under an anchor and inside a wrap element, so a later
     * effectExtent overwrites an earlier one.
     */
    private void readDistances() {
        while (reader.hasMoreAttributes()) {
            NodeAttributes target;
            int key;
            switch (anchorTags.indexOf(reader.getLocalName())) {
                case 29:
                    target = this.sink;
                    key = 4146;
                    break;
                case 30:
                    target = this.sink;
                    key = 4143;
                    break;
                case 31:
                    target = this.sink;
                    key = 4145;
                    break;
                case 32:
                    target = this.sink;
                    key = 4144;
                    break;
                default:
                    continue;
            }

            target.setAttr(key, Integer.valueOf(reader.getIntValue()));
        }
    }

    /**
     * Stores the wrap type given by readDrawing (3 for anchor, 0 for inline), then reads the
     * element's attributes and then its children. A wrap child read later through readGraphicProps
     * overwrites key 4097, so an anchor with a wrapSquare child ends with 2. The simplePos
     * attribute is only remembered here; in readNextElement it decides whether a simplePos child
     * is read.
     */
    private void readAnchor(int wrapType) throws IOException, ParserConfigurationException, SAXException {
        this.sink.setAttr(4097, Integer.valueOf(wrapType));
        boolean graphicRead = false;
        boolean simplePos = false;

        while (this.reader.hasMoreAttributes()) {
            NodeAttributes target;
            int key;
            Object value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                // allowOverlap and behindDoc, like hidden, layoutInCell and locked, are stored as
                // booleans; the four dist attributes and relativeHeight are stored as integers.
                case 2:
                    target = this.sink;
                    key = 950;
                    value = this.reader.getBooleanText();
                    break;
                case 3:
                    target = this.sink;
                    key = 954;
                    value = this.reader.getBooleanText();
                    break;
                // distB, distL, distR and distT go to 903, 900, 902 and 901 as raw integers.
                // readGraphicProps writes the same keys, so values on a wrap element replace
                // these.
                case 4:
                    target = this.sink;
                    key = 903;
                    value = this.reader.getIntValue();
                    break;
                case 5:
                    target = this.sink;
                    key = 900;
                    value = this.reader.getIntValue();
                    break;
                case 6:
                    target = this.sink;
                    key = 902;
                    value = this.reader.getIntValue();
                    break;
                case 7:
                    target = this.sink;
                    key = 901;
                    value = this.reader.getIntValue();
                    break;
                case 8:
                    target = this.sink;
                    key = 958;
                    value = this.reader.getBooleanText();
                    break;
                case 9:
                    target = this.sink;
                    key = 944;
                    value = this.reader.getBooleanText();
                    break;
                case 10:
                    target = this.sink;
                    key = 4099;
                    value = this.reader.getBooleanText();
                    break;
                case 11:
                    target = this.sink;
                    key = 4154;
                    value = this.reader.getIntValue();
                    break;
                // simplePos is both an attribute name and a child name, so index 12 is matched
                // here and again in readNextElement.
                case 12:
                    simplePos = this.reader.getBooleanText();
                    continue;
                // editId, anchorId and attributes that are not listed are ignored.
                default:
                    continue;
            }

            target.setAttr(key, value);
        }

        // advance moves past the attributes; the local name current right after it is the scope
        // passed to findElement and isEndTagOf below.
        this.reader.advance();
        String tag = this.reader.getLocalName();

        // Once the graphic has been read, run until the end tag instead of searching for the next child.
        while (true) {
            if (graphicRead) {
                if (this.reader.isEndTagOf(tag)) {
                    break;
                }
            } else if (!this.reader.findElement(tag)) {
                break;
            }

            // readNextElement returns true only after the graphic child, which switches this loop
            // to the end-tag check.
            graphicRead = this.readNextElement(simplePos);
        }
    }

    /**
     * Blank attribute values are skipped in this and the other add methods. Each remaining value
     * gives the bytes of the picture part it names.
     */
    private void addEmbedRefs(Document document, ElementList3 refs, String xpath) throws IOException {
        for (Attr attr : (List<Attr>) XmlDocs.selectNodes(document.getDocumentElement(), xpath, namespaces)) {
            if (!StringUtil.hasText(attr.getValue())) {
                continue;
            }
            ListUtils.append(refs, new AttrEntry(attr, this.rels.readImageBytes(attr.getValue())));
        }
    }

    /**
     * Dispatches one child of an anchor by its position in anchorTags and returns whether that
     * child was the graphic. Children with no handler reach skipElement at the end, and so does a
     * simplePos child when the simplePos attribute was false.
     */
    private boolean readNextElement(boolean simplePos) throws IOException, ParserConfigurationException, SAXException {
        switch (anchorTags.indexOf(this.reader.getLocalName())) {
            case 12:
                if (!simplePos) {
                    break;
                }

                this.readDefaultPosition();
                return false;
            case 15:
                this.readFrameLocks();
                return false;
            case 16:
                this.readDocProps();
                return false;
            case 17:
                this.readDistances();
                return false;
            // Width and height go to 4131 and 4132 in points, as Double values, unlike the raw
            // integers that readDistances stores.
            case 18:
                IntSize extent = DrawingColorParser.parseExtent(this.reader);
                this.sink.setAttr(4131, Double.valueOf(Angles.emuIntToPoints(extent.getWidth())));
                this.sink.setAttr(4132, Double.valueOf(Angles.emuIntToPoints(extent.getHeight())));
                return false;
            case 19:
                this.readPicture();
                return true;
            case 20:
                this.readHorizontalPosition();
                return false;
            case 21:
                this.readVerticalPosition();
                return false;
            // Each wrap element sets key 4097 through readGraphicProps: wrapNone 3, wrapSquare 2,
            // wrapThrough 5, wrapTight 4, wrapTopAndBottom 1.
            case 22:
                this.readGraphicProps(3);
                return false;
            case 23:
                this.readGraphicProps(2);
                return false;
            case 24:
                this.readGraphicProps(5);
                return false;
            case 25:
                this.readGraphicProps(4);
                return false;
            case 26:
                this.readGraphicProps(1);
                return false;
            default:
                break;
        }

        this.reader.skipElement();
        return false;
    }

    /**
     * Only the first match is used; a document without that path gives null, which is passed as is
     * to the ElementList3 constructor.
     */
    private Element findBlipElement(Document document) {
        List list = XmlDocs.selectNodes(document.getDocumentElement(), "a:graphicData/pic:pic/pic:blipFill/a:blip",
                drawingNamespaces);
        if (list.size() == 0) {
            return null;
        }
        return (Element) list.get(0);
    }

    /**
     * Collects the start and lineTo points of a wrapPolygon in order, skipping other children, and
     * stores them as a Position array under key 899. For start (0,0), lineTo (10,0), lineTo
     * (10,10), lineTo (0,0), the closing point equals the first, so three positions are stored.
     */
    private void readWrapPolygon() {
        ArrayList points = new ArrayList<>();

        while (this.reader.findElement("wrapPolygon")) {
            int index = anchorTags.indexOf(this.reader.getLocalName());
            if (index != 33 && index != 34) {
                this.reader.skipElement();
                continue;
            }
            ListUtils.append(points, DrawingColorParser.parseOffset(this.reader));
        }

        // A closed polygon repeats its first point at the end; drop the duplicate.
        if (((Point) points.get(0)).equals((Point) points.get(points.size() - 1))) {
            points.remove(points.size() - 1);
        }

        Position[] positions = new Position[points.size()];
        for (int i = 0; i < points.size(); i++) {
            positions[i] = new Position((Point) points.get(i));
        }

        this.sink.setAttr(899, positions);
    }

    /**
     * Reads one wrap element. Its wrap type replaces key 4097, its dist attributes replace the
     * anchor's, and wrapText goes through OptionTables.wrapSideCode into 4098. Of its children
     * only effectExtent and wrapPolygon are read; the rest are skipped.
     */
    private void readGraphicProps(int wrapType) {
        this.sink.setAttr(4097, Integer.valueOf(wrapType));

        while (this.reader.hasMoreAttributes()) {
            NodeAttributes target;
            int key;
            int value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 4:
                    target = this.sink;
                    key = 903;
                    value = this.reader.getIntValue();
                    break;
                case 5:
                    target = this.sink;
                    key = 900;
                    value = this.reader.getIntValue();
                    break;
                case 6:
                    target = this.sink;
                    key = 902;
                    value = this.reader.getIntValue();
                    break;
                case 7:
                    target = this.sink;
                    key = 901;
                    value = this.reader.getIntValue();
                    break;
                case 53:
                    target = this.sink;
                    key = 4098;
                    value = OptionTables.wrapSideCode(this.reader.getText());
                    break;
                default:
                    continue;
            }

            target.setAttr(key, Integer.valueOf(value));
        }

        // As in readAnchor, the local name right after advance bounds the child search below.
        this.reader.advance();
        String tag = this.reader.getLocalName();

        while (this.reader.findElement(tag)) {
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 17:
                    this.readDistances();
                    break;
                case 54:
                    this.readWrapPolygon();
                    break;
                default:
                    this.reader.skipElement();
            }
        }
    }

    /**
     * Linked pictures are not loaded: each non-blank r:link value is only resolved to its target.
     */
    private void addLinkRefs(Document document, ElementList3 refs, String xpath) {
        for (Attr attr : (List<Attr>) XmlDocs.selectNodes(document.getDocumentElement(), xpath, namespaces)) {
            if (!StringUtil.hasText(attr.getValue())) {
                continue;
            }
            ListUtils.append(refs, new AttrEntry(attr, this.rels.resolveTarget(attr.getValue())));
        }
    }

    /**
     * Inside cNvGraphicFramePr only graphicFrameLocks is read, by DrawingColorParser.parseOptions
     * writing straight into the sink; every other child is skipped.
     */
    private void readFrameLocks() {
        while (this.reader.findElement("cNvGraphicFramePr")) {
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 35:
                    DrawingColorParser.parseOptions(this.reader, this.sink);
                    break;
                default:
                    this.reader.skipElement();
            }
        }
    }

    /**
     * How an r:id is handled depends on its owner element. Hyperlink owners get the resolved
     * target, chart and userShapes are parsed as nested parts, and externalData gives its part's bytes
     * unless the relationship is external.
     */
    private void addIdRefs(Document document, ElementList3 refs, String xpath) throws IOException, ParserConfigurationException, SAXException {
        for (Attr attr : (List<Attr>) XmlDocs.selectNodes(document.getDocumentElement(), xpath, namespaces)) {
            if (!StringUtil.hasText(attr.getValue())) {
                continue;
            }
            // The owner's local name is matched against anchorTags. An r:id on any element other
            // than hlinkClick, hlinkHover, hlinkMouseOver, chart, userShapes or externalData,
            // contentPart included, reaches the throw below and ends the whole readDrawing call.
            int parent = anchorTags.indexOf(attr.getOwnerElement().getLocalName());
            AttrEntry entry;
            switch (parent) {
                case 40:
                case 41:
                case 55:
                    entry = new AttrEntry(attr, this.rels.resolveTarget(attr.getValue()));
                    break;
                case 56:
                case 57:
                    // readRelAttr already builds the entry, so it is appended here, and continue
                    // keeps a second entry from being appended.
                    ListUtils.append(refs, this.readRelAttr(attr));
                    continue;
                case 58:
                    // The extra true argument marks an entry whose target was resolved rather than
                    // read as bytes.
                    entry = !this.rels.isExternalTarget(attr.getValue())
                            ? new AttrEntry(attr, this.rels.readTargetBytes(attr.getValue()))
                            : new AttrEntry(attr, this.rels.resolveTarget(attr.getValue()), true);
                    break;
                default:
                    throw new IllegalStateException("Unexpected parent of the id attribute.");
            }

            ListUtils.append(refs, entry);
        }
    }

    /**
     * Reads docPr: hidden goes as a boolean to 958, descr as text to 897, id as an integer to 4124
     * and name as text to 896. Its hlinkClick child is read by readDocPrLinks; hlinkHover and any
     * other child are skipped.
     */
    private void readDocProps() {
        while (this.reader.hasMoreAttributes()) {
            NodeAttributes target;
            int key;
            Object value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 8:
                    target = this.sink;
                    key = 958;
                    value = this.reader.getBooleanText();
                    break;
                case 37:
                    target = this.sink;
                    key = 897;
                    value = this.reader.getText();
                    break;
                case 38:
                    target = this.sink;
                    key = 4124;
                    value = this.reader.getIntValue();
                    break;
                case 39:
                    target = this.sink;
                    key = 896;
                    value = this.reader.getText();
                    break;
                default:
                    continue;
            }

            target.setAttr(key, value);
        }

        while (this.reader.findElement("docPr")) {
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 40:
                    this.readDocPrLinks();
                    break;
                default:
                    this.reader.skipElement();
            }
        }
    }

    /**
     * Each non-blank value is parsed as a nested part through readRelAttr, so that part's
     * references join the same list.
     */
    private void addDataRefs(Document document, ElementList3 refs, String xpath) throws IOException, ParserConfigurationException, SAXException {
        for (Attr attr : (List<Attr>) XmlDocs.selectNodes(document.getDocumentElement(), xpath, namespaces)) {
            if (!StringUtil.hasText(attr.getValue())) {
                continue;
            }
            ListUtils.append(refs, this.readRelAttr(attr));
        }
    }

    /**
     * Reads hlinkClick's attributes. Its id value is resolved through rels before it is stored at
     * 898, whereas the same local name under docPr is stored as an integer at 4124. tgtFrame and
     * tooltip are stored as text, and every child of hlinkClick is then skipped.
     */
    private void readDocPrLinks() {
        while (this.reader.hasMoreAttributes()) {
            NodeAttributes target;
            int key;
            String value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 38:
                    target = this.sink;
                    key = 898;
                    value = this.rels.resolveTarget(this.reader.getText());
                    break;
                case 42:
                    target = this.sink;
                    key = 4120;
                    value = this.reader.getText();
                    break;
                case 43:
                    target = this.sink;
                    key = 909;
                    value = this.reader.getText();
                    break;
                default:
                    continue;
            }

            target.setAttr(key, value);
        }

        while (this.reader.findElement("hlinkClick")) {
            anchorTags.indexOf(this.reader.getLocalName());
            this.reader.skipElement();
        }
    }

    /**
     * relativeFrom goes through OptionTables.horizontalRelativeCode into 912. The align child goes
     * into 911, and the posOffset child, converted to points, into 4129. readDefaultPosition
     * writes the same keys, so whichever of simplePos and positionH is read later decides them.
     */
    private void readHorizontalPosition() {
        while (this.reader.hasMoreAttributes()) {
            if (anchorTags.indexOf(this.reader.getLocalName()) != 50) {
                continue;
            }
            this.sink.setAttr(912, OptionTables.horizontalRelativeCode(this.reader.getText()));
        }

        while (this.reader.findElement("positionH")) {
            NodeAttributes target;
            int key;
            Object value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 51:
                    target = this.sink;
                    key = 911;
                    value = OptionTables.horizontalAlignCode(this.reader.getRawText());
                    break;
                case 52:
                    target = this.sink;
                    key = 4129;
                    value = Angles.emuIntToPoints(this.reader.getIntText());
                    break;
                default:
                    this.reader.skipElement();
                    continue;
            }

            target.setAttr(key, value);
        }
    }

    /**
     * Follows readHorizontalPosition for positionV, with keys 914, 913 and 4130 and the vertical
     * code tables.
     */
    private void readVerticalPosition() {
        while (this.reader.hasMoreAttributes()) {
            if (anchorTags.indexOf(this.reader.getLocalName()) != 50) {
                continue;
            }
            this.sink.setAttr(914, OptionTables.verticalRelativeCode(this.reader.getText()));
        }

        while (this.reader.findElement("positionV")) {
            NodeAttributes target;
            int key;
            Object value;
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 51:
                    target = this.sink;
                    key = 913;
                    value = OptionTables.verticalAlignCode(this.reader.getRawText());
                    break;
                case 52:
                    target = this.sink;
                    key = 4130;
                    value = Angles.emuIntToPoints(this.reader.getIntText());
                    break;
                default:
                    this.reader.skipElement();
                    continue;
            }

            target.setAttr(key, value);
        }
    }

    /**
     * Runs only for a simplePos child when the anchor's simplePos attribute is true. It sets both
     * relative-from keys to 1 and both align keys to 0, then takes the x and y offset, converted
     * to points, as the horizontal and vertical offsets.
     */
    private void readDefaultPosition() {
        Integer one = 1;
        this.sink.setAttr(912, one);
        Integer zero = 0;
        this.sink.setAttr(911, zero);
        this.sink.setAttr(914, one);
        this.sink.setAttr(913, zero);
        Point offset = DrawingColorParser.parseOffset(this.reader);
        this.sink.setAttr(4129, Double.valueOf(Angles.emuIntToPoints(offset.getX())));
        this.sink.setAttr(4130, Double.valueOf(Angles.emuIntToPoints(offset.getY())));
    }

    /**
     * The text from getTextAndSkip is parsed as XML into its own DOM document, so the XPath
     * selections in readDocument see only this graphic.
     */
    private void readPicture() throws IOException, ParserConfigurationException, SAXException {
        Document document = XmlDocs.read(this.reader.getTextAndSkip());
        ElementList3 refs = this.readDocument(document);
        this.drawing = new PictureDrawing(this.rels.getDocumentContext(), document, refs);
    }

    /**
     * Resets all state, so one instance can read several drawings in turn. All anchors in a
     * drawing share one StyleDefaults, and the last graphic read becomes the result.
     */
    PictureDrawing readDrawing(PackageReader rels) throws IOException, ParserConfigurationException, SAXException {
        this.rels = rels;
        this.reader = rels.getReader();
        this.sink = new StyleDefaults();
        this.drawing = null;

        // anchor is read with wrap type 3 and inline with 0; any other child of drawing is
        // skipped.
        while (this.reader.findElement("drawing")) {
            switch (anchorTags.indexOf(this.reader.getLocalName())) {
                case 0:
                    this.readAnchor(3);
                    continue;
                case 1:
                    this.readAnchor(0);
                    continue;
                default:
                    this.reader.skipElement();
                    continue;
            }
        }

        // Properties are attached only when a graphic was read; without one the result is null and
        // the collected sink is dropped.
        PictureDrawing drawing = this.drawing;
        if (drawing != null) {
            drawing.setProperties(this.sink);
        }

        return this.drawing;
    }

    static {
        // Filled once when the class loads; all instances share these maps and afterwards only
        // read them.
        namespaces = new HashMap();
        namespaces.put("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        drawingNamespaces = new HashMap();
        drawingNamespaces.put("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        drawingNamespaces.put("pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
        // Names at indexes 13, 14, 27, 28, 36, 44 to 49 and 59 are matched by no case, so they
        // reach the default branches and are ignored or skipped.
        anchorTags = new StringIndexMap(new String[]{"anchor", "inline", "allowOverlap", "behindDoc", "distB", "distL", "distR", "distT", "hidden", "layoutInCell", "locked", "relativeHeight", "simplePos", "editId", "anchorId", "cNvGraphicFramePr", "docPr", "effectExtent", "extent", "graphic", "positionH", "positionV", "wrapNone", "wrapSquare", "wrapThrough", "wrapTight", "wrapTopAndBottom", "sizeRelH", "sizeRelV", "b", "l", "r", "t", "start", "lineTo", "graphicFrameLocks", "extLst", "descr", "id", "name", "hlinkClick", "hlinkHover", "tgtFrame", "tooltip", "action", "endSnd", "highlightClick", "history", "invalidUrl", "snd", "relativeFrom", "align", "posOffset", "wrapText", "wrapPolygon", "hlinkMouseOver", "chart", "userShapes", "externalData", "contentPart"});
    }
}
