/*
 * Stores table and row formatting as integer-keyed attributes, with a typed getter and setter for
 * each key. newEmptyAttrs hands the base class the single static defaults instance, which is
 * seeded once in the static block, and getDefault reads from it. Several accessors share a key
 * under two names: 4340 is width and left indent, 4290 is gap and cell spacing, 4140 is flags and
 * table look, 4040 is italic and heading format, and 4050 to 4100 are page styles and borders.
 * isDefault, isCustomized, resetIfDefault and sameAs work on the floating-position group, while
 * computeSpacing and resolveWidth derive widths from a paragraph's top border and indent.
 */
package app.rtf;

import pdf.Angles;

class StyleProperties extends ContentContext implements IndexedStore6 {

    private static StyleProperties defaults;

    static Object getDefault(int key) {
        return defaults.getAttrOrDefault(key);
    }

    static {
        // Each of the six keys 4050 to 4100 gets its own LineStyle instance rather than one shared
        // object.
        defaults = new StyleProperties();
        defaults.setAttr(4050, new LineStyle());
        defaults.setAttr(4060, new LineStyle());
        defaults.setAttr(4070, new LineStyle());
        defaults.setAttr(4080, new LineStyle());
        defaults.setAttr(4090, new LineStyle());
        defaults.setAttr(4100, new LineStyle());
        defaults.setAttr(4330, new ShadingSpec());
        // Seeded values are boxed Integers, Booleans and Strings matching the casts in the
        // getters, which would throw ClassCastException on any other type.
        defaults.setAttr(4005, 11);
        defaults.setAttr(4140, 0);
        defaults.setAttr(4230, new MeasureValue());
        defaults.setAttr(4240, false);
        defaults.setAttr(4340, 0);
        defaults.setAttr(4250, 0);
        defaults.setAttr(4260, 0);
        defaults.setAttr(4010, 0);
        defaults.setAttr(4380, false);
        defaults.setAttr(4300, 0);
        defaults.setAttr(4310, 0);
        defaults.setAttr(4020, 0);
        defaults.setAttr(4320, 0);
        defaults.setAttr(4290, 0);
        // Spacing (4110) and the horizontal anchor (4150) default to 2, not 0. isDefault expects anchor == 2.
        defaults.setAttr(4110, 2);
        defaults.setAttr(4120, 0);
        defaults.setAttr(4360, true);
        defaults.setAttr(4040, false);
        defaults.setAttr(4350, true);
        defaults.setAttr(4220, 0);
        defaults.setAttr(4280, 0);
        defaults.setAttr(4210, 0);
        defaults.setAttr(4270, 0);
        defaults.setAttr(4150, 2);
        defaults.setAttr(4160, 0);
        defaults.setAttr(4170, 0);
        defaults.setAttr(4190, 0);
        defaults.setAttr(4180, 0);
        defaults.setAttr(4200, 0);
        defaults.setAttr(4500, 0);
        defaults.setAttr(4510, 0);
        defaults.setAttr(5000, "");
        defaults.setAttr(5010, "");
    }

    static int mapFlag(int value) {
        // Swaps 0 and 2 and passes every other value through, so mapFlag(0) is 2, mapFlag(2) is 0
        // and mapFlag(5) is 5; applying it twice gives back the input.
        switch (value) {
            case 0:
                return 2;
            case 2:
                return 0;
            default:
                return value;
        }
    }

    private int measureFirst(ParagraphProperties np) {
        int myWidth;
        // The paragraph's top border wins; only when it is null is this style's 4060 LineStyle
        // used, and with neither the width is 0.
        LineStyle style = np.getBorderTop();
        if (style == null) {
            style = getDefaultPage();
        }
        myWidth = style != null
                ? Angles.toQuarterUnits(style.getRawLineWidth()) : 0;
        return myWidth;
    }

    void setSpacingBefore(int spacingBefore) {
        setAttr(4300, spacingBefore);
    }

    boolean hasPositionY() {
        return hasAttr(4190);
    }

    int getPositionX() {
        // Position getters read through getAttrOrDefault and cast to Integer, whereas the has
        // methods report whether the key is present on this instance.
        return (Integer) getAttrOrDefault(4170);
    }

