/*
 * Writes drawing shapes as ODF draw elements into the exporter's current section. exportShape runs
 * when a shape starts and endShape when it ends. Both repeat the same skip test and the same order
 * of type checks, so each start tag one writes gets its close tag from the other. The context
 * picks the mode: note story writes shape styles only, list level 6 registers style options only,
 * and otherwise elements are written. Start tags stay open after writeCommonStyle, so text boxes,
 * images, geometry and paragraphs land inside them.
 */
package app.rtf;

import java.util.Iterator;

class ShapeExporter {

    /**
     * Supplies the current section, mode flags and style map; the constructor hands it to every
     * helper writer.
     */
    private OdtExporter context;
    /**
     * Opens and closes the span around shapes that pass isFloatingImage.
     */
    private RunConverter textBoxWriter;
    private StyleWriter styleWriter;
    private ImageWriter2 imageWriter;

    ShapeExporter(OdtExporter context) {
        this.context = context;
        this.textBoxWriter = new RunConverter(this.context);
        this.styleWriter = new StyleWriter(this.context);
        this.imageWriter = new ImageWriter2(this.context);
    }

    /**
     * Caps a size at DrawingShape.DEFAULT_MAX_SIZE only when the shape has a parent node; a
     * top-level shape keeps its size however large.
     */
    private static double clampSize(ShapeObject shape, double size) {
        if (size > DrawingShape.DEFAULT_MAX_SIZE) {
            return shape.getParentNode() == null ? size : DrawingShape.DEFAULT_MAX_SIZE;
        } else {
            return size;
        }
    }

    /**
     * Writes a line or connector between the mapped top-left corner and the opposite corner,
     * swapped per flip mode. With corner (1, 2), width 3 and height 4, mode 1 gives (4, 2) to (1,
     * 6), mode 2 gives (1, 6) to (4, 2), mode 3 gives (4, 6) to (1, 2), and any other mode gives
     * (1, 2) to (4, 6).
     */
    private void writeConnector(ShapeObject shape, String elementName) {
        pdf.FloatPoint position = shape.mapToSheet(new pdf.FloatPoint((float) shape.getLeftOffset(), (float) shape.getTopOffset()));
        double x1 = (double) position.getX();
        double x2 = (double) position.getX();
        double y1 = (double) position.getY();
        double y2 = (double) position.getY();
        double width = clampSize(shape, shape.getSizePoint().getWidth());
        double height = clampSize(shape, shape.getSizePoint().getHeight());
        // the flip mode decides which end point receives the width and the height
        switch (shape.getProperty4096()) {
            case 1:
                x1 += width;
                y2 += height;
                break;
            case 2:
                x2 += width;
                y1 += height;
                break;
            case 3:
                x1 += width;
                y1 += height;
                break;
            default:
                x2 += width;
                y2 += height;
        }

        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.writeStartTag(elementName);
        writer.writeAttribute("draw:type", StyleConverter.pathType(shape.getDepth()));
        writer.writeAttribute("svg:x1", StyleNames.formatMeasure(x1));
        writer.writeAttribute("svg:y1", StyleNames.formatMeasure(y1));
        writer.writeAttribute("svg:x2", StyleNames.formatMeasure(x2));
        writer.writeAttribute("svg:y2", StyleNames.formatMeasure(y2));
        this.writeCommonStyle(shape);
    }

    /**
     * A horizontally flipped ShapeObject that is not sheared is widened by its getRotation value
     * on every side. With x 5, offset 1 and width 10, svg:x becomes 4 and svg:width 12; y and
     * height shift by the same offset.
     */
    private void writeFrame(DrawingShape shape, String elementName) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.writeStartTag(elementName);
        double shearAngle = shape.getShearAngle();
        boolean rotated;
        if (shearAngle != 0.0D) {
            rotated = true;
        } else {
            rotated = false;
        }

