/*
 * Parses the keywords inside an RTF shape group and applies them to one DrawingShape. matchControl
 * sends option groups to a single lazily created ShapeOptions and object groups to a new
 * ObjectHandler2, while onParam stores position keywords and sets container properties. A group
 * with word code 90 brackets nested content: onBegin opens a nested section on the document root
 * and onComplete closes it, and in between onParam defers to the base handler unless the container
 * is a group. When the shape group completes, buildTail combines the stored coordinates with the
 * options, and the shape is added to the document root if it qualifies.
 */
package app.rtf;

import pdf.Point;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.IntSize;

class RtfShapeHandler extends TokenHandler {
    /**
     * A keyword's index in this table is its case number in onParam. Any keyword outside the table
     * reaches the default branch.
     */
    private static final StringIndexMap sShapeKeywordTable = new StringIndexMap("\\shplid", "\\shpleft", "\\shpright", "\\shptop", "\\shpbottom", "\\shpbxignore", "\\shpbyignore", "\\shpz", "\\shpfblwtxt", "\\shpwr", "\\shpwrk", "\\shplockanchor", "\\defshp");
    /**
     * Created on the first code-83 group and reused for later ones. Null means no options were
     * seen, and buildTail then skips all of its option steps.
     */
    private ShapeOptions shape;
    /**
     * Set by \defshp (index 12), not by \shplockanchor, and read once in buildTail.
     */
    private boolean lockAnchor;
    /**
     * True from the start of a code-90 group until it completes.
     */
    private boolean inNestedShape;
    private DrawingShape container;
    private boolean addToParent;
    /**
     * Raw \shpleft, \shptop, \shpright and \shpbottom values. They start at 0, so a missing edge
     * counts as 0 in the box that buildTail computes.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    RtfShapeHandler(ExportContext ctx, DrawingShape newContainer, boolean addToParent) {
        super(ctx);
        this.container = newContainer;
        this.addToParent = addToParent;
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    /**
     * Checks the keyword against horizontal reference names first and then vertical ones. A match
     * stops the search, and a keyword found in neither table is ignored. Casting a null lookup
     * result to Integer does not throw.
     */
    private void applyShapeProperty(RtfLexer lexer) {
        Object mapped = ShapePositionTable.lookupHorizontalName(lexer.readBufferedText());
        Integer num = (Integer) mapped;
        if (mapped != null) {
            this.container.setHorizontalReference(num.intValue());
            return;
        }
        Object mapped2 = ShapePositionTable.lookupVerticalName(lexer.readBufferedText());
        Integer num2 = (Integer) mapped2;
        if (mapped2 != null) {
            this.container.setVerticalReference(num2.intValue());
        }
    }

    private StyleDefaults flushText() {
        return this.container.buildText();
    }

    /**
     * Flags are written before the group geometry and the box, and text attributes go on the
     * StyleDefaults returned by buildText.
     */
    private void buildTail() {
        StyleDefaults attributes;
        if (this.container.isStandalone()) {
            // A standalone shape takes its box from the keyword coordinates. With \shpleft1440 and
            // \shpright4320, the width passed in is converted from 4320 - 1440 = 2880.
            RotatedBox.write(this.container, Angles.twentiethsToDouble(this.left), Angles.twentiethsToDouble(this.top), Angles.twentiethsToDouble(this.right - this.left), Angles.twentiethsToDouble(this.bottom - this.top));
        }
        if (this.shape != null) {
            ShapeOptions shapeOptions = this.shape;
            shapeOptions.writeFlags();
            if (this.container.isGroup()) {
                this.container.setCenterPoint(new Point(shapeOptions.getLeft(), shapeOptions.getTop()));
                this.container.setLocalSpaceSize(new IntSize(shapeOptions.getWidth(), shapeOptions.getHeight()));
            }
            // Shapes that are not standalone take their box from the crop values in the options
            // instead.
            if (!this.container.isStandalone()) {
                RotatedBox.write(this.container, shapeOptions.getCropLeft(), shapeOptions.getCropTop(), shapeOptions.getCropWidth(), shapeOptions.getCropHeight());
            }
            if (StringUtil.hasText(shapeOptions.getText())) {
                if (shapeOptions.isShadow()) {
                    attributes = flushText();
                } else {
                    attributes = flushText();
                }
                // Attribute 4104 carries the text when shadow is set, and 4103 carries it
                // otherwise.
                attributes.setAttr(!shapeOptions.isShadow() ? 4103 : 4104, shapeOptions.getText());
            }
            SprmCodec.applyColumnLayout(this.container.buildText());
            // The flag is set only when \defshp was seen and the options report that they are
            // present.
            this.container.setFlag4123IfTrue(this.lockAnchor && shapeOptions.isPresent());
        }
    }