    void setSpacingAfter(int spacingAfter) {
        setAttr(4310, spacingAfter);
    }

    void setIndent(int indent) {
        setAttr(4020, indent);
    }

    boolean hasPositionX() {
        return hasAttr(4170);
    }

    int getPositionY() {
        return (Integer) getAttrOrDefault(4190);
    }

    void setLineSpacing(int lineSpacing) {
        setAttr(4320, lineSpacing);
    }

    void resetIfDefault() {
        // Only when the position group matches its defaults are these ten keys removed; the four
        // from-text distances 4210, 4220, 4270 and 4280 are removed too, even though isDefault
        // does not compare them.
        if (isDefault()) {
            removeAttr(4170);
            removeAttr(4190);
            removeAttr(4210);
            removeAttr(4220);
            removeAttr(4270);
            removeAttr(4280);
            removeAttr(4150);
            removeAttr(4160);
            removeAttr(4180);
            removeAttr(4200);
        }
    }

    void setSize(int halfPts) {
        setAttr(4005, halfPts);
    }

    int getOrder() {
        return (Integer) getAttrOrDefault(4500);
    }

    void setWidth(int width) {
        setAttr(4340, width);
    }

    int getLevel() {
        return (Integer) getAttrOrDefault(4510);
    }

    void setHeight(int height) {
        setAttr(4250, height);
    }

    void setMargin(int margin) {
        setAttr(4260, margin);
    }

    boolean hasPageStyle() {
        return (hasAttr(4050) || hasAttr(4060) || hasAttr(4070) || hasAttr(4080)
                || hasAttr(4090) || hasAttr(4100));
    }

    int getFlags() {
        return (Integer) getAttrOrDefault(4140);
    }

    void setAlignment(int alignment) {
        setAttr(4010, alignment);
    }

    int getTopFromText() {
        return (Integer) getAttrOrDefault(4220);
    }

    void setKerning(int kerning) {
        setAttr(4120, kerning);
    }

    int getBottomFromText() {
        return (Integer) getAttrOrDefault(4280);
    }

    void setSpacing(int spacing) {
        setAttr(4110, spacing);
    }

    int getRightFromText() {
        return (Integer) getAttrOrDefault(4270);
    }

    boolean hasHorzAnchor() {
        return hasAttr(4150);
    }

    @Override
    protected NodeAttributes newEmptyAttrs() {
        // Returns the shared static instance itself, not a copy.
        return defaults;
    }

    boolean hasVertAnchor() {
        return hasAttr(4160);
    }

    boolean hasPositionXAlign() {
        return hasAttr(4180);
    }

    boolean hasPositionYAlign() {
        return hasAttr(4200);
    }

    /**
     * The horizontal anchor is compared with 2 because that is its seeded default; the other five
     * values default to 0.
     */
    boolean isDefault() {
        return (getPositionX() == 0) && (getPositionY() == 0) && (getHorzAnchor() == 2)
                && (getVertAnchor() == 0) && (getPositionXAlign() == 0) && (getPositionYAlign() == 0);
    }

    int getHeight() {
        return (Integer) getAttrOrDefault(4250);
    }

    int getMargin() {
        return (Integer) getAttrOrDefault(4260);
    }

    String getLabel() {
        return (String) getAttrOrDefault(5000);
    }

    void resetRevision() {
        // The cell list key 4122 is dropped both here and, when a tracked revision exists, from
        // its revision properties, so neither of them keeps the list.
        removeAttr(4122);
        TrackedRevision tr = getRootState();
        if (tr != null) {
            tr.getRevisionProps().removeAttr(4122);
        }
    }

    int getAlignment() {
        return (Integer) getAttrOrDefault(4010);
    }

    boolean isVisible() {
        return (Boolean) getAttrOrDefault(4240);
    }

    boolean isBidi() {
        return (Boolean) getAttrOrDefault(4360);
    }

    boolean isRtl() {
        return (Boolean) getAttrOrDefault(4350);
    }

