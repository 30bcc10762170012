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
        return (float) Angles.toPoints(this.getNode().getXOffset());
    }

    private float getRightIndent() {
        return (float) Angles.toPoints(this.getNode().getYOffset());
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
        // Computed once from the node's scale and cached. A value from setOrigin takes its place,
        // and the cast expects a FloatPoint there.
        if (this.cachedProps == null) {
            this.cachedProps = Angles.toPoint(new Point(this.getNode().getXOffset(), this.getNode().getYOffset()));
        }
        return (FloatPoint)this.cachedProps;
    }

    int getOpcode() {
        return this.getNode().getBoxType();
    }

    LayoutBox2 getNode() {
        return ColorModels.castTo(this.node, LayoutBox2.class);
    }

    Rectangle2 getBorderInfo() {
        return Angles.toRect(this.getNode().getBounds2());
    }

    String getLink() {
        // Cached only when found. If both lookups fail, null is returned and the lookup runs again
        // on the next call.
        if (this.fontName == null) {
            if (this.getNode().getBoxType() == 25604) {
                // The cast relies on opcode 25604. An empty shape font name falls through to the
                // child lookup.
                ShapeElement sp = (ShapeElement)this.getNode();
                if (StringUtil.isNotEmpty(sp.getFontName())) {
                    this.fontName = sp.getFontName();
                }
            }
            if (this.fontName == null) {
                RtfLayoutNode cell = this.getNode().findNodeOfType(false, 88, 3, 72);
                if (cell != null) {
                    this.fontName = cell.getName();
                }
            }
        }
        return this.fontName;
    }

    FontInfo2 getFont() {
        if (this.cachedFont == null) {
            // Read once; later style changes are not seen.
            this.cachedFont = this.getNode().getMetrics().getResolvedFont();
        }
        return this.cachedFont;
    }

    float getWidth() {
        return (float) Angles.toPoints(this.getNode().getWidth());
    }

    float getHeight() {
        return (float) Angles.toPoints(this.getNode().getHeight());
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
        // caps. Relief 1 means emboss and 2 engrave.
        if (this.cachedFormat == null) {
            CellStyle src = this.getNode().getMetrics();
            this.cachedFormat = new TextProperties3();
            this.cachedFormat.setTypeface(src.getTypeface());
            this.cachedFormat.setFontSize(Angles.toPoints(src.getFontSize()));
            this.cachedFormat.setColor(src.getColor());
            this.cachedFormat.setCharset(src.getCharset());
            this.cachedFormat.setFamily(src.getFamily());
            this.cachedFormat.setPitch(src.getPitch());
            this.cachedFormat.setVisibility(src.getVisibility());
            this.cachedFormat.setWeight(src.getWeight());
            this.cachedFormat.setBaselineShift(Angles.toPoints(src.getBaselineShift()));
            this.cachedFormat.setSuperscript(src.getVerticalPosition() == 1);
            this.cachedFormat.setSubscript(src.getVerticalPosition() == 2);
            this.cachedFormat.setAllCaps(src.getCaps() == 1);
            this.cachedFormat.setSmallCaps(src.getCaps() == 2);
            this.cachedFormat.setEmboss(src.getRelief() == 1);
            this.cachedFormat.setEngrave(src.getRelief() == 2);
            this.cachedFormat.setUnderline(src.getDecoration() == 1);
            this.cachedFormat.setDoubleUnderline(src.getDecoration() == 2);
            // Decoration 12 sets both strikethrough and double strikethrough.
            this.cachedFormat.setStrikethrough(src.getDecoration() == 4 || src.getDecoration() == 12);
            this.cachedFormat.setDoubleStrikethrough(src.getDecoration() == 8 || src.getDecoration() == 12);
            this.cachedFormat.setLanguage(src.getLanguage());
            this.cachedFormat.setKerning(src.getKerning());
            this.cachedFormat.setLetterSpacing(Angles.toPointsExact(src.getLetterSpacing()));
            // Shading and border are taken only for nodes that are not linked.
            if (!this.getNode().isLinked()) {
                this.cachedFormat.getShading().setPattern(src.getShading().getPattern());
                this.cachedFormat.getShading().setColor(src.getShading().getForeground());
                this.cachedFormat.getShading().setColor(src.getShading().getBackground());
                this.cachedFormat.getBorder().setStyle(src.getBorder().getStyle());
                this.cachedFormat.getBorder().setWidth(src.getBorder().getWidth());
                this.cachedFormat.getBorder().setColor(src.getBorder().getColor());
                this.cachedFormat.getBorder().setWidth(src.getBorder().getLineWidth());
                this.cachedFormat.getBorder().setSpacing(src.getBorder().getSpacing());
                this.cachedFormat.getBorder().setColor(src.getBorder().getShadowColor());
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
        // Visibility 0 always hides the run. Visibility 2 hides only the two listed opcodes.
        // Linked runs show only when the owner's view option is enabled.
        if (this.getNode().getMetrics().getVisibility() == 0) {
            return false;
        }
        if (this.getNode().getMetrics().getVisibility() == 2 && (this.getNode().getBoxType() == 10754 || this.getNode().getBoxType() == 12803)) {
            return false;
        }
        return !this.getNode().isLinked() || this.getNode().getOwner().getSettings().getViewOptions().isEnabled();
    }
}