        // a rotated shape is positioned through draw:transform instead of svg:x / svg:y
        if (!rotated) {
            pdf.FloatPoint position = shape.mapToSheet(new pdf.FloatPoint((float) shape.getLeftOffset(), (float) shape.getTopOffset()));
            double x = (double) position.getX();
            double offsetX;
            if (shape instanceof ShapeObject) {
                ShapeObject shapeObject = (ShapeObject) shape;
                if (shapeObject.isFlippedH()) {
                    offsetX = shapeObject.getRotation();
                } else {
                    offsetX = 0.0D;
                }
            } else {
                offsetX = 0.0D;
            }

            writer.writeAttribute("svg:x", StyleNames.formatMeasure(x - offsetX));
            boolean mirrorY;
            // Attribute 914 equal to 3 negates y after the offset is taken off, e.g. 2 becomes -2;
            // a missing attribute leaves y as is.
            if (shape.buildText().hasAttr(914) && ((Integer) shape.buildText().getAttr(914)).intValue() == 3) {
                mirrorY = true;
            } else {
                mirrorY = false;
            }

            double rawY = (double) position.getY();
            double offsetY;
            if (shape instanceof ShapeObject) {
                ShapeObject shapeObject = (ShapeObject) shape;
                if (shapeObject.isFlippedH()) {
                    offsetY = shapeObject.getRotation();
                } else {
                    offsetY = 0.0D;
                }
            } else {
                offsetY = 0.0D;
            }

            double y = rawY - offsetY;
            if (mirrorY) {
                y = -y;
            }

            writer.writeAttribute("svg:y", StyleNames.formatMeasure(y));
        } else {
            writer.writeAttribute("svg:x", "0cm");
            writer.writeAttribute("svg:y", "0cm");
        }

        // A zero width is written as the literal 0cm rather than a formatted measure; height
        // follows the same rule.
        if (shape.getSizePoint().getWidth() != 0.0F) {
            double width = shape.getSizePoint().getWidth();
            double extraWidth;
            if (shape instanceof ShapeObject) {
                ShapeObject shapeObject = (ShapeObject) shape;
                if (shapeObject.isFlippedH() && !rotated) {
                    extraWidth = shapeObject.getRotation() * 2.0D;
                } else {
                    extraWidth = 0.0D;
                }
            } else {
                extraWidth = 0.0D;
            }

            writer.writeAttribute("svg:width", StyleNames.formatMeasure(width + extraWidth));
        } else {
            writer.writeAttribute("svg:width", "0cm");
        }

        if (shape.getSizePoint().getHeight() != 0.0F) {
            double height = shape.getSizePoint().getHeight();
            double extraHeight = 0.0D;
            if (shape instanceof ShapeObject) {
                ShapeObject shapeObject = (ShapeObject) shape;
                if (shapeObject.isFlippedH() && !rotated) {
                    extraHeight = shapeObject.getRotation() * 2.0D;
                }
            }

            writer.writeAttribute("svg:height", StyleNames.formatMeasure(height + extraHeight));
        } else {
            writer.writeAttribute("svg:height", "0cm");
        }

