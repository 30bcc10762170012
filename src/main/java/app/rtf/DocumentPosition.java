/*
 * Reads and writes paragraph formatting in a shared ObjectStack under integer property keys, such
 * as 1000 for the style and 1160 for the left indent. Setters go straight to setAt. Most getters
 * cast what peekAt returns, so each key must resolve to the boxed type its getter expects;
 * getOrNull is used where an absent value matters. Border, shading and tab stop objects are made
 * on first request and then kept, so later calls return the same instance. The StyleCollection
 * checks and resolves paragraph styles.
 */
package app.rtf;

import pdf.SortedKeyMap;
import pdf.Angles;

/**
 * Paragraph formatting kept in an ObjectStack under integer property keys. Lengths go in as
 * doubles, are stored as integer twentieths of a point, and are read back through Angles.
 */
public class DocumentPosition
  implements IndexedStore4, ItemSource
{
    /**
     * Shared by all instances and filled once in the static block; every BorderSet built here
     * receives it.
     */
    private static SortedKeyMap defaultValues;
    private BorderSet borders;
    private ObjectStack store;
    private StyleCollection styles;

    DocumentPosition(ObjectStack store, StyleCollection styles)
    {
        this.store = store;
        this.styles = styles;
    }

    int getStyleIndex()
    {
        // getOrNull yields null when this store holds no style index, and then the value comes
        // from SectionProperties2 under the same key 1000. Either way it is unboxed, so it must be
        // an Integer.
        Object value = store.getOrNull(1000);

        if (value == null) {
            value = SectionProperties2.getProperty(1000);
        }

        return ((Integer)value).intValue();
    }

    @Override
    public Object getValue(int key)
    {
        // getValue and getItem read through getAt2, while getLabel uses getOrNull and so gives
        // null for an unset key.
        return store.getAt2(key);
    }

    public void setLeftIndent(double value)
    {
        // Lengths come in as points and are kept as integer twentieths, so 12.5 points is stored
        // as 250.
        store.setAt(1160, Angles.toTwentiethPoints(value));
    }

    @Override
    public void setValue(int key, Object value)
    {
        store.setAt(key, value);
    }

    public void setStyle(Style style)
    {
        // The checks run in this order: null, then document identity, where getFontTable must be
        // the very object that styles.getDocument returns, then style type 1. Only a style that
        // passes all three has its unique id written under 1000.
        if (style == null) {
            throw new IllegalArgumentException("value");
        } else if (style.getFontTable() != styles.getDocument()) {
            throw new IllegalArgumentException("This style belongs to a different document.");
        } else if (style.getType() != 1) {
            throw new IllegalArgumentException("This style is not a paragraph style.");
        } else {
            setStyleIndex(style.getUniqueId());
        }
    }

    public void setBidi(boolean value)
    {
        store.setAt(1560, value);
    }

    double getRightIndentTwelfths()
    {
        // Goes through getRightIndent, so the stored twentieths become points before Angles turns
        // them into twelfths.
        return Angles.twelfthsFromPoints(getRightIndent());
    }

    @Override
    public Object getLabel(int key)
    {
        return store.getOrNull(key);
    }

    public void setSpacingAfter(double value)
    {
        store.setAt(1220, Angles.toTwentiethPoints(value));
    }

    public void setKeepNext(boolean value)
    {
        store.setAt(1050, value);
    }

    int getNumbering()
    {
        return ((Integer)store.peekAt(1480)).intValue();
    }

    @Override
    public Object getItem(int key)
    {
        return store.getAt2(key);
    }

    public void setRightIndent(double value)
    {
        store.setAt(1150, Angles.toTwentiethPoints(value));
    }

    public void setKeepTogether(boolean value)
    {
        store.setAt(1040, value);
    }

    public void clear()
    {
        store.clear2();
    }

    public void setSpacingBefore(double value)
    {
        store.setAt(1200, Angles.toTwentiethPoints(value));
    }

    void setStyleIndex(int value)
    {
        store.setAt(1000, value);
    }

    public void setWidowControl(boolean value)
    {
        store.setAt(1470, value);
    }

    public int getAlignment()
    {
        return ((Integer)store.peekAt(1020)).intValue();
    }

    public void setTabSpacing(double value)
    {
        store.setAt(1220, Angles.toTwentiethPoints(value));
    }

    void setLineRule(int value)
    {
        store.setAt(1190, value);
    }

    public void setSpaceAfterAuto(boolean value)
    {
        store.setAt(1230, value);
    }

    public boolean isSpaceAfterAuto()
    {
        return ((Boolean)store.peekAt(1230)).booleanValue();
    }

    public void setFirstLineIndent(double value)
    {
        store.setAt(1170, Angles.toTwentiethPoints(value));
    }

    public void setHangingIndent(boolean value)
    {
        store.setAt(1210, value);
    }

    public boolean isBidi()
    {
        return ((Boolean)store.peekAt(1560)).booleanValue();
    }

    // The paragraph direction as an HTML dir value: "rtl" or "ltr" when stored here, "" when not.
    String getDirection()
    {
        if (store.getOrNull(1560) == null)
            return "";
        return isBidi() ? "rtl" : "ltr";
    }

    boolean hasValue(int key)
    {
        // A key counts as set only when getOrNull finds a value for it in this store.
        return store.getOrNull(key) != null;
    }

    public BorderSet getBorders()
    {
        // The BorderSet is cached in a field, not in the store, so clear leaves it in place.
        if (borders == null) {
            borders = new BorderSet(this, defaultValues);
        }

        return borders;
    }

    void setNumbering(int value)
    {
        store.setAt(1480, value);
    }

    public void setKeepLines(boolean value)
    {
        store.setAt(1040, value);
    }

    public double getLeftIndent()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1160)).intValue());
    }

    public void setAlignment(int value)
    {
        store.setAt(1020, value);
    }

    public void setLineSpacing(int value)
    {
        store.setAt(1180, value);
    }

    public boolean isKeepNext()
    {
        return ((Boolean)store.peekAt(1050)).booleanValue();
    }

    public void setStyleById(int id)
    {
        // requireById resolves the id first, and the style it returns still goes through every
        // check in setStyle.
        setStyle(styles.requireById(id));
    }

    public boolean isKeepTogether()
    {
        return ((Boolean)store.peekAt(1040)).booleanValue();
    }

    public double getSpacingAfter()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1220)).intValue());
    }

    public double getRightIndent()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1150)).intValue());
    }

    public int getLineSpacing()
    {
        return ((Integer)store.peekAt(1180)).intValue();
    }

    /**
     * The spacing of line rule 2 as a multiple of single lines, which 1180 holds in 240ths: 360
     * gives 1.5.
     */
    public double getLineSpacingMultiple()
    {
        return getLineSpacing() / 240.0;
    }

    /**
     * Stores a spacing given in points as the twips 1180 holds, so 18 points of a rule 2 spacing
     * (one and a half lines) become 360.
     */
    public void setLineSpacingValue(double points)
    {
        setLineSpacing((int)Math.round(points * 20.0));
    }

    int getLineRule()
    {
        return ((Integer)store.peekAt(1190)).intValue();
    }

    public int getOutlineLevel()
    {
        return ((Integer)store.peekAt(1280)).intValue();
    }

    public boolean isWidowControl()
    {
        return ((Boolean)store.peekAt(1470)).booleanValue();
    }

    public double getSpacingBefore()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1200)).intValue());
    }

    public ShadingSpec getShading()
    {
        // Shading lives in the store under 1460. The first request stores a new ShadingSpec bound
        // to this object and key, so later reads and edits reach that same instance.
        ShadingSpec shading = (ShadingSpec)store.getOrNull(1460);

        if (shading == null) {
            shading = new ShadingSpec(this, 1460);
            store.setAt(1460, shading);
        }

        return shading;
    }

    public double getBottom()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1220)).intValue());
    }

    public double getFirstLineIndent()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1170)).intValue());
    }

    public Style getCurrentStyle()
    {
        // Gives null when there is no StyleCollection. Otherwise it looks up the style at the
        // current index, with 0 passed to getStyleOrFallback as the fallback.
        return styles != null ? styles.getStyleOrFallback(getStyleIndex(), 0) : null;
    }

    public TabStopList getTabStops()
    {
        // Tab stops live in the store under 1140 and are created empty on first request, so edits
        // to the returned list persist.
        TabStopList tabStops = (TabStopList)store.getOrNull(1140);

        if (tabStops == null) {
            tabStops = new TabStopList();
            store.setAt(1140, tabStops);
        }

        return tabStops;
    }

    public boolean isKeepLines()
    {
        return ((Boolean)store.peekAt(1040)).booleanValue();
    }

    public boolean isHeading()
    {
        // Depends on getCurrentStyle, so a StyleCollection must be present.
        return getCurrentStyle().isHeadingStyle();
    }

    /**
     * Space before the paragraph, in points.
     */
    public double getTop()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1200)).intValue());
    }

    /**
     * Left and right indents and the first-line offset (negative for a hanging indent), in
     * points.
     */
    public double getLeftEdge()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1160)).intValue());
    }

    public double getRightEdge()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1150)).intValue());
    }

    public double getHangingOffset()
    {
        return Angles.twentiethsToDouble(((Integer)store.peekAt(1170)).intValue());
    }

    public boolean isPageBreakBefore()
    {
        return ((Boolean)store.peekAt(1060)).booleanValue();
    }

    public void setPageBreakBefore(boolean value)
    {
        store.setAt(1060, value);
    }

    public void setSpaceBeforeAuto(boolean value)
    {
        store.setAt(1210, value);
    }

    public int getTextDirection()
    {
        return ((Integer)store.peekAt(1480)).intValue();
    }

    public void setTextDirection(int value)
    {
        store.setAt(1480, value);
    }

    /**
     * The list (numId) and the level in it (ilvl) the paragraph is numbered with.
     */
    public int getListId()
    {
        return ((Integer)store.peekAt(1120)).intValue();
    }

    public void setListId(int value)
    {
        store.setAt(1120, value);
    }

    public void setListLevel(int value)
    {
        store.setAt(1110, value);
    }

    /**
     * Drops the paragraph's own value, so the style's value shows through again.
     */
    void removeAt(int key)
    {
        store.removeAt(key);
    }

    public boolean hasLineRule()
    {
        // Line rule 0 counts as no rule, and any other stored rule makes this true.
        return getLineRule() != 0;
    }

    static
    {
        // Maps the six border indices 0 to 5 to property keys, but not in order: 3 goes to 1350, 1
        // to 1360, 0 to 1370, 2 to 1380, 4 to 1390 and 5 to 1400.
        defaultValues = new SortedKeyMap();
        defaultValues.put(Integer.valueOf(3), Integer.valueOf(1350));
        defaultValues.put(Integer.valueOf(1), Integer.valueOf(1360));
        defaultValues.put(Integer.valueOf(0), Integer.valueOf(1370));
        defaultValues.put(Integer.valueOf(2), Integer.valueOf(1380));
        defaultValues.put(Integer.valueOf(4), Integer.valueOf(1390));
        defaultValues.put(Integer.valueOf(5), Integer.valueOf(1400));
    }
}
