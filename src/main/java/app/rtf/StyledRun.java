package app.rtf;

import pdf.Rectangle2;
import pdf.Angles;
import pdf.ColorModels;
import pdf.FontInfo2;
import pdf.FloatPoint;
import pdf.Point;
import pdf.StringUtil;

class StyledRun extends FrameRenderer {
    private String fontName;
    private String text;
    private TextProperties3 cachedFormat;
    private FontInfo2 cachedFont;
    protected Object cachedProps;

    StyledRun(LayoutPart part) {
        super(part);
    }

    /**
     * Turns each non-breaking space (U+00A0) into a plain space. Null passes through unchanged.
     */
    static String normalizeSpaces(String s) {
        return s != null ? s.replace('\u00a0', ' ') : s;
    }

    private float getLeftIndent() {
        return Angles.thousandthToFloat(this.getNode().getHeight());
    }

    private float getRightIndent() {
        return Angles.thousandthToFloat(this.getNode().getYOffset());
    }

    @Override
    void setOrigin(FloatPoint offset) {
        this.cachedProps = offset;
    }

    void setText(String text) {
        this.text = StyledRun.normalizeSpaces(text);
    }

    @Override
    float getOffsetX() {
        // With no node attached the offset is 0.
        if (this.node == null) {
            return 0.0f;
        }
        return super.getOffsetX();
    }

    @Override
    float getOffsetY() {
        if (this.node == null) {
            return 0.0f;
        }
        return super.getOffsetY();
    }

    @Override
    FloatPoint getOrigin() {
        // The run's left edge on its baseline (text is drawn from there), computed once and
        // cached. A value from setOrigin takes its place, and the cast expects a FloatPoint there.
        if (this.cachedProps == null) {
            this.cachedProps = Angles.toPoint(new Point(this.getNode().getXOffset(), this.getNode().getBaselineY()));
        }
        return (FloatPoint)this.cachedProps;
    }

    int getOpcode() {
        return this.getNode().getBoxType();
    }

    LayoutBox2 getNode() {
        return ColorModels.cast(this.node, LayoutBox2.class);
    }

    Rectangle2 getBorderInfo() {
        return Angles.toRect(this.getNode().getBounds2());
    }

    String getLink() {
        // Cached only when found. If both lookups fail, null is returned and the lookup runs again
        // on the next call.
        if (this.fontName == null) {
            if (this.getNode().getBoxType() == 25604) {
                // The cast relies on opcode 25604. An empty shape hyperlink falls through to the
                // field lookup.
                ShapeElement sp = (ShapeElement)this.getNode();
                if (StringUtil.hasText(((DrawingShape)sp.getSource()).getNameText())) {
                    this.fontName = ((DrawingShape)sp.getSource()).getNameText();
                }
            }
            if (this.fontName == null) {
                RtfLayoutNode cell = this.getNode().findNodeOfType(false, 88, 3, 72);
                if (cell != null) {
                    this.fontName = cell.getPrefix();
                }
            }
        }
        return this.fontName;
    }

    FontInfo2 getFont() {
        if (this.cachedFont == null) {
            // Read once; later style changes are not seen.
            this.cachedFont = this.getNode().getMetrics().getFont2().shape;
        }
        return this.cachedFont;
    }

    float getWidth() {
        return Angles.thousandthToFloat(this.getNode().getWidth());
    }

    float getHeight() {
        return Angles.thousandthToFloat(this.getNode().getHeight());
    }

    boolean isFirst() {
        return this.getNode().isFirstChild();
    }

    boolean isLast() {
        return this.getNode().isLastChild();
    }

    Rectangle2 toBounds() {
        return new Rectangle2(this.getScaleX(), this.getRightIndent(), this.getOffsetY(), this.getLeftIndent());
    }

