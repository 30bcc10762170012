/*
 * Integer-keyed attribute set with typed getters and setters over the inherited attribute store,
 * plus an ObjectStack view of that same store. A single static defaults instance, filled in the
 * static initializer, supplies fallback values. Value getters call getAttrOrDefault, newEmptyAttrs
 * hands back that shared object, and getProperty reads it directly. The boolean has and is queries
 * mostly call hasAttr, so a key can report unset yet still read as a default such as 0 or 2
 * through its value getter.
 */
package app.rtf;

class SectionProperties2 extends ContentContext implements ObjectStack {

    /**
     * Every instance falls back to this one object; getProperty needs it filled, which the static
     * initializer does when the class loads.
     */
    private static SectionProperties2 defaults;

    /**
     * Looks up key v in the shared defaults, where for example 1280 is set to 9 and 1180 to 240.
     */
    static Object getProperty(int v) {
        return defaults.getAttrOrDefault(v);
    }

    // Swaps modes 0 and 2; any other value is returned unchanged.
    static int toggleMode(int format) {
        switch (format) {
        case 0:
            format = 2;
            break;
        case 2:
            format = 0;
            break;
        }
        return format;
    }

    int getSpacing() {
        return ((Integer) getAttrOrDefault(1160)).intValue();
    }

    void setSpacing(int v) {
        setAttr(1000, Integer.valueOf(v));
    }

    int getLineCount() {
        return ((Integer) getAttrOrDefault(1110)).intValue();
    }

    void setLineCount(int lineCount) {
        setAttr(1120, Integer.valueOf(lineCount));
    }

    void setIndent(int v) {
        setAttr(1170, Integer.valueOf(v));
    }

    boolean isPageNumbered() {
        return hasAttr(1302);
    }

    int getOrientation() {
        return ((Integer) getAttrOrDefault(1310)).intValue();
    }

    void setOrientation(int v) {
        setAttr(1160, Integer.valueOf(v));
    }

    void setMargin(int p) {
        // The margin is passed through ListLevel.normalizeValue before it is stored under key
        // 1110.
        setAttr(1110, Integer.valueOf(ListLevel.normalizeValue(p)));
    }

    boolean isBorderShown() {
        return hasAttr(1310);
    }

    int getTabStop() {
        return ((Integer) getAttrOrDefault(1420)).intValue();
    }

    void setTabStop(int v) {
        setAttr(1450, Integer.valueOf(v));
    }

    void setGutter(int v) {
        setAttr(1020, Integer.valueOf(v));
    }

    boolean isDoubleSided() {
        return hasAttr(1420);
    }

    int getStartNumber() {
        return ((Integer) getAttrOrDefault(1430)).intValue();
    }

    boolean isRestartNumbering() {
        return hasAttr(1430);
    }

    int getEndNumber() {
        return ((Integer) getAttrOrDefault(1320)).intValue();
    }

    boolean isEndRestarted() {
        return hasAttr(1320);
    }

    int getLineSpacing() {
        return ((Integer) getAttrOrDefault(1330)).intValue();
    }

    boolean isLineSpaced() {
        return hasAttr(1330);
    }

    void flushFootnote() {
        // Reads key 1140 with getAttr, not getAttrOrDefault, and does nothing when that returns
        // null.
        TabStopList f = getFootnoteSpan();
        if (f != null) {
            f.removeClearedStops();
        }
    }

    void ensureFootnote() {
        // Creates the footnote body under 1125 only once; a later call keeps the existing
        // CellProperties.
        if (getFootnote() == null) {
            setFootnoteBody(new CellProperties());
        }
    }

    boolean hasFootnoteStart() {
        // True only when key 1120 is set and its value, as read by getFootnoteCount, is 0.
        return hasAttr(1120) && getFootnoteCount() == 0;
    }

    CellProperties getFootnote() {
        return (CellProperties) getAttr(1125);
    }

    boolean hasFootnote() {
        return getFootnote() != null;
    }

    boolean isCollapsed() {
        return hasAttr(1290);
    }

    int getCollapseLevel() {
        return ((Integer) getAttrOrDefault(1290)).intValue();
    }

    boolean isSuperscript() {
        return hasAttr(1300);
    }

    int getSuperscriptLevel() {
        return ((Integer) getAttrOrDefault(1300)).intValue();
    }

    int getWidth() {
        return ((Integer) getAttrOrDefault(1292)).intValue();
    }

    boolean isWidthSet() {
        return hasAttr(1292);
    }

    int getHeight() {
        return ((Integer) getAttrOrDefault(1302)).intValue();
    }

    int getBorderWidth() {
        return ((Integer) getAttrOrDefault(1020)).intValue();
    }

    void setFootnoteSettings(TabStopList list) {
        setAttr(1140, list);
    }

    void setFootnoteBody(CellProperties footnote) {
        setAttr(1125, footnote);
    }

    void setLocked(boolean v) {
        setAttr(1560, Boolean.valueOf(v));
    }

    /**
     * Casts to Boolean; key 1560 defaults to FALSE, so an instance without it reads as unlocked.
     */
    boolean isLocked() {
        return ((Boolean) getAttrOrDefault(1560)).booleanValue();
    }

    void setBorderShown(boolean v) {
        setAttr(1130, Boolean.valueOf(v));
    }

    int getMaxLevel() {
        return ((Integer) getAttrOrDefault(1440)).intValue();
    }

    int getFootnoteCount() {
        return ((Integer) getAttrOrDefault(1120)).intValue();
    }