    @Override
    ControlWordHandler matchControl(NameCountPair word) {
        // Codes 82 and 90 stay with this handler, so their parameters arrive at onParam here.
        switch (word.getCount()) {
            case 82:
            case 90:
                return this;
            case 83:
                if (this.shape == null) {
                    this.shape = new ShapeOptions(this.host, this.container);
                }
                return this.shape;
            case 95:
                // Shape type 202 gets a handler without the container. Other types pass the
                // container cast to ShapeObject, so it must be one in that case.
                return this.container.getShapeType() != 202 ? new ObjectHandler2(this.host, (ShapeObject) this.container) : new ObjectHandler2(this.host);
            default:
                return super.matchControl(word);
        }
    }

    @Override
    void onBegin(RtfLexer rtfLexer) {
        if (getCurrentWord().getCount() != 90) {
            super.onBegin(rtfLexer);
            return;
        }
        getDocumentRoot().beginNested();
        this.inNestedShape = true;
    }

    @Override
    void onParam(RtfLexer rtfLexer) {
        StyleDefaults props;
        int i;
        // Inside a nested shape, only group containers still take the shape keywords; otherwise
        // the base handler processes them.
        if (!this.inNestedShape || this.container.isGroup()) {
            switch (sShapeKeywordTable.indexOf(rtfLexer.readBufferedText())) {
                case 0:
                    this.container.setShapeId(rtfLexer.getNumericValue());
                    return;
                case 1:
                    this.left = rtfLexer.getNumericValue();
                    return;
                case 2:
                    this.right = rtfLexer.getNumericValue();
                    return;
                case 3:
                    this.top = rtfLexer.getNumericValue();
                    return;
                case 4:
                    this.bottom = rtfLexer.getNumericValue();
                    return;
                case 5:
                    props = flushText();
                    i = 912;
                    break;
                case 6:
                    props = flushText();
                    i = 914;
                    break;
                case 7:
                    this.container.setZOrder(rtfLexer.getNumericValue());
                    return;
                case 8:
                    this.container.setProperty(954, rtfLexer.isOn());
                    return;
                case 9:
                    // \shpwr changes the wrap type only when it is already non-zero; a wrap type
                    // of zero is kept.
                    if (this.container.getWrapType() != 0) {
                        this.container.setWrapType(rtfLexer.getNumericValue());
                        return;
                    }
                    return;
                case 10:
                    this.container.setWrapSide(rtfLexer.getNumericValue());
                    return;
                case 11:
                    this.container.setLockAnchor(true);
                    return;
                case 12:
                    this.lockAnchor = true;
                    return;
                default:
                    applyShapeProperty(rtfLexer);
                    return;
            }
            // \shpbxignore and \shpbyignore: the \shpbx or \shpby keyword is ignored, so its stored
            // reference is dropped and a later posrelh or posrelv (or the default) applies.
            props.removeAttr(i);
        } else {
            super.onParam(rtfLexer);
        }
    }

    @Override
    void onComplete() {
        switch (getCurrentWord().getCount()) {
            case 80:
            case 81:
            case 93:
                buildTail();
                // A completed code-93 group on a group container is not added. Otherwise the shape
                // is added when addToParent is set, it is not the document background, and it is
                // not already attached.
                if ((!this.container.isGroup() || getCurrentWord().getCount() != 93) && this.addToParent && this.container != getDocument().getBackground() && !this.container.isAttached()) {
                    getDocumentRoot().addDrawing(this.container);
                    return;
                }
                return;
            case 90:
                getDocumentRoot().endNested();
                this.inNestedShape = false;
                return;
            default:
                super.onComplete();
                return;
        }
    }
}
