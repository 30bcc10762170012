package app.rtf;

/**
 * Store for runtime formatting properties.
 */
class ParagraphProperties extends ContentContext implements ValueStore {
    /**
     * Default values shared by all instances.
     */
    private static ParagraphProperties DEFAULTS = new ParagraphProperties();

    static {
        // Getters unbox these keys, so each integer or boolean key needs a default of that type,
        // or unboxing an unset key fails.
        DEFAULTS.setAttr(3010, 0);
        DEFAULTS.setAttr(3020, new MeasureValue());
        DEFAULTS.setAttr(3030, 0);
        DEFAULTS.setAttr(3040, 0);
        DEFAULTS.setAttr(3050, 0);
        DEFAULTS.setAttr(3060, 0);
        DEFAULTS.setAttr(3070, 0);
        DEFAULTS.setAttr(3080, 0);
        DEFAULTS.setAttr(3090, 0);
        DEFAULTS.setAttr(3100, 0);
        DEFAULTS.setAttr(3180, true);
        DEFAULTS.setAttr(3190, false);
        DEFAULTS.setAttr(3110, new LineStyle());
        DEFAULTS.setAttr(3120, new LineStyle());
        DEFAULTS.setAttr(3130, new LineStyle());
        DEFAULTS.setAttr(3140, new LineStyle());
        DEFAULTS.setAttr(3150, new LineStyle());
        DEFAULTS.setAttr(3160, new LineStyle());
        DEFAULTS.setAttr(3170, new ShadingSpec());
    }

    int scale = 1;

    /**
     * Returns the default value of the given property.
     * @param propKey
     * @return
     */
    static Object getProperty(int propKey) {
        return DEFAULTS.getAttrOrDefault(propKey);
    }

    int getSpacingBefore() {
        return (Integer) getAttrOrDefault(3050);
    }

    void setSpacingBefore(int value) {
        setAttr(3070, value);
    }

    ShadingSpec getBorders() {
        return (ShadingSpec) getAttr(3170);
    }

    void setSpacingAfter(int value) {
        setAttr(3080, value);
    }

    int getIndentLeft() {
        return (Integer) getAttrOrDefault(3060);
    }

    void setIndentRight(int value) {
        setAttr(3090, value);
    }

    int getKeepLines() {
        return (Integer) getAttrOrDefault(3030);
    }

    void setIndentFirst(int newLineSpace) {
        setAttr(3100, newLineSpace);
    }

    int getOutlineLevel() {
        return (Integer) getAttrOrDefault(3010);
    }

    void setLineRule(int value) {
        setAttr(3040, value);
    }

    void setKeepLines(int value) {
        setAttr(3030, value);
    }

    boolean isKeepNext() {
        return (Boolean) getAttrOrDefault(3180);
    }

    MeasureValue getStyle() {
        return (MeasureValue) getAttrOrDefault(3020);
    }

    void setOutlineLevel(int newValue) {
        setAttr(3010, newValue);
    }

    LineStyle getTabs() {
        return (LineStyle) getAttr(3130);
    }

    LineStyle getBorderTop() {
        return (LineStyle) getAttr(3120);
    }

    LineStyle getBorderBottom() {
        return (LineStyle) getAttr(3140);
    }

    LineStyle getBorderLeft() {
        return (LineStyle) getAttr(3150);
    }

    LineStyle getBorderRight() {
        return (LineStyle) getAttr(3160);
    }

    LineStyle getBorderBetween() {
        return (LineStyle) getAttr(3200);
    }

    LineStyle getBorderBar() {
        return (LineStyle) getAttr(3210);
    }