    int resolveIndent(final ParagraphProperties np) {
        int myIndent;
        // The paragraph's own 3090 wins over this style's indent: with 3090 set to 120 and 4020 at
        // 200, the result is 120.
        Object indent1 = np.getAttr(3090);
        myIndent = indent1 != null ? (Integer) indent1 : getIndent();
        return myIndent;
    }

    int resolveWidth(final ParagraphProperties np, final boolean last) {
        // Width 4340 minus computeSpacing, e.g. a width of 5000 with a spacing of 150 gives 4850.
        return getWidth() - computeSpacing(np, last);
    }

    void setLabel(String label) {
        setAttr(5000, label);
    }

    void setVisible(boolean visible) {
        setAttr(4240, visible);
    }

    boolean sameAs(final StyleProperties other) {
        // Two styles that are both not customized count as equal whatever their other values; a
        // customized style and an uncustomized one always differ.
        boolean myCustom = isCustomized();
        boolean yourCustom = other.isCustomized();
        if (!(myCustom || yourCustom)) {
            return true;
        }
        if (myCustom != yourCustom) {
            return false;
        }
        // Compares isRtl (4350) but not isBidi (4360), then the anchors, positions, alignments and
        // the four from-text distances, stopping at the first difference.
        if (isRtl() != other.isRtl()) {
            return false;
        }
        if (getHorzAnchor() != other.getHorzAnchor()) {
            return false;
        }
        if (getVertAnchor() != other.getVertAnchor()) {
            return false;
        }
        if (getPositionX() != other.getPositionX()) {
            return false;
        }
        if (getPositionY() != other.getPositionY()) {
            return false;
        }
        if (getPositionXAlign() != other.getPositionXAlign()) {
            return false;
        }
        if (getPositionYAlign() != other.getPositionYAlign()) {
            return false;
        }
        if (getLeftFromText() != other.getLeftFromText()) {
            return false;
        }
        if (getTopFromText() != other.getTopFromText()) {
            return false;
        }
        if (getRightFromText() != other.getRightFromText()) {
            return false;
        }
        return getBottomFromText() == other.getBottomFromText();
    }

    int getLeftFromText() {
        return (Integer) getAttrOrDefault(4210);
    }

    boolean isSmallCaps() {
        return (Boolean) getAttrOrDefault(4380);
    }

    int computeSpacing(final ParagraphProperties np, final boolean last) {
        int extra;
        // For the last column the result is minus half the border measure: 40 gives -20, and
        // integer division makes 41 give -20 too.
        if (last) {
            extra = -measureFirst(np) / 2;
        } else {
            int indent = resolveIndent(np);
            int gap2 = (2 * getGap());
            // The border is ignored when an indent is set and the doubled gap is not positive.
            int measure = (indent != 0) && (gap2
                    <= 0)
                            ? 0 : measureFirst(np);
            // With no gap only half the border counts, otherwise the full border does: indent 0,
            // gap 0 and border 40 give 20; indent 0, gap 15 and border 40 give 30 + 40 = 70;
            // indent 100 with gap 0 gives 100.
            extra = indent + gap2 + (gap2
                    == 0 ? measure / 2 : measure);
        }
        return extra;
    }

    void setFooter(String footer) {
        setAttr(5010, footer);
    }

    int getGap() {
        return (Integer) getAttrOrDefault(4290);
    }

    String getFooter() {
        return (String) getAttrOrDefault(5010);
    }

    /**
     * IndexedStore6 bridges (get and clear come from CharMap): put, readAttr, readDefault and clearAttrs forward to the base store.
     */
    @Override
    public void put(int key, Object value) {
        super.put(key, value);
    }

    boolean isItalic() {
        return (Boolean) getAttrOrDefault(4040);
    }

    int getKerning() {
        return (Integer) getAttrOrDefault(4120);
    }

    int getSpacing() {
        return (Integer) getAttrOrDefault(4110);
    }

    int getPositionXAlign() {
        return (Integer) getAttrOrDefault(4180);
    }

    int getHorzAnchor() {
        return (Integer) getAttrOrDefault(4150);
    }