    TextProperties3 getFormat() {
        // Built once from the node's style and cached, so later style changes are not seen.
        // Vertical position 1 means superscript and 2 subscript. Caps 1 means all caps and 2 small
        // caps. Sizes, offsets and spacing are kept in thousandths of a point.
        if (this.cachedFormat == null) {
            CellStyle src = this.getNode().getMetrics();
            this.cachedFormat = new TextProperties3();
            this.cachedFormat.setAllFonts(src.getFontNameKey());
            this.cachedFormat.setFontSize(Angles.thousandthToFloat(src.getFontSizeValue()));
            this.cachedFormat.setFillColor(src.getFgColor());
            this.cachedFormat.setHighlightColor(src.getHighlightColor());
            this.cachedFormat.setHidden(src.isHidden());
            this.cachedFormat.setBold(src.isBold());
            this.cachedFormat.setItalic((src.getFontStyleValue() & 2) != 0);
            this.cachedFormat.setPosition(Angles.thousandthToFloat(src.getPosition()));
            this.cachedFormat.setSuperscript(src.getVerticalPosition() == 1);
            this.cachedFormat.setSubscript(src.getVerticalPosition() == 2);
            this.cachedFormat.setAllCaps(src.getCaps() == 1);
            this.cachedFormat.setSmallCaps(src.getCaps() == 2);
            // Effects 1 means emboss, 2 engrave, 4 outline and 8 shadow, as the style builder sets them.
            this.cachedFormat.setEmbossed(src.getEffects() == 1);
            this.cachedFormat.setEngraved(src.getEffects() == 2);
            // Effects 12 sets both outline and shadow.
            this.cachedFormat.setOutline(src.getEffects() == 4 || src.getEffects() == 12);
            this.cachedFormat.setShadow(src.getEffects() == 8 || src.getEffects() == 12);
            // The underline type as the readers store it (key 140): 1 single, 3 double, 4 dotted ...
            this.cachedFormat.setUnderline(src.getUnderline());
            // Strike mode 1 is strikethrough and 2 double strikethrough, as the style builder sets them.
            this.cachedFormat.setStrike(src.getStrike() == 1);
            this.cachedFormat.setDoubleStrike(src.getStrike() == 2);
            this.cachedFormat.setKerning(src.getUnderline());
            this.cachedFormat.setLetterSpacing(Angles.thousandthToFloat(src.getSpacing()));
            // Shading and border are taken only for boxes outside field codes.
            if (!this.getNode().isLastInLine2()) {
                this.cachedFormat.getShadowFormat().setStyleFlags(src.getBorderStyle().getIndex());
                this.cachedFormat.getShadowFormat().setPrimaryColor(src.getBorderStyle().getStart());
                this.cachedFormat.getShadowFormat().setSecondaryColor(src.getBorderStyle().getEnd());
                this.cachedFormat.getLineStyle().setStyle(src.getFillStyle().getStyle());
                this.cachedFormat.getLineStyle().setLineWidth(src.getFillStyle().getWidth());
                this.cachedFormat.getLineStyle().setLineCap(src.getFillStyle().getColor());
                this.cachedFormat.getLineStyle().setDistance(src.getFillStyle().getSpacing());
            }
        }
        return this.cachedFormat;
    }

    String getText() {
        // Read lazily with the same space normalization as setText. A text set earlier takes
        // precedence.
        if (this.text == null) {
            this.text = StyledRun.normalizeSpaces(this.getNode().getText());
        }
        return this.text;
    }

    boolean isVisible() {
        // Whether the run's underline shows: underline type 0 (the style's key 140) shows none, and
        // type 2 (words only) skips spaces (10754) and tabs (12803). Boxes inside field codes show
        // only when the layout's view option is enabled.
        if (this.getNode().getMetrics().getUnderline() == 0) {
            return false;
        }
        if (this.getNode().getMetrics().getUnderline() == 2 && (this.getNode().getBoxType() == 10754 || this.getNode().getBoxType() == 12803)) {
            return false;
        }
        return !this.getNode().isLastInLine2() || this.getNode().getBounds().getParagraphLayout().getFormatOptions().isEnabled();
    }
}