        this.writeCommonStyle(shape);
    }

    private static boolean isSpaceType(int shapeType) {
        return shapeType == 32;
    }

    /**
     * True for a ShapeObject that shouldSkip then drops. It must not be a text frame or a picture,
     * and SmartArt counts only when its text box is neither a group nor holds bytes. Its type must
     * be none of 1, 3, 20 or 32 and must not be custom.
     */
    private static boolean isSimpleShape(ShapeObject shape) {
        int shapeType = shape.getShapeType();
        return !isTextFrameShape(shape) && (!shape.isSmartArt() || !shape.getTextBox().isGroup() && !shape.getTextBox().hasBytes()) && !shape.isPicture() && shapeType != 20 && shapeType != 1 && shapeType != 3 && !isSpaceType(shapeType) && !isCustomShapeType(shapeType);
    }

    /**
     * Shared by draw:rect and draw:ellipse. Unlike writeFrame it applies no flip offset and passes
     * both sizes through clampSize. A sheared shape gets a 0cm position, and its placement goes
     * into draw:transform.
     */
    private void writeRectangle(ShapeObject shape, String elementName) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.writeStartTag(elementName);
        String y;
        double rawY;
        if (shape.getShearAngle() == 0.0D) {
            pdf.FloatPoint position = shape.mapToSheet(new pdf.FloatPoint((float) shape.getLeftOffset(), (float) shape.getTopOffset()));
            writer.writeAttribute("svg:x", StyleNames.formatMeasure((double) position.getX()));
            rawY = (double) position.getY();
            y = StyleNames.formatMeasure(rawY);
        } else {
            y = "0cm";
            writer.writeAttribute("svg:x", "0cm");
        }

        writer.writeAttribute("svg:y", y);
        writer.writeAttribute("svg:width", StyleNames.formatMeasure(clampSize(shape, shape.getSizePoint().getWidth())));
        writer.writeAttribute("svg:height", StyleNames.formatMeasure(clampSize(shape, shape.getSizePoint().getHeight())));
        this.writeCommonStyle(shape);
    }

    /**
     * True for every type outside the listed set, so unknown types count as custom: 75 and 24 give
     * false, 32 and 100 give true.
     */
    private static boolean isCustomShapeType(int shapeType) {
        return shapeType != 75 && shapeType != 202 && shapeType != -1 && shapeType != -2 && shapeType != 201 && shapeType != 1 && shapeType != 3 && shapeType != 20 && shapeType != 37 && shapeType != 189 && shapeType != 190 && shapeType != 191 && shapeType != 192 && shapeType != 193 && shapeType != 194 && shapeType != 195 && shapeType != 196 && shapeType != 197 && shapeType != 198 && shapeType != 199 && shapeType != 200 && shapeType != 24 && shapeType != 25 && shapeType != 26 && shapeType != 27 && shapeType != 28 && shapeType != 29 && shapeType != 30 && shapeType != 31;
    }

    /**
     * isTextFrameShape uses this to keep SmartArt, OLE objects, types 20 and 3 and custom types
     * out of text frames.
     */
    static boolean isTextContent(ShapeObject shape) {
        int shapeType = shape.getShapeType();
        return shape.isSmartArt() || shape.hasOleObject() || shapeType == 20 || shapeType == 3 || isCustomShapeType(shapeType);
    }

    /**
     * Type 202 is always a text frame; other shapes qualify when they have a text box, are not
     * text content and have a last child.
     */
    private static boolean isTextFrameShape(ShapeObject shape) {
        return shape.getShapeType() == 202 || shape.getTextBox() != null && !isTextContent(shape) && shape.hasLastChild();
    }

    /**
     * Used only in note story mode, where it decides whether a second shape style is written with
     * the false flag. Groups, types 20 and 3, type 1 without text-box content and frame candidates
     * qualify.
     */
    private static boolean needsGroupWrapper(DrawingShape shape) {
        return shape instanceof GroupShape || shape.getShapeType() == 20 || shape.getShapeType() == 3 || shape.getShapeType() == 1 && (((ShapeObject) shape).getTextBox() == null || !shape.hasLastChild()) || isFrameCandidate(shape);
    }

    /**
     * Sets the context's inBookmark flag while draw:custom-shape is open; endShape clears it after
     * the close tag. GeometryWriter writes the geometry inside the open element.
     */
    private void writeCustomShape(ShapeObject shape) {
        this.context.setInBookmark(true);
        this.writeFrame(shape, "draw:custom-shape");
        (new GeometryWriter(this.context)).writeShape(shape);
    }

    /**
     * A type-1 shape with a text box and a last child fails here and falls to the later branches
     * of exportShape and endShape.
     */
    private static boolean isRectShape(DrawingShape shape) {
        return shape.getShapeType() == 1 && (((ShapeObject) shape).getTextBox() == null || !shape.hasLastChild());
    }

    /**
     * Writes a ShapeObject as a text:script element holding its title when attribute 952 is
     * Boolean true and its description is text/javascript. Returns true only then, and only
     * outside note story and list level 6; exportShape then writes nothing more for it.
     */
    private boolean writeScript(DrawingShape shape) {
        if (shape instanceof ShapeObject && !this.context.isNoteStory() && this.context.getListLevel() != 6) {
            ShapeObject shapeObject = (ShapeObject) shape;
            Object isScript = shape.buildText().getAttr(952);
            if (isScript != null && ((Boolean) isScript).booleanValue() && "text/javascript".equals(shapeObject.getDescription2())) {
                OdfDocumentWriter writer = this.context.getCurrentSection();
                writer.writeStartTag("text:script");
                writer.writeAttributeAndClose("script:language", "JavaScript");
                writer.writeText(shapeObject.getTitle());
                writer.writeCloseTag("text:script");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * For a custom-type ShapeObject whose shadow format is read-only and has keywords, each line
     * of the keywords becomes a paragraph parented to the shape and visited by the context.
     * Keywords with one line break yield two paragraphs.
     */
    private void writeParagraphs(DrawingShape shape) throws Exception {
        if (shape instanceof ShapeObject) {
            if (isCustomShapeType(shape.getShapeType())) {
                ShapeObject shapeObject = (ShapeObject) shape;
                if (shape instanceof ShapeObject && shapeObject.getShadowFormat().isReadOnly() && pdf.StringUtil.hasText(shapeObject.getShadowFormat().getKeywords())) {
                    String[] lines = pdf.MessageFormatter.split(shapeObject.getShadowFormat().getKeywords(), '\n');

                    for (int index = 0; index < lines.length; ++index) {
                        String line = lines[index];
                        ParagraphElement paragraph = new ParagraphElement(this.context.getDocument());
                        paragraph.setParent(shapeObject);
                        paragraph.getFieldCache().addNode(new TextNode(this.context.getDocument(), line));
                        paragraph.accept(this.context);
                    }
                }

            }
        }
    }

    /**
     * exportShape and endShape both ask this, so its answer must not change between the two calls,
     * or a start tag is left without its close tag.
     */
    private boolean shouldSkip(DrawingShape shape) {
        if (shape instanceof GroupShape) {
            if (shape.childNodes().getCount() == 0) {
                return true;
            }

            // a group is skipped only when every child shape is skipped
            Iterator iterator = shape.childNodes().iterator();
            boolean allSkipped = true;

            while (iterator.hasNext()) {
                // Non-shape children are ignored, so a group holding only such children counts as
                // all skipped.
                Attribute2 child = (Attribute2) iterator.next();
                if (child instanceof DrawingShape && !this.shouldSkip(pdf.ColorModels.cast(child, DrawingShape.class))) {
                    allSkipped = false;
                    break;
                }
            }

            if (allSkipped) {
                return true;
            }
        }

        boolean isShapeObject = shape instanceof ShapeObject;
        // Parsed as (ShapeObject and simple) or pending break, so any shape, groups included, is
        // skipped while a break is pending.
        if (isShapeObject && isSimpleShape((ShapeObject) shape) || this.context.isPendingBreak()) {
            return true;
        }

        boolean inComment;
        if (shape.getAncestor(Comment.class) != null) {
            inComment = true;
        } else {
            inComment = false;
        }

        // Outside a section start in the body story, or anywhere inside a comment, the shape is
        // skipped.
        if (!OdtExporter.isSectionStart(shape) && this.context.isBodyStory() || inComment) {
            return true;
        }

        if (isShapeObject) {
            ShapeProperties2 textBox = pdf.ColorModels.cast(shape, ShapeObject.class).getTextBox();
            // SmartArt or picture content whose text box neither holds bytes nor is a group has
            // nothing to write.
            if ((shape.isSmartArt() || shape.isPicture()) && !textBox.hasBytes() && !textBox.isGroup()) {
                return true;
            }
        }

        return false;
    }

    /**
     * In list level 6 mode, registers styles from the shape's properties instead of writing
     * elements; null values and other keys are ignored.
     */
    private void applyStyleOptions(DrawingShape shape) {
        StyleDefaults properties = shape.buildText();

        for (int index = 0; index < properties.size(); ++index) {
            int key = properties.getKeyAt(index);
            Object value = properties.getValueAt(index);
            if (value != null) {
                switch (key) {
                    case 462:
                        int dashValue = ((Integer) value).intValue();
                        // The dash style is built with the style map's current count and added
                        // only for a nonzero value when the map holds no style of that name.
                        StyleEntry dashStyle = StyleConverter.dashStyleFromDocument(shape, this.context.getStyleMap().count());
                        if (dashValue != 0 && dashValue != 0 && this.context.getStyleMap().findInList(dashStyle.getName(), null, false, false) == null) {
                            this.context.getStyleMap().indexOf(dashStyle, false, false);
                        }
                        break;
                    case 464:
                        // Keys 464 and 465 register alike, differing only in the flag, which is
                        // true for 464.
                        this.context.registerStyle(properties, ((Integer) value).intValue(), true);
                        break;
                    case 465:
                        this.context.registerStyle(properties, ((Integer) value).intValue(), false);
                }
            }
        }

    }

    /**
     * as-char when visible at start; char for SmartArt, pictures and text frames; page only when
     * both relative positions are 1. Any other shape gets no text:anchor-type.
     */
    private void writeAnchorType(DrawingShape shape) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        String anchorType;
        if (shape.isVisibleAtStart()) {
            anchorType = "as-char";
        } else {
            if (!shape.isSmartArt() && !shape.isPicture() && (!(shape instanceof ShapeObject) || !isTextFrameShape(pdf.ColorModels.cast(shape, ShapeObject.class)))) {
                if (shape.getRelativeHorizontalPosition() != 1 || shape.getRelativeVerticalPosition() != 1) {
                    return;
                }

                anchorType = "page";
            } else {
                anchorType = "char";
            }
        }

        writer.writeAttribute("text:anchor-type", anchorType);
    }

    /**
     * Writes the attributes every element shares, then closes the start tag and leaves the element
     * open for children and endShape. A sheared shape is turned about its center. The transform
     * translates by minus half the size, rotates by the negated angle in radians (30 degrees gives
     * about -0.5236), then translates to the mapped position plus half the size.
     */
    private void writeCommonStyle(DrawingShape shape) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.writeAttribute("draw:style-name", this.styleWriter.nextFrameName());
        this.writeAnchorType(shape);
        double shearAngle = shape.getShearAngle();
        if (shearAngle != 0.0D) {
            pdf.FloatPoint position = shape.mapToSheet(new pdf.FloatPoint((float) shape.getLeftOffset(), (float) shape.getTopOffset()));
            String transform = pdf.MessageFormatter.format("translate({0} {1}) rotate ({2}) translate({3} {4})", StyleNames.formatNumber(StyleNames.roundCm(-shape.getSizePoint().getWidth()) / 2.0D), StyleNames.formatNumber(StyleNames.roundCm(-shape.getSizePoint().getHeight()) / 2.0D), pdf.ValueFormats.formatDoubleFixed(-shape.getShearAngle() * 3.141592653589793D / 180.0D), StyleNames.formatNumber(StyleNames.roundCm((double) position.getX()) + StyleNames.roundCm(shape.getSizePoint().getWidth()) / 2.0D), StyleNames.formatNumber(StyleNames.roundCm((double) position.getY()) + StyleNames.roundCm(shape.getSizePoint().getHeight()) / 2.0D));
            writer.writeAttribute("draw:transform", transform);
        }

        int zIndex = shape.getZOrder();
        // A negative z-order is written as 0, e.g. -3 becomes 0.
        if (zIndex < 0) {
            zIndex = 0;
        }

        writer.writeAttributeAndClose("draw:z-index", Integer.toString(zIndex));
    }

    private void writeGroup(DrawingShape shape) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        writer.writeStartTag("draw:g");
        this.writeCommonStyle(shape);
    }

    /**
     * True when the shape's only child is a paragraph whose only child is a SmartArt ShapeObject
     * and the shape sits in a group; hasTextBox then writes no draw:text-box.
     */
    private static boolean isSingleTextGroup(DrawingShape shape) {
        return shape.childNodes().getCount() == 1 && shape.childNodes().get(0) instanceof ParagraphElement && ((ParagraphElement) shape.childNodes().get(0)).childNodes().getCount() == 1 && ((ParagraphElement) shape.childNodes().get(0)).childNodes().get(0) instanceof ShapeObject && ((ShapeObject) ((ParagraphElement) shape.childNodes().get(0)).childNodes().get(0)).isSmartArt() && shape.getParentNode() instanceof GroupShape;
    }

    /**
     * False only for a SmartArt shape whose paragraph has one child and whose paragraph's parent
     * is a text-frame ShapeObject with at most one child, directly inside a group; such a shape
     * gets no draw:frame.
     */
    private static boolean isFrameCandidate(DrawingShape shape) {
        ParagraphElement paragraph = shape.getParentParagraph();
        return paragraph == null || paragraph.childNodes().getCount() != 1 || !(paragraph.getParentNode() instanceof ShapeObject) || !isTextFrameShape((ShapeObject) paragraph.getParentNode()) || !shape.isSmartArt() || shape.isSmartArt() && (paragraph.getParentNode().childNodes().getCount() > 1 || !(paragraph.getParentNode().getParentNode() instanceof GroupShape));
    }

    /**
     * True for a shape that is visible at start and standalone, when it is neither SmartArt nor a
     * picture, or when its paragraph's parent has more than one child and sits in a group. Such a
     * shape is wrapped in a span, or in note story mode gets its style written with the true flag.
     */
    private static boolean isFloatingImage(DrawingShape shape) {
        Attribute2 paragraph = shape.getParentParagraph();
        return shape.isVisibleAtStart() && shape.isStandalone() && (!shape.isSmartArt() && !shape.isPicture() || paragraph != null && paragraph.getParentNode() != null && paragraph.getParentNode().childNodes().getCount() > 1 && paragraph.getParentNode().getParentNode() instanceof GroupShape);
    }

    /**
     * A text-frame ShapeObject that is not a single text group gets a draw:text-box inside its
     * element.
     */
    private static boolean hasTextBox(DrawingShape shape) {
        return shape instanceof ShapeObject && isTextFrameShape((ShapeObject) shape) && !isSingleTextGroup(shape);
    }

    /**
     * Returns 1 only when the shape was written as a script, otherwise 0.
     */
    int exportShape(DrawingShape shape) throws Exception {
        if (this.writeScript(shape)) {
            return 1;
        } else if (this.shouldSkip(shape)) {
            return 0;
        } else {
            ShapeObject target;
            String elementName;
            // Note story mode writes styles only, so no element is opened here and endShape closes
            // none.
            if (this.context.isNoteStory()) {
                if (isFloatingImage(shape)) {
                    this.styleWriter.writeShapeStyle(shape, true);
                }

                if (needsGroupWrapper(shape)) {
                    this.styleWriter.writeShapeStyle(shape, false);
                }
            } else if (this.context.getListLevel() == 6) {
                this.applyStyleOptions(shape);
            } else {
                OdfDocumentWriter writer = this.context.getCurrentSection();
                // The span opens before the element so it encloses it, and endShape closes it
                // last.
                if (isFloatingImage(shape)) {
                    this.textBoxWriter.openSpan();
                }

                if (shape instanceof GroupShape) {
                    this.writeGroup(shape);
                } else if (shape.getShapeType() == 20) {
                    target = (ShapeObject) shape;
                    elementName = "draw:line";
                    this.writeConnector(target, elementName);
                } else if (isSpaceType(shape.getShapeType())) {
                    target = (ShapeObject) shape;
                    elementName = "draw:connector";
                    this.writeConnector(target, elementName);
                } else if (isRectShape(shape)) {
                    target = (ShapeObject) shape;
                    elementName = "draw:rect";
                    this.writeRectangle(target, elementName);
                } else if (shape.getShapeType() == 3) {
                    target = (ShapeObject) shape;
                    elementName = "draw:ellipse";
                    this.writeRectangle(target, elementName);
                } else if (isCustomShapeType(shape.getShapeType())) {
                    this.writeCustomShape((ShapeObject) shape);
                } else if (isFrameCandidate(shape)) {
                    // A named shape outside a group gets a draw:a link around its frame, with the
                    // name text as target and the alternate text as frame name.
                    if (pdf.StringUtil.hasText(shape.getNameText()) && !(shape.getParentNode() instanceof GroupShape)) {
                        writer.writeStartTag("draw:a");
                        writer.writeAttribute("xlink:type", "simple");
                        writer.writeAttribute("xlink:href", shape.getNameText());
                        writer.writeAttributeAndClose("office:target-frame-name", shape.getAlternateText());
                    }

                    this.writeFrame(shape, "draw:frame");
                }

                if (hasTextBox(shape)) {
                    writer.startElement("draw:text-box");
                    if (shape.buildText().getAttr(4132) == null) {
                        writer.addAttribute("fo:min-height", "2.54cm");
                    }
                }

                if (shape instanceof ShapeObject && (shape.isSmartArt() || shape.isPicture())) {
                    this.imageWriter.writeImageRef("draw:image", (ShapeObject) shape);
                }
            }

            // Runs in every mode; in the writing mode it runs after the start tag, so the
            // paragraphs land inside the open element.
            this.writeParagraphs(shape);
            return 0;
        }
    }

    /**
     * Closes what exportShape opened, innermost first: text box, element, draw:a link, then span.
     * Its tests must match exportShape's in the same order.
     */
    int endShape(DrawingShape shape) {
        if (this.shouldSkip(shape)) {
            return 0;
        } else {
            OdfDocumentWriter writer = this.context.getCurrentSection();
            if (!this.context.isNoteStory() && this.context.getListLevel() != 6) {
                if (hasTextBox(shape)) {
                    writer.endElement("draw:text-box");
                }

                if (shape instanceof GroupShape) {
                    writer.writeCloseTag("draw:g");
                } else if (shape.getShapeType() == 20) {
                    writer.writeCloseTag("draw:line");
                } else if (isSpaceType(shape.getShapeType())) {
                    writer.writeCloseTag("draw:connector");
                } else if (isRectShape(shape)) {
                    writer.writeCloseTag("draw:rect");
                } else if (shape.getShapeType() == 3) {
                    writer.writeCloseTag("draw:ellipse");
                } else if (isCustomShapeType(shape.getShapeType())) {
                    writer.writeCloseTag("draw:custom-shape");
                    // Clears the flag writeCustomShape set, now that the custom shape is closed.
                    this.context.setInBookmark(false);
                } else if (isFrameCandidate(shape)) {
                    writer.writeCloseTag("draw:frame");
                    if (pdf.StringUtil.hasText(shape.getNameText()) && !(shape.getParentNode() instanceof GroupShape)) {
                        writer.writeCloseTag("draw:a");
                    }
                }

                if (isFloatingImage(shape)) {
                    this.textBoxWriter.closeSpan();
                }
            }

            return 0;
        }
    }
}
