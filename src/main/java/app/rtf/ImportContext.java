/*
 * Carries the state of reading an OpenDocument text package into a Document2, and supplies static
 * attribute parsers for the part readers. Most parsers look up the current local name in
 * KNOWN_ELEMENTS and switch on its index. They write the parsed value into the target object and
 * return true only when they handled the name, so callers can chain them with ||. initDocument
 * drives the import: it clears the registries, runs the meta, settings, styles and content readers
 * in that order, adds a default page style when none named Standard exists, then applies change
 * tracking and trailing paragraphs to each section. The setters share flags such as inText or
 * inDrawing, the current frame and the current style name between readers.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;
import pdf.ByteStream;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MathUtils;
import pdf.MessageFormatter;
import pdf.StreamReader;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;
import pdf.XmlCursor;

class ImportContext {
    /**
     * Separators for applyTransform's split: the parentheses around function arguments, and the
     * bar that applyTransform inserts after each unit suffix.
     */
    private static char[] TOKEN_DELIMS = {'(', ')', '|'};
    /**
     * Set through setParser. parseDrawPage, parseDrawElement, parseParagraphChild,
     * parseFrameAnchor and parseDrawingNumber read it through getParser, so it must be set before
     * they run.
     */
    private XmlCursor parser;
    /**
     * Last style-name attribute value, with escapes already decoded by parseStyleName.
     */
    private String styleName;
    private String nextStyleName;
    private boolean styled;
    /**
     * Package output built around the byte stream given to the constructor; handed out by
     * getOutput.
     */
    private OdfPackage writer;
    private String pageName;
    private String nodeName;
    private String nodeText;
    /**
     * Read and written only through isInDocument and setInDocument.
     */
    private boolean inParagraph;
    /**
     * When set, initDocument enforces document protection in edit mode 2 and turns on fit-to-page
     * for sections lacking attribute 2390.
     */
    private boolean trackChanges;
    private boolean inFrame;
    /**
     * Paragraph that gathers drawing shapes met inside text runs. parseDrawElement creates it on
     * first use and keeps sending shapes to it until setCurrentFrame resets it to null.
     */
    private ParagraphElement currentFrame;
    private boolean inText;
    private boolean inTable;
    private boolean inList;
    private boolean coverPage;
    private boolean inNote;
    private boolean inDrawing;
    /**
     * Registry of style entries. resolveNumberFormats walks it, and addDefaultPageStyle adds the
     * pm0 entry to it.
     */
    private ItemRegistry2 listStyles;
    /**
     * StyleInfo entries searched by name; initDocument looks here for Standard to decide whether a
     * default page style is needed.
     */
    private NamedList styleFamilies;
    private Stack stack;
    private FlagTexts styleContext;
    private HashMap namedStyles;
    private HashMap cacheMap;
    private ContainerList styleCache;
    private Document2 documentContext;
    /**
     * -1 until setIndex is called.
     */
    private int index;
    /**
     * Width and height in points from the last width and height attributes seen by
     * parseLengthAttrs. They stay NaN until then; applyViewBox uses their ratio.
     */
    private double refWidth;
    private double refHeight;
    // The position of a name in this table is the index used by the switches below.
    private static final StringIndexMap KNOWN_ELEMENTS = new StringIndexMap("break-before", "break-after", "border", "border-top", "border-bottom", "border-left", "border-right", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "x", "y", "width", "height", "rel-width", "rel-height", "anchor-type", "anchor-page-number", "z-index", "transform", "text-style-name", "id", "layer", "class-names", "name", "end-cell-address", "end-x", "end-y", "table-background", "display-name", "g", "a", "frame", "control", "line", "connector", "rect", "circle", "ellipse", "custom-shape", "polyline", "polygon", "path", "regular-polygon", "page-thumbnail", "measure", "caption", "scene", "href", "target-frame-name", "p", "list", "margin-left", "margin-right", "margin-top", "margin-bottom", "Signature", "file-entry", "encryption-data", "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.text-template");

    ImportContext(ByteStream byteOutput, Document2 documentContext) throws IOException {
        stack = new Stack();
        cacheMap = new HashMap();
        namedStyles = new HashMap();
        listStyles = new ItemRegistry2();
        styleFamilies = new NamedList();
        styleCache = new ContainerList();
        writer = new OdfPackage(byteOutput);
        this.documentContext = documentContext;
        // The chunk collection is emptied first, so the sections initDocument later walks are only
        // those this import adds.
        this.documentContext.getChunkCollection().clear();
        index = -1;
        // NaN rather than 0, so a view box read before any width or height gives a NaN ratio and
        // skips the aspect adjustment instead of dividing by zero.
        refWidth = Double.NaN;
        refHeight = Double.NaN;
    }

    private double getRefWidth() {
        return refWidth;
    }

    private double getRefHeight() {
        return refHeight;
    }

    /**
     * Copies the named style's unique id into the run's font helper as its style index; a null
     * style leaves the run unchanged.
     */
    static void applyLinkTarget(RunContainer runContainer, Style namedStyle) {
        if (namedStyle != null) {
            runContainer.getFontHelper().setStyleIndex(namedStyle.getUniqueId());
        }
    }

    /**
     * Reads up to four integers from the space-separated view box. It stores the first two, plus
     * third minus first and fourth minus second, under keys 4125 to 4128. Blank input, or any
     * token that parseIntRounded rejects with Integer.MIN_VALUE, returns before anything is
     * stored. Missing tokens count as 0.
     */
    static void applyViewBox(ImportContext importCtx, String viewbox, boolean limitWidth, boolean limitHeight, StyleDefaults styleDefaults) {
        if (!StringUtil.hasText(viewbox)) {
            return;
        }
        String[] tokens = MessageFormatter.split(MessageFormatter.trim(viewbox), ' ');
        int i;
        int[] values = new int[4];
        for (i = 0; i < tokens.length && i < 4; i++) {
            int value = ValueFormats.parseIntRounded(tokens[i]);
            if (value == Integer.MIN_VALUE) {
                return;
            } else {
                values[i] = value;
            }
        }
        // Example: "0 0 200 100" gives w = 200 and height 100, a ratio of 2.0. The loop counter i
        // is reused here to hold the height.
        int w = values[2] - values[0];
        i = values[3] - values[1];
        // Adjusts only when the height is positive, which avoids dividing by zero. With a
        // reference size of 300 by 100 (r = 3.0) and limitWidth set, ratio 2.0 is below 3.0, so w
        // widens to 600. limitHeight acts only when the box is wider than the reference. When
        // either reference size is NaN, both comparisons are false.
        if (i > 0) {
            double ratio = ((double) w) / ((double) i);
            double r = importCtx.getRefWidth() / importCtx.getRefHeight();
            if (limitWidth && ratio < r) {
                w = (int) (((double) w) * r);
            }
            if (limitHeight && ratio > r) {
                i = (int) (((double) i) / r);
            }
        }
        styleDefaults.set(4125, Integer.valueOf(values[0]));
        styleDefaults.set(4126, Integer.valueOf(values[1]));
        styleDefaults.set(4127, Integer.valueOf(w));
        styleDefaults.set(4128, Integer.valueOf(i));
    }

    /**
     * Adds translate and rotate operations onto the existing offsets (keys 4129 and 4130, in
     * points) and the existing rotation (key 4, a fixed-point angle). Each starts at 0 when unset,
     * and all three are written back at the end even if nothing changed.
     */
    static void applyTransform(StyleDefaults styleDefaults, String transform) {
        if (!StringUtil.hasText(transform)) {
            return;
        }
        // Spaces are removed and a bar is appended after each unit, so adjacent lengths can be
        // split apart. For example, "translate(1cm 2cm)" becomes "translate(1cm|2cm|)" and splits
        // into translate, 1cm and 2cm. Any empty pieces are skipped by the hasText check below.
        String[] tokens = MessageFormatter.split(transform.replace(" ", "").replace("cm", "cm|").replace("mm", "mm|").replace("in", "in|").replace("pt", "pt|").replace("pc", "pc|").replace("px", "px|"), TOKEN_DELIMS);
        double x = styleDefaults.get(4129) == null ? 0.0d : ((Double) styleDefaults.get(4129)).doubleValue();
        double y = styleDefaults.get(4130) == null ? 0.0d : ((Double) styleDefaults.get(4130)).doubleValue();
        // The stored fixed-point angle is turned into the same degree scale that rotate adds to,
        // then converted back for storage.
        double rotation = styleDefaults.get(4) == null ? 0.0d : Angles.fromFixedPoint(((Integer) styleDefaults.get(4)).intValue());
        int i = 0;
        while (i < tokens.length) {
            String token = tokens[i];
            if (StringUtil.hasText(token)) {
                if ("translate".equals(token)) {
                    // translate expects exactly two length tokens after it. The index is advanced
                    // past each one, so the loop resumes after the y value.
                    i++;
                    x += StyleNames.parseLengthToPoints(tokens[i]);
                    i++;
                    y += StyleNames.parseLengthToPoints(tokens[i]);
                } else if ("rotate".equals(token)) {
                    i++;
                    // rotate takes radians, which are converted to degrees and negated. So
                    // rotate(1.5707963) subtracts 90 from the current rotation.
                    rotation += -((180.0d * ValueFormats.parseDoubleOrZero(tokens[i])) / 3.141592653589793d);
                }
            }
            i++;
        }
        styleDefaults.set(4129, Double.valueOf(x));
        styleDefaults.set(4130, Double.valueOf(y));
        styleDefaults.set(4, Integer.valueOf(Angles.toFixedPoint(rotation)));
    }

    /**
     * Returns true as soon as any file-entry under the manifest has an encryption-data child.
     * Other elements are skipped whole, and false means none was found.
     */
    static boolean hasEncryptionData(ByteStream tokenReader) {
        XmlCursor parser = new XmlCursor(tokenReader);
        while (parser.findElement("manifest")) {
            if (KNOWN_ELEMENTS.indexOf(parser.getLocalName()) != 59) {
                parser.skipElement();
            } else {
                while (parser.findElement("file-entry")) {
                    if (KNOWN_ELEMENTS.indexOf(parser.getLocalName()) == 60) {
                        return true;
                    }
                    parser.skipElement();
                }
                continue;
            }
        }
        return false;
    }

    /**
     * Parses padding attributes into insets: the padding shorthand sets all four sides to the same
     * length, and each side-specific name sets one side.
     */
    static boolean parseSpacing(XmlCursor parser, Insets insets) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 7:
                insets.setLeft(StyleNames.parseLengthToCm(parser.getText()));
                insets.setTop(StyleNames.parseLengthToCm(parser.getText()));
                insets.setRight(StyleNames.parseLengthToCm(parser.getText()));
                insets.setBottom(StyleNames.parseLengthToCm(parser.getText()));
                return true;
            case 8:
                insets.setLeft(StyleNames.parseLengthToCm(parser.getText()));
                return true;
            case 9:
                insets.setTop(StyleNames.parseLengthToCm(parser.getText()));
                return true;
            case 10:
                insets.setRight(StyleNames.parseLengthToCm(parser.getText()));
                return true;
            case 11:
                insets.setBottom(StyleNames.parseLengthToCm(parser.getText()));
                return true;
            default:
                return false;
        }
    }

    /**
     * name is stored with escapes decoded, while display-name is kept as raw text.
     */
    static boolean parseFieldValue(XmlCursor parser, StyleEntry styleEntry) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 26:
                styleEntry.setName(StyleNames.decodeEscapes(parser.getText()));
                return true;
            case 31:
                styleEntry.setValue(parser.getText());
                return true;
            default:
                return false;
        }
    }

    /**
     * margin-left and margin-right lengths go to the measure state's width and height, and each
     * sets its matching flag so a later shorthand check can tell they were given.
     */
    private static boolean parseSpanFlags(XmlCursor parser, MeasureState measureState) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 54:
                measureState.setWidth(StyleNames.parseLengthToCm(parser.getText()));
                measureState.setWidthSet(true);
                return true;
            case 55:
                measureState.setHeight(StyleNames.parseLengthToCm(parser.getText()));
                measureState.setHeightSet(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * break-before page sets strike and attribute 1060, and auto clears both. Any other value
     * leaves them as they were. Underline is then set to whether the value is column, so every
     * break-before value rewrites underline. break-after sets italic for page and bold for column,
     * clearing each otherwise.
     */
    static boolean parseBreakAttrs(XmlCursor parser, TextProperties2 textProperties, SectionProperties2 sectionProperties2) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 0:
                if ("page".equals(parser.getText())) {
                    sectionProperties2.setAttr(1060, Boolean.valueOf(true));
                    textProperties.setStrike(true);
                }
                if ("auto".equals(parser.getText())) {
                    sectionProperties2.setAttr(1060, Boolean.valueOf(false));
                    textProperties.setStrike(false);
                }
                textProperties.setUnderline("column".equals(parser.getText()));
                return true;
            case 1:
                textProperties.setItalic("page".equals(parser.getText()));
                textProperties.setBold("column".equals(parser.getText()));
                return true;
            default:
                return false;
        }
    }

    /**
     * Tries margin-left and margin-right on the styles first, then margin-top and margin-bottom on
     * the layout, and finally the margin shorthand. The shorthand writes the same parsed length to
     * width and height on both objects and sets all four flags.
     */
    static boolean parseMarginAttrs(XmlCursor parser, DocumentContext documentContext) {
        if (parseSpanFlags(parser, documentContext.getStyles()) || parseParagraphIndent(parser, documentContext.getLayout())) {
            return true;
        }
        if (!"margin".equals(parser.getLocalName())) {
            return false;
        }
        double value = StyleNames.parseLengthToCm(parser.getText());
        documentContext.getLayout().setWidth(value);
        documentContext.getLayout().setHeight(value);
        documentContext.getStyles().setWidth(value);
        documentContext.getStyles().setHeight(value);
        documentContext.getStyles().setHeightSet(true);
        documentContext.getStyles().setWidthSet(true);
        documentContext.getLayout().setEnabled(true);
        documentContext.getLayout().setVisible(true);
        return true;
    }

    /**
     * margin-top goes to the page state's width with its visible flag, and margin-bottom to its
     * height with its enabled flag.
     */
    private static boolean parseParagraphIndent(XmlCursor parser, PageState pageState) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 56:
                pageState.setWidth(StyleNames.parseLengthToCm(parser.getText()));
                pageState.setVisible(true);
                return true;
            case 57:
                pageState.setHeight(StyleNames.parseLengthToCm(parser.getText()));
                pageState.setEnabled(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * border applies one value to all four slots. border-top, border-bottom, border-left and
     * border-right fill the first to fourth slots in that order. Each slot's current border is
     * passed to Border.parseBorder together with the text.
     */
    static boolean parseBorders(XmlCursor parser, UnitSlots unitSlots) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 2:
                unitSlots.setFirst(Border.parseBorder(unitSlots.getFirst(), parser.getText()));
                unitSlots.setSecond(Border.parseBorder(unitSlots.getSecond(), parser.getText()));
                unitSlots.setThird(Border.parseBorder(unitSlots.getThird(), parser.getText()));
                unitSlots.setFourth(Border.parseBorder(unitSlots.getFourth(), parser.getText()));
                return true;
            case 3:
                unitSlots.setFirst(Border.parseBorder(unitSlots.getFirst(), parser.getText()));
                return true;
            case 4:
                unitSlots.setSecond(Border.parseBorder(unitSlots.getSecond(), parser.getText()));
                return true;
            case 5:
                unitSlots.setThird(Border.parseBorder(unitSlots.getThird(), parser.getText()));
                return true;
            case 6:
                unitSlots.setFourth(Border.parseBorder(unitSlots.getFourth(), parser.getText()));
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles a draw-namespace link. It records the link's href (file URI prefix stripped) and
     * target frame as node name and node text, builds each frame child with no format properties,
     * and skips other children. It then resets both values to null so later frames carry no link.
     * For any other namespace it returns false at once.
     */
    private static boolean parseDrawPage(ImportContext importCtx, ParentNode parentNode) {
        XmlCursor parser = importCtx.getParser();
        if (!"draw".equals(parser.getNamespace())) {
            return false;
        }
        String name = "";
        String actionLink = "";
        while (parser.hasMoreAttributes()) {
            switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
                case 50:
                    name = StyleNames.stripFileUriPrefix(parser.getText());
                    break;
                case 51:
                    actionLink = parser.getText();
                    break;
                default:
                    break;
            }
        }
        importCtx.setNodeName(name);
        importCtx.setNodeText(actionLink);
        while (parser.findElement("a")) {
            if ("frame".equals(parser.getLocalName())) {
                FrameSizing.buildFrame(importCtx, parentNode, (FormatProperties) null);
            } else {
                parser.skipElement();
            }
        }
        importCtx.setNodeName(null);
        importCtx.setNodeText(null);
        return true;
    }

    /**
     * Dispatches a drawing element to its converter. It returns false when the parent is already a
     * ShapeObject or the name is not a drawing element. Otherwise it returns true, including for
     * regular-polygon, page-thumbnail, measure, caption and scene, which are accepted without any
     * conversion.
     */
    static boolean parseDrawElement(final ImportContext importCtx, final ParentNode parentNode, final FormatProperties formatProperties, final Style namedStyle) {
        if (parentNode instanceof ShapeObject) {
            return false;
        }

        XmlCursor parser = importCtx.getParser();
        String uri = parser.getNamespace();
        String localName = parser.getLocalName();
        ParentNode localParentNode = parentNode;
        // Drawing elements inside a text run are collected in a shared frame paragraph.
        if ((localParentNode instanceof TextRunNode) && (("draw".equals(uri) && "a".equals(localName)) || "g".equals(localName) || "frame".equals(localName) || "line".equals(localName) || "connector".equals(localName) || "rect".equals(localName) || "circle".equals(localName) || "ellipse".equals(localName) || "polyline".equals(localName) || "polygon".equals(localName) || "regular-polygon".equals(localName) || "path".equals(localName) || "page-thumbnail".equals(localName) || "measure".equals(localName) || "caption".equals(localName) || "scene".equals(localName) || "custom-shape".equals(localName))) {
            // With no current frame, the run's own frame paragraph is used, and created and made
            // current if the run has none yet. Once a current frame exists, it receives the shape
            // whichever run is the parent.
            if (importCtx.getCurrentFrame() == null) {
                TextRunNode textRunNode = (TextRunNode) localParentNode;
                if (textRunNode.getFrame() == null) {
                    textRunNode.setFrame(new ParagraphElement(importCtx.getDocumentContext()));
                    importCtx.setCurrentFrame(textRunNode.getFrame());
                }
                localParentNode = textRunNode.getFrame();
            } else {
                localParentNode = importCtx.getCurrentFrame();
            }
        }

        // Shape converters from rect onward run with the drawing flag set and reach the reset
        // after the switch through break. Earlier cases return directly and leave the flag as it
        // was.
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 32:
                GraphicStyleProcessor.parseGraphic(importCtx, localParentNode, formatProperties);
                return true;
            case 33:
                return parseDrawPage(importCtx, localParentNode);
            case 34:
                FrameSizing.buildFrame(importCtx, localParentNode, formatProperties);
                return true;
            case 35:
                ControlReader.process(importCtx, localParentNode, formatProperties, namedStyle);
                return true;
            case 36:
                LineShapeConverter.convertLine(importCtx, localParentNode, formatProperties);
                return true;
            case 37:
                TableLayoutBuilder.build(importCtx, localParentNode, formatProperties);
                return true;
            case 38:
                importCtx.setInDrawing(true);
                ShapeWriter3.writeShape(importCtx, localParentNode, formatProperties);
                break;
            case 39:
            case 40:
                importCtx.setInDrawing(true);
                ArcShapeConverter.convertArc(importCtx, localParentNode, formatProperties);
                break;
            case 41:
            case 42:
            case 43: {
                importCtx.setInDrawing(true);
                EnhancedGeometryReader geometryReader = new EnhancedGeometryReader();
                // Only polyline loads as filled; custom-shape and polygon load with filled false.
                geometryReader.setFilled("polyline".equals(parser.getLocalName()));
                geometryReader.load(importCtx, localParentNode, formatProperties);
                break;
            }
            case 44:
                importCtx.setInDrawing(true);
                new PathConverter().convert(importCtx, localParentNode, formatProperties);
                break;
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return true;
            default:
                return false;
        }
        importCtx.setInDrawing(false);
        return true;
    }

    /**
     * p goes to the paragraph writer with its local name, and list goes to the list converter with
     * no list style. Any other name returns false so the caller can try elsewhere.
     */
    static boolean parseParagraphChild(ImportContext importContext, ShapeObject shapeObject) {
        XmlCursor parser = importContext.getParser();
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 52:
                ParagraphWriter2.processParagraph(importContext, parser.getLocalName(), shapeObject);
                return true;
            case 53:
                ListConverter.convertList(importContext, shapeObject, null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles only anchor-type. as-char sets key 4097 to 0, and page sets keys 912 and 914 to 1.
     * Any other anchor value still returns true, with nothing stored.
     */
    static boolean parseFrameAnchor(ImportContext importContext, StyleDefaults styleDefaults) {
        XmlCursor reader = importContext.getParser();
        if (KNOWN_ELEMENTS.indexOf(reader.getLocalName()) != 18) {
            return false;
        }
        if ("as-char".equals(reader.getText())) {
            styleDefaults.set(4097, Integer.valueOf(0));
        }
        if ("page".equals(reader.getText())) {
            styleDefaults.set(912, Integer.valueOf(1));
            styleDefaults.set(914, Integer.valueOf(1));
        }
        return true;
    }

    /**
     * Compares the first line of the stream with the two known media types. It returns 60 for the
     * text type, 61 for the template type, and 255 for anything else, including an empty line.
     */
    static int detectDocumentType(ByteStream tokenReader) {
        String value = new StreamReader(tokenReader).readLine();
        switch (KNOWN_ELEMENTS.indexOf(value)) {
            case 61:
                return 60;
            case 62:
                return 61;
            default:
                return 255;
        }
    }

    /**
     * Handles x and y. Each is parsed to points and stored under 4129 or 4130, the same keys that
     * applyTransform adds translations to, so a transform read later builds on these positions.
     */
    private static boolean parseFontSize(XmlCursor parser, StyleDefaults styleDefaults) {
        int key;
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 12:
                key = 4129;
                break;
            case 13:
                key = 4130;
                break;
            default:
                return false;
        }
        styleDefaults.set(key, Double.valueOf(StyleNames.parseLengthToPoints(parser.getText())));
        return true;
    }

    /**
     * A style-name attribute is taken first and stored on the context. Otherwise only z-index is
     * kept, as an int under key 4154. Every other name, listed or not, returns false so the caller
     * can try further parsers.
     */
    static boolean parseDrawingNumber(ImportContext importContext, StyleDefaults styleDefaults) {
        XmlCursor reader = importContext.getParser();
        if (importContext.parseStyleName(reader)) {
            return true;
        }
        switch (KNOWN_ELEMENTS.indexOf(reader.getLocalName())) {
            case 20:
                styleDefaults.set(4154, Integer.valueOf(reader.getIntValue()));
                return true;
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns true once a Signature element is found among the document-signatures children; other
     * elements are skipped whole.
     */
    static boolean hasDocumentSignatures(ByteStream tokenReader) {
        XmlCursor parser = new XmlCursor(tokenReader);
        while (parser.findElement("document-signatures")) {
            if (KNOWN_ELEMENTS.indexOf(parser.getLocalName()) == 58) {
                return true;
            }
            parser.skipElement();
        }
        return false;
    }

    /**
     * width and height are stored in points under 4131 and 4132, and also kept as the reference
     * size that applyViewBox compares against. A later element's values overwrite earlier ones.
     */
    private boolean parseLengthAttrs(XmlCursor parser, StyleDefaults styleDefaults) {
        int key;
        double value;
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 14:
                this.refWidth = StyleNames.parseLengthToPoints(parser.getText());
                key = 4131;
                value = this.refWidth;
                break;
            case 15:
                this.refHeight = StyleNames.parseLengthToPoints(parser.getText());
                key = 4132;
                value = this.refHeight;
                break;
            default:
                return false;
        }
        styleDefaults.set(key, Double.valueOf(value));
        return true;
    }

    /**
     * Recognises rel-width and rel-height so the caller treats them as handled, without storing
     * any value.
     */
    static boolean isMarginTag(XmlCursor parser, StyleDefaults styleDefaults) {
        switch (KNOWN_ELEMENTS.indexOf(parser.getLocalName())) {
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * Registers a page layout named pm0 with fresh print settings, plus a Standard style that
     * points at it through setName4 and carries a new empty section. initDocument calls this only
     * when the styles part defined no Standard.
     */
    private void addDefaultPageStyle() {
        ContextState contextState = new ContextState();
        contextState.setName("pm0");
        contextState.setPendingList(new PrintSettings());
        this.listStyles.indexOf(contextState, false, true);
        StyleInfo styleInfo = new StyleInfo();
        styleInfo.setName("Standard");
        styleInfo.setName4(contextState.getName());
        styleInfo.setStyle(new SectionNode(this.documentContext));
        ListUtils.append(this.styleFamilies, styleInfo);
    }

    OdfPackage getOutput() {
        return this.writer;
    }

    void setIndex(int i) {
        this.index = i;
    }

    void setCurrentFrame(ParagraphElement paragraphElement) {
        this.currentFrame = paragraphElement;
    }

    void setStyleContext(FlagTexts flagTexts) {
        this.styleContext = flagTexts;
    }

    void setStyleName(String str) {
        this.styleName = str;
    }

    void setInList(boolean z) {
        this.inList = z;
    }

    /**
     * Picks which registry view to walk: primary items when resolveAll is false, fallback items
     * when both flags are true, and every item otherwise. Each SectionState with a positive scale
     * whose properties lack attribute 190 gets 190 from the nearest ancestor style that has it, or
     * 20 when none does, scaled as a percentage.
     */
    void resolveNumberFormats(boolean resolveAll, boolean fallbackMode) {
        int count = this.listStyles.count();
        if (!resolveAll) {
            count = this.listStyles.getPrimaryCount();
        } else if (fallbackMode) {
            count = this.listStyles.getFallbackCount();
        }
        for (int i = 0; i < count; i++) {
            ItemRegistry2 itemRegistry2 = this.listStyles;
            StyleEntry styleEntry;
            if (!resolveAll) {
                styleEntry = itemRegistry2.getPrimaryItem(i);
            } else if (fallbackMode) {
                styleEntry = itemRegistry2.getFallbackItem(i);
            } else {
                styleEntry = itemRegistry2.getItem(i);
            }
            if (styleEntry instanceof SectionState) {
                SectionState sectionState = ColorModels.cast(styleEntry, SectionState.class);
                if (!(sectionState.getScale() <= 0.0d) && sectionState.getCursor() != null && !sectionState.getCursor().hasAttr(190)) {
                    // Walk up the parent styles for an explicit value; 20 when none has one.
                    String parentName = sectionState.getId();
                    int spacing = -1;
                    SectionState namedEntry;
                    // Each step looks the parent up by name within the same family. A parent
                    // without the value hands on its own parent id, except Standard, which hands
                    // on nothing. The walk ends when a value is found, a lookup fails, or an entry
                    // has no parent id.
                    do {
                        namedEntry = (SectionState) this.listStyles.find(parentName, sectionState.getFamily());
                        if (namedEntry == null) {
                            break;
                        }
                        FormatProperties cursor = namedEntry.getCursor();
                        String newName = null;
                        if (cursor != null && namedEntry.getCursor().hasAttr(190)) {
                            spacing = namedEntry.getCursor().getSpacing();
                        } else if (!"Standard".equals(parentName)) {
                            newName = namedEntry.getId();
                        }
                        parentName = newName;
                    } while (StringUtil.hasText(namedEntry.getId()) && spacing == -1);
                    if (spacing == -1) {
                        spacing = 20;
                    }
                    // Example: an inherited value of 24 at scale 150 gives round(24 * 150 / 100) =
                    // 36. With nothing inherited, 20 at scale 50 gives 10.
                    sectionState.getCursor().set(190, Integer.valueOf((int) MathUtils.round(spacing * sectionState.getScale() / 100.0d)));
                }
            }
        }
    }

    /**
     * Only a style-name attribute is taken. Its escapes are decoded and the result becomes the
     * current style name for later readers.
     */
    boolean parseStyleName(XmlCursor parser) {
        if (!"style-name".equals(parser.getLocalName())) {
            return false;
        }
        setStyleName(StyleNames.decodeEscapes(parser.getText()));
        return true;
    }

    /**
     * Tries width and height first, then x and y; the result is true if either call handled the
     * name.
     */
    boolean parseAttribute(XmlCursor parser, StyleDefaults styleDefaults) {
        return parseLengthAttrs(parser, styleDefaults) || parseFontSize(parser, styleDefaults);
    }

    XmlCursor getParser() {
        return this.parser;
    }

    void setParser(XmlCursor parser) {
        this.parser = parser;
    }

    void setPageName(String str) {
        this.pageName = str;
    }

    void setInText(boolean z) {
        this.inText = z;
    }

    ItemRegistry2 getListStyles() {
        return this.listStyles;
    }

    void ignoreStyle(String styleName) {
    }

    void setInTable(boolean z) {
        this.inTable = z;
    }

    NamedList getStyleFamilies() {
        return this.styleFamilies;
    }

    void setNodeName(String s) {
        this.nodeName = s;
    }

    void setInFrame(boolean z) {
        this.inFrame = z;
    }

    ContainerList getStyleCache() {
        return this.styleCache;
    }

    void setNodeText(String nodeText2) {
        this.nodeText = nodeText2;
    }

    void setInNote(boolean z) {
        this.inNote = z;
    }

    String getStyleNameValue() {
        return this.styleName;
    }

    void setInDocument(boolean z) {
        this.inParagraph = z;
    }

    void setCoverPage(boolean coverPage2) {
        this.coverPage = coverPage2;
    }

    boolean isInList() {
        return this.inList;
    }

    void setTrackChanges(boolean c) {
        this.trackChanges = c;
    }

    boolean isInText() {
        return this.inText;
    }

    int getIndex() {
        return this.index;
    }

    public void setInDrawing(boolean b) {
        this.inDrawing = b;
    }

    String getPageName() {
        return this.pageName;
    }

    HashMap getCacheMap() {
        return this.cacheMap;
    }

    Stack getStack() {
        return this.stack;
    }

    boolean isInTable() {
        return this.inTable;
    }

    boolean isInFrame() {
        return this.inFrame;
    }

    boolean isInNote() {
        return this.inNote;
    }

    ParagraphElement getCurrentFrame() {
        return this.currentFrame;
    }

    boolean isInDocument() {
        return this.inParagraph;
    }

    boolean isCoverPage() {
        return this.coverPage;
    }

    FlagTexts getStyleContext() {
        return this.styleContext;
    }

    /**
     * The declared font faces: each style:font-face name mapped to its svg:font-family, first
     * declaration winning.
     */
    public HashMap getNamedStyles() {
        return this.namedStyles;
    }

    public boolean isInDrawing() {
        return this.inDrawing;
    }

    Document2 getDocumentContext() {
        return this.documentContext;
    }

    String getNodeName() {
        return this.nodeName;
    }

    String getNodeText() {
        return this.nodeText;
    }

    void initDocument() {
        getListStyles().clearAll();
        getStyleFamilies().clear();
        // Defaults are reset before any part is read: zoom mode 1134, and columns balanced.
        this.documentContext.getFillSettings().zoomMode = 1134;
        this.documentContext.getPageSetup().setDontBalanceColumns(false);
        MetaParser.parseMeta(this);
        SettingsLoader.load(this);
        StylesReader.readStyles(this);
        // Checked after the styles part so that a defined Standard is kept, and before content so
        // that the fallback page style already exists when content is read.
        if (getStyleFamilies().findByName("Standard") == null) {
            addDefaultPageStyle();
        }
        ContentReader.read(this);
        StylePaneSettings documentProtection = this.documentContext.getFillSettings().protection;
        // Checked only after every part has been read, so the flag reflects whatever the readers
        // set.
        if (this.trackChanges) {
            documentProtection.setEnforced(true);
            documentProtection.setEditMode(2);
        }
        for (SectionNode sectionNode : this.documentContext.getChunkCollection()) {
            // Under change tracking, sections that lack attribute 2390 get fit-to-page set, while
            // sections that already carry it keep their value.
            if (this.trackChanges && sectionNode.buildText().get(2390) == null) {
                sectionNode.buildText().setFitToPage(true);
            }
            // Every section except the last in its parent gets an empty paragraph whenever its
            // body does not end with one.
            if (!sectionNode.isLastInParent() && sectionNode.getLayout().needsTrailingParagraph()) {
                sectionNode.getLayout().appendChild(new ParagraphElement(this.documentContext));
            }
        }
    }

    void setNextStyleName(String name) {
        this.nextStyleName = name;
    }

    /** Whether the current section's master page was named by a paragraph style. */
    boolean isStyled() {
        return this.styled;
    }

    void setStyled(boolean styled) {
        this.styled = styled;
    }
}