    int getLimit() {
        // Key 1280 falls back to 9, unlike most integer keys, which fall back to 0.
        return ((Integer) getAttrOrDefault(1280)).intValue();
    }

    boolean isWrapped() {
        return ((Boolean) getAttrOrDefault(1210)).booleanValue();
    }

    TabStopList getFootnoteSpan() {
        return (TabStopList) getAttr(1140);
    }

    boolean hasSelection() {
        // Key 1300 defaults to 0, so when it is unset this is true whenever 1320 or 1330 is set;
        // it is false only if neither is set or 1300 holds -1.
        return (isEndRestarted() || isLineSpaced()) && getSuperscriptLevel() != -1;
    }

    int getColumns() {
        return ((Integer) getAttrOrDefault(1000)).intValue();
    }

    int getPageHeight() {
        return ((Integer) getAttrOrDefault(1170)).intValue();
    }

    @Override
    public void copyTo(int key, int[] intRef, Object[] objRef) {
        // key is used as a position: both outputs go into slot 0 of the caller's arrays, which
        // therefore need at least one element.
        intRef[0] = keyAt(key);
        objRef[0] = getValueAt(key);
    }

    @Override
    public void setAt(int key, Object value) {
        setAttr(key, value);
    }

    @Override
    public void removeAt(int key) {
        removeAttr(key);
    }

    @Override
    public Object getAt2(int key) {
        // Returns the default value for the key, not this instance's value; peekAt combines the
        // two.
        return getDefaultValue(key);
    }

    @Override
    public Object getOrNull(int key) {
        return getAttr(key);
    }

    @Override
    protected NodeAttributes newEmptyAttrs() {
        // Empty attribute sets are the shared defaults object itself, not a new instance.
        return defaults;
    }

    @Override
    void reset() {
        restoreChildren(1000, 1125, -1);
    }

    @Override
    public Object peekAt(int key) {
        // This instance's value comes first; only a null result falls through to the default from
        // getAt2.
        Object value = getOrNull(key);
        if (value == null) {
            value = getAt2(key);
        }
        return value;
    }

    @Override
    public void clear2() {
        resetAttrs();
    }

    @Override
    public int size2() {
        return size();
    }

    // Paragraph properties under the names the binary and HTML writers read them by: 1000 is the
    // paragraph style index (istd, the PAPX prefix that SessionHandler reads and writes), 1120 the
    // list (ilfo) and 1110 the list level (ilvl), as ListFormat reads them.

    void setIndex(int index) {
        setAttr(1000, Integer.valueOf(index));
    }

    static {
        // Built while the class initializes; every key set below becomes a fallback value for all
        // instances.
        defaults = new SectionProperties2();
        Integer i = Integer.valueOf(0);
        Boolean b = Boolean.FALSE;
        defaults.setAttr(1000, i);
        defaults.setAttr(1020, i);
        defaults.setAttr(1022, b);
        defaults.setAttr(1030, b);
        defaults.setAttr(1040, b);
        defaults.setAttr(1050, b);
        defaults.setAttr(1060, b);
        defaults.setAttr(1130, b);
        defaults.setAttr(1410, b);
        // The only key defaulted to true, through autoboxing of the literal.
        defaults.setAttr(1470, true);
        defaults.setAttr(1070, b);
        defaults.setAttr(1080, b);
        defaults.setAttr(1090, b);
        defaults.setAttr(1100, b);
        defaults.setAttr(1240, b);
        defaults.setAttr(1250, b);
        defaults.setAttr(1270, b);
        defaults.setAttr(1510, i);
        defaults.setAttr(1260, b);
        defaults.setAttr(1560, b);
        defaults.setAttr(1580, i);
        defaults.setAttr(1110, i);
        defaults.setAttr(1120, i);
        defaults.setAttr(1280, Integer.valueOf(9));
        defaults.setAttr(1160, i);
        defaults.setAttr(1150, i);
        defaults.setAttr(1170, i);
        defaults.setAttr(1210, b);
        defaults.setAttr(1230, b);
        defaults.setAttr(1200, i);
        defaults.setAttr(1220, i);
        defaults.setAttr(1190, Integer.valueOf(2));
        defaults.setAttr(1180, Integer.valueOf(240));
        defaults.setAttr(1140, new TabStopList());
        defaults.setAttr(1350, new LineStyle());
        defaults.setAttr(1360, new LineStyle());
        defaults.setAttr(1370, new LineStyle());
        defaults.setAttr(1380, new LineStyle());
        defaults.setAttr(1390, new LineStyle());
        defaults.setAttr(1400, new LineStyle());
        defaults.setAttr(1460, new ShadingSpec());
        defaults.setAttr(1310, i);
        defaults.setAttr(1420, i);
        defaults.setAttr(1292, i);
        defaults.setAttr(1302, i);
        defaults.setAttr(1430, Integer.valueOf(2));
        defaults.setAttr(1290, i);
        defaults.setAttr(1300, i);
        defaults.setAttr(1520, b);
        defaults.setAttr(1320, Integer.valueOf(2));
        defaults.setAttr(1330, Integer.valueOf(2));
        defaults.setAttr(1340, i);
        defaults.setAttr(1500, i);
        defaults.setAttr(1490, i);
        defaults.setAttr(1450, i);
        defaults.setAttr(1440, i);
        defaults.setAttr(1480, i);
        defaults.setAttr(1610, i);
        defaults.setAttr(1620, i);
        defaults.setAttr(1630, i);
    }
}
