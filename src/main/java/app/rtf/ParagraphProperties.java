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
        DEFAULTS.setDefaultValue(3010, 0);
        DEFAULTS.setDefaultValue(3020, new MeasureValue());
        DEFAULTS.setDefaultValue(3030, 0);
        DEFAULTS.setDefaultValue(3040, 0);
        DEFAULTS.setDefaultValue(3050, 0);
        DEFAULTS.setDefaultValue(3060, 0);
        DEFAULTS.setDefaultValue(3070, 0);
        DEFAULTS.setDefaultValue(3080, 0);
        DEFAULTS.setDefaultValue(3090, 0);
        DEFAULTS.setDefaultValue(3100, 0);
        DEFAULTS.setDefaultValue(3180, true);
        DEFAULTS.setDefaultValue(3190, false);
        DEFAULTS.setDefaultValue(3110, new LineStyle());
        DEFAULTS.setDefaultValue(3120, new LineStyle());
        DEFAULTS.setDefaultValue(3130, new LineStyle());
        DEFAULTS.setDefaultValue(3140, new LineStyle());
        DEFAULTS.setDefaultValue(3150, new LineStyle());
        DEFAULTS.setDefaultValue(3160, new LineStyle());
        DEFAULTS.setDefaultValue(3170, new ShadingSpec());
    }

    int scale = 1;

    /**
     * Returns the default value of the given property.
     * @param propKey
     * @return
     */
    static Object getProperty(int propKey) {
        return DEFAULTS.getValue(propKey);
    }

    int getSpacingBefore() {
        return (Integer) getValue(3050);
    }

    void setSpacingBefore(int value) {
        setValue(3070, value);
    }

    ShadingSpec getBorders() {
        return (ShadingSpec) getDirectValue(3170);
    }

    void setSpacingAfter(int value) {
        setValue(3080, value);
    }

    int getIndentLeft() {
        return (Integer) getValue(3060);
    }

    void setIndentRight(int value) {
        setValue(3090, value);
    }

    int getKeepLines() {
        return (Integer) getValue(3030);
    }

    void setIndentFirst(int newLineSpace) {
        setValue(3100, newLineSpace);
    }

    int getOutlineLevel() {
        return (Integer) getValue(3010);
    }

    void setLineRule(int value) {
        setValue(3040, value);
    }

    void setKeepLines(int value) {
        setValue(3030, value);
    }

    boolean isKeepNext() {
        return (Boolean) getValue(3180);
    }

    MeasureValue getStyle() {
        return (MeasureValue) getValue(3020);
    }

    void setOutlineLevel(int newValue) {
        setValue(3010, newValue);
    }

    LineStyle getTabs() {
        return (LineStyle) getDirectValue(3130);
    }

    LineStyle getBorderTop() {
        return (LineStyle) getDirectValue(3120);
    }

    LineStyle getBorderBottom() {
        return (LineStyle) getDirectValue(3140);
    }

    LineStyle getBorderLeft() {
        return (LineStyle) getDirectValue(3150);
    }

    LineStyle getBorderRight() {
        return (LineStyle) getDirectValue(3160);
    }

    LineStyle getBorderBetween() {
        return (LineStyle) getDirectValue(3200);
    }

    LineStyle getBorderBar() {
        return (LineStyle) getDirectValue(3210);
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
        MeasureValue outlineLevel = (MeasureValue) getDirectValue(3020);

        // Discard a stored measure with a negative value.
        if ((outlineLevel != null) && (outlineLevel.intValue() < 0)) {
            removeValue(3020);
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
        return (Integer) getValue(3070);
    }

    int getSpacingAfter() {
        return (Integer) getValue(3080);
    }

    int getIndentEnd() {
        return (Integer) getValue(3090);
    }

    int getIndentFirstLine() {
        return (Integer) getValue(3100);
    }

    LineStyle getTabStops() {
        return (LineStyle) getDirectValue(3110);
    }

    void setTabStops(LineStyle newValue) {
        setValue(3110, newValue);
    }

    void setStyle(MeasureValue newValue) {
        setValue(3020, newValue);
    }

    @Override
    public void putValue(int key, Object value) {
        super.setValue(key, value);
    }

    void setTabs(LineStyle newValue) {
        setValue(3130, newValue);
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
        setValue(3120, newValue);
    }

    void setBorderBottom(LineStyle newValue) {
        setValue(3140, newValue);
    }

    void setBorderLeft(LineStyle newValue) {
        setValue(3150, newValue);
    }

    void setBorderRight(LineStyle newValue) {
        setValue(3160, newValue);
    }

    @Override
    public Object queryValue(int propKey) {
        return super.lookupValue(propKey);
    }

    /**
     * @return the shared defaults
     */
    @Override
    protected NodeAttributes getDefaults() {
        // Lookups of unset keys fall back to these shared defaults.
        return DEFAULTS;
    }

    @Override
    public Object queryDirectValue(int propKey) {
        return super.getDirectValue(propKey);
    }

    @Override
    public void clearAll() {
        super.clearValues();
    }

    boolean isPageBreakBefore() {
        return (Boolean) getValue(3190);
    }

    int getLineRule() {
        return (Integer) getValue(3040);
    }
}