    int getVertAnchor() {
        return (Integer) getAttrOrDefault(4160);
    }

    int getPositionYAlign() {
        return (Integer) getAttrOrDefault(4200);
    }

    boolean isCustomized() {
        // True only when at least one of the six position keys is set here and the values differ
        // from the defaults, so keys that were set to their default values do not count.
        return ((hasHorzAnchor() || hasVertAnchor() || hasPositionXAlign() || hasPositionYAlign() || hasPositionX() || hasPositionY())
                && !isDefault());
    }

    LineStyle getFirstPage() {
        return (LineStyle) getAttr(4070);
    }

    LineStyle getDefaultPage() {
        return (LineStyle) getAttr(4060);
    }

    LineStyle getEvenPage() {
        return (LineStyle) getAttr(4080);
    }

    public Object readAttr(int key) {
        return super.getAttr(key);
    }

    LineStyle getOddPage() {
        return (LineStyle) getAttr(4090);
    }

    @Override
    public Object readDefault(int key) {
        return super.getDefaultValue(key);
    }

    LineStyle getLastPage() {
        return (LineStyle) getAttr(4100);
    }

    NodeList getCellList() {
        return (NodeList) getAttr(4122);
    }

    int getSpacingBefore() {
        return (Integer) getAttrOrDefault(4300);
    }

    int getSpacingAfter() {
        return (Integer) getAttrOrDefault(4310);
    }

    public void clearAttrs() {
        super.resetAttrs();
    }

    int getIndent() {
        return (Integer) getAttrOrDefault(4020);
    }

    int getLineSpacing() {
        return (Integer) getAttrOrDefault(4320);
    }

    LineStyle getCoverPage() {
        return (LineStyle) getAttr(4050);
    }

    int getSize() {
        return (Integer) getAttrOrDefault(4005);
    }

    int getWidth() {
        return (Integer) getAttrOrDefault(4340);
    }

    // Table row properties under the names the writers and the layout read them by. The keys are
    // the ones TblPrReader stores: tblBorders top, left, bottom, right, insideH and insideV are
    // 4050 to 4100 (read through getAttr, like the other border getters); tblCellMar top, left,
    // bottom and right are 4300, 4020, 4310 and 4320; tblInd is 4340, tblCellSpacing 4290 and
    // tblLook 4140.

    LineStyle getTopBorder() {
        // The top border shares key 4050 with getCoverPage, and each later border shares its key
        // with a page getter in the order cover, default, first, even, odd, last.
        return (LineStyle) getAttr(4050);
    }

    LineStyle getLeftBorder() {
        // This is also the fallback border that measureFirst reads through getDefaultPage.
        return (LineStyle) getAttr(4060);
    }

    LineStyle getBottomBorder() {
        return (LineStyle) getAttr(4070);
    }

    LineStyle getRightBorder() {
        return (LineStyle) getAttr(4080);
    }

    LineStyle getInsideHorizontalBorder() {
        return (LineStyle) getAttr(4090);
    }

    LineStyle getInsideVerticalBorder() {
        return (LineStyle) getAttr(4100);
    }

    /** True when any of the six table borders is set on this instance. */
    boolean hasBorders() {
        // Steps by 10, so exactly 4050, 4060, 4070, 4080, 4090 and 4100 are tested.
        for (int key = 4050; key <= 4100; key += 10) {
            if (hasAttr(key)) {
                return true;
            }
        }
        return false;
    }

    int getLeftIndent() {
        // Uses the same key 4340 as getWidth and setWidth, so setting one changes the other.
        return (Integer) getAttrOrDefault(4340);
    }

    void setLeftIndent(int indent) {
        setAttr(4340, indent);
    }

    int getCellSpacing() {
        // Uses the same key 4290 as getGap, which computeSpacing doubles.
        return (Integer) getAttrOrDefault(4290);
    }

    int getTableLook() {
        // Uses the same key 4140 as getFlags.
        return (Integer) getAttrOrDefault(4140);
    }

    /** Header row (repeated on each page), key 4040. */
    boolean isHeadingFormat() {
        return (Boolean) getAttrOrDefault(4040);
    }
}