    /**
     * Returns the value of property 3010, deriving and storing it from the measure
     * of property 3020 (or 1440) when it is not positive and the auto rule does not apply.
     * @return
     */
    int getLineHeight() {
        // The result is property 3010 when positive or under the auto rule. Otherwise it is a
        // positive inch measure, else 1440. The derived value is stored, so later calls return it
        // directly.
        MeasureValue outlineLevel = (MeasureValue) getAttr(3020);

        // Discard a stored measure with a negative value.
        if ((outlineLevel != null) && (outlineLevel.intValue() < 0)) {
            removeAttr(3020);
            outlineLevel = null;
        }

        // A positive stored value, or the auto rule, wins.
        int outlineLevelInt = getOutlineLevel();
        // For example, 3010 at 0 with an inch measure of 360 stores and returns 360. With no
        // measure, 1440 is used.
        if ((outlineLevelInt > 0) || usesAutoLineHeight()) {
            return outlineLevelInt;
        }

        // Otherwise use the measure when it holds a positive inch amount.
        if ((outlineLevel != null) && outlineLevel.isInches() && (outlineLevel.getAmount() > 0)) {
            outlineLevelInt = outlineLevel.getAmount();
        } else {
            outlineLevelInt = 1440;
        }

        setOutlineLevel(outlineLevelInt);
        return outlineLevelInt;
    }

    /**
     * @return whether the line rule or property 3030 equals 2
     */
    boolean usesAutoLineHeight() {
        // The auto rule applies when either property 3040 or property 3030 equals 2.
        return getLineRule() == 2 || getKeepLines() == 2;
    }

    int getIndentHanging() {
        return (Integer) getAttrOrDefault(3070);
    }

    int getSpacingAfter() {
        return (Integer) getAttrOrDefault(3080);
    }

    int getIndentEnd() {
        return (Integer) getAttrOrDefault(3090);
    }

    int getIndentFirstLine() {
        return (Integer) getAttrOrDefault(3100);
    }

    LineStyle getTabStops() {
        return (LineStyle) getAttr(3110);
    }

    void setTabStops(LineStyle newValue) {
        setAttr(3110, newValue);
    }

    void setStyle(MeasureValue newValue) {
        setAttr(3020, newValue);
    }

    @Override
    public void putValue(int key, Object value) {
        super.setAttr(key, value);
    }

    void setTabs(LineStyle newValue) {
        setAttr(3130, newValue);
    }

    /**
     * Stores the measure and, when it is inch-based, also its amount as property 3010.
     *
     * @param value MeasureValue specifying unit and size for the paragraphs format.
     */
    void applyStyle(MeasureValue value) {
        // The value must not be null. A non-inch measure leaves the earlier 3010 value in place.
        setStyle(value);

        if (value.isInches()) {
            setOutlineLevel(value.getAmount());
        }
    }

    void setBorderTop(LineStyle newValue) {
        setAttr(3120, newValue);
    }

    void setBorderBottom(LineStyle newValue) {
        setAttr(3140, newValue);
    }

    void setBorderLeft(LineStyle newValue) {
        setAttr(3150, newValue);
    }

    void setBorderRight(LineStyle newValue) {
        setAttr(3160, newValue);
    }

    @Override
    public Object queryValue(int propKey) {
        return super.getAttrOrDefault(propKey);
    }

    /**
     * @return the shared defaults
     */
    @Override
    protected NodeAttributes newEmptyAttrs() {
        // Lookups of unset keys fall back to these shared defaults.
        return DEFAULTS;
    }

    @Override
    public Object queryDirectValue(int propKey) {
        return super.getAttr(propKey);
    }

    @Override
    public void clearAll() {
        super.resetAttrs();
    }

    boolean isPageBreakBefore() {
        return (Boolean) getAttrOrDefault(3190);
    }

    int getLineRule() {
        return (Integer) getAttrOrDefault(3040);
    }

    // Cell properties (w:tcPr) under the names the binary writer reads them by. TableCellReader
    // stores the tcMar top, bottom, left and right under 3070, 3080, 3090 and 3100, the preferred
    // width (tcW) under 3020 and the vertical alignment under 3060.
}
