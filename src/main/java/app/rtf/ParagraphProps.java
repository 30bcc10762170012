/*
 * Holds one paragraph's formatting: indents, spacing, line rule, keep and break flags, alignment,
 * direction, outline and list references, tab stops, margins, paddings, shading, borders and an
 * optional frame. Starting values come from static defaults that are read once from
 * SectionProperties2, and each setter calls checkModifiable before it writes. getKey packs every
 * value, with shading, borders and frame passed through their own intern methods, into a ValueList
 * that is built once and then cached through setKey. intern uses that key to share one instance
 * per distinct set of values in the owner's internedEntries map. The frame is created lazily by
 * copying the shared defaultFrame.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Angles;

/**
 * The instance initializers read static defaults that are declared further down. Class
 * initialization finishes before any constructor runs, so they always see settled values.
 */
class ParagraphProps extends KeyedEntry
{
    private int leftIndent = defaultFirstLineIndent;
    private int rightIndent = defaultLeftIndent;
    private int firstLineIndent = defaultRightIndent;
    private int spaceBefore = defaultSpaceBefore;
    private int spaceAfter = defaultSpaceAfter;
    private int lineSpacing = defaultLineSpacing;
    private int lineRule = defaultLineRule;
    private boolean keepLines = defaultKeepLines;
    private boolean keepNext = defaultKeepNext;
    private boolean widowControl = defaultWidowControl;
    private boolean pageBreakBefore = defaultPageBreakBefore;
    private boolean suppressLineNumbers = defaultContextualSpacing;
    private int alignment = defaultStyleIndex;
    private int textDirection = defaultAlignment;
    private int outlineLevel = defaultListId;
    private boolean contextualSpacing = defaultSuppressLineNumbers;
    private int columnCount = defaultOutlineLevel;
    private int tableDepth = defaultTableDepth;
    /**
     * Array and object defaults are shared by reference: every new instance starts out pointing at
     * the same empty arrays and the same shading and borders objects. Changing one of these in
     * place would change it for every instance that still holds the default.
     */
    private int[] tabStops = defaultTabStops;
    private int[] margins = defaultMargins;
    private int[] paddings = defaultPaddings;
    private InternedStyle shading = defaultShading;
    private CellBorders borders = defaultBorders;
    /**
     * Null means no frame yet. getFrame creates one from defaultFrame, and getKey calls getFrame,
     * so computing the key always leaves a frame attached.
     */
    private ParagraphProperties2 frame = null;

    /**
     * Defaults are read from SectionProperties2 once, at class load. Most pass through
     * Angles.fiftyToInt.
     */
    private static int defaultFirstLineIndent = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1170)).intValue());
    /**
     * Each default casts the stored property to Integer or Boolean and unboxes it. A null
     * property, or one of another type, throws inside the static initializer and leaves the class
     * unusable.
     */
    private static int defaultLeftIndent = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1160)).intValue());
    private static int defaultRightIndent = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1150)).intValue());
    private static int defaultSpaceBefore = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1200)).intValue());
    private static int defaultSpaceAfter = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1220)).intValue());
    private static int defaultLineSpacing = Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1180)).intValue());
    /**
     * The line rule and the boolean flags are taken as stored, without the fiftyToInt conversion
     * that the indent and spacing defaults get.
     */
    private static int defaultLineRule = ((Integer) SectionProperties2.getProperty(1190)).intValue();
    private static boolean defaultKeepLines = ((Boolean) SectionProperties2.getProperty(1040)).booleanValue();
    private static boolean defaultKeepNext = ((Boolean) SectionProperties2.getProperty(1050)).booleanValue();
    // Keys as StyleBuilder stores them: 1470 widow control (on by default), 1060 page break before.
    private static boolean defaultWidowControl = ((Boolean) SectionProperties2.getProperty(1470)).booleanValue();
    private static boolean defaultPageBreakBefore = ((Boolean) SectionProperties2.getProperty(1060)).booleanValue();
    private static boolean defaultContextualSpacing = ((Boolean) SectionProperties2.getProperty(1022)).booleanValue();
    private static int defaultStyleIndex = ((Integer) SectionProperties2.getProperty(1000)).intValue();
    private static int defaultListId = ((Integer) SectionProperties2.getProperty(1120)).intValue();
    private static int defaultAlignment = ((Integer) SectionProperties2.getProperty(1020)).intValue();
    private static boolean defaultSuppressLineNumbers = ((Boolean) SectionProperties2.getProperty(1130)).booleanValue();
    private static int defaultOutlineLevel = ((Integer) SectionProperties2.getProperty(1280)).intValue();
    /**
     * These defaults are fixed in code rather than read from SectionProperties2.
     */
    private static int defaultTableDepth = 0;
    private static int[] defaultTabStops = new int[0];
    private static int[] defaultPaddings = new int[0];
    private static int[] defaultMargins = new int[0];
    private static InternedStyle defaultShading = new InternedStyle(null, true);
    private static CellBorders defaultBorders = new CellBorders(null, true);
    /**
     * Template for new frames: the static block below fills it, and getOrCreateFrame copies its
     * values into each paragraph's own frame.
     */
    static ParagraphProperties2 defaultFrame = new ParagraphProperties2(null, false);

    ParagraphProps(InternTables document)
    {
        super(document);
    }

    /**
     * Runs after defaultFrame has been created, because static initializers execute in textual
     * order. It loads each frame default from a property key and converts lengths with
     * Angles.fiftyToInt.
     */
    static
    {
        defaultFrame.setLineRule(((Integer) SectionProperties2.getProperty(1480)).intValue());
        defaultFrame.setFirstLineIndent(
                Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1310)).intValue()));
        // Space before comes from two properties, 1420 and 1430, combined by
        // ParagraphProperties2.computeIndent, not from a single key.
        defaultFrame.setSpaceBefore(
                ParagraphProperties2.computeIndent(
                        ((Integer) SectionProperties2.getProperty(1420)).intValue(),
                        ((Integer) SectionProperties2.getProperty(1430)).intValue()));

        defaultFrame.setBorderStyle(((Integer) SectionProperties2.getProperty(1340)).intValue());
        defaultFrame.setLeftIndent(
                Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1292)).intValue()));
        defaultFrame.setRightIndent(
                Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1302)).intValue()));
        defaultFrame.setOutlineLevel(((Integer) SectionProperties2.getProperty(1320)).intValue());
        defaultFrame.setShading(((Integer) SectionProperties2.getProperty(1290)).intValue());
        defaultFrame.setKeepLines(((Integer) SectionProperties2.getProperty(1330)).intValue());
        defaultFrame.setWidowControl(((Integer) SectionProperties2.getProperty(1300)).intValue());
        defaultFrame.setSpaceAfter(
                Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1500)).intValue()));
        defaultFrame.setLineSpacing(
                Angles.fiftyToInt(((Integer) SectionProperties2.getProperty(1490)).intValue()));

        defaultFrame.setTabStop(defaultFrame.getSpaceAfter());
        defaultFrame.setAlignment(defaultFrame.getLineSpacing());
        defaultFrame.hashCode();
    }

    /**
     * Returns a shared instance for these values. A null argument becomes a fresh instance built
     * with a null document. Entries with no owner, and entries for which isValid is true, come
     * back unchanged. Otherwise the first instance stored under the key wins. Example: two
     * paragraphs with identical values both intern to whichever was stored first, so callers must
     * keep the returned object rather than the argument.
     */
    static ParagraphProps intern(ParagraphProps props)
    {
        if (props == null)
        {
            props = new ParagraphProps(null);
        }

        if (props.owner == null)
        {
            return props;
        }

        if (props.isValid())
        {
            return props;
        }

        // Calling getKey here builds and caches the key, and also creates the frame if none
        // exists.
        ParagraphProps other = (ParagraphProps) props.owner.internedEntries.get(props.getKey());

        if (other == null)
        {
            props.owner.internedEntries.put(props.getKey(), props);
        }
        else
        {
            props = other;
        }

        return props;
    }

    @Override
    @SuppressWarnings("rawtypes")
    ValueList getKey()
    {
        // The list is built only while no key is cached, so it records the values as they stand at
        // that moment.
        if (super.getKey() == null)
        {
            ArrayList list = new ArrayList();

            // Every instance appends the same values in the same order, so keys line up entry by
            // entry. A property left out of this list cannot tell two paragraphs apart during
            // interning.
            ListUtils.append(list, Integer.valueOf(getLeftIndent()));
            ListUtils.append(list, Integer.valueOf(getRightIndent()));
            ListUtils.append(list, Integer.valueOf(getFirstLineIndent()));
            ListUtils.append(list, Integer.valueOf(getLineSpacing()));
            ListUtils.append(list, Integer.valueOf(getLineRule()));
            ListUtils.append(list, Integer.valueOf(getSpaceBefore()));
            ListUtils.append(list, Integer.valueOf(getTextDirection()));
            ListUtils.append(list, Integer.valueOf(getSpaceAfter()));
            ListUtils.append(list, Boolean.valueOf(isKeepLines()));
            ListUtils.append(list, Boolean.valueOf(isKeepNext()));
            ListUtils.append(list, Boolean.valueOf(isWidowControl()));
            ListUtils.append(list, Boolean.valueOf(isPageBreakBefore()));
            ListUtils.append(list, Boolean.valueOf(isSuppressLineNumbers()));
            ListUtils.append(list, Integer.valueOf(getAlignment()));
            ListUtils.append(list, Integer.valueOf(getOutlineLevel()));
            ListUtils.append(list, Integer.valueOf(getColumnCount()));
            ListUtils.append(list, Integer.valueOf(getTableDepth()));
            ListUtils.append(list, Boolean.valueOf(isContextualSpacing()));
            ListUtils.append(list, Integer.valueOf(getStyleId()));
            ListUtils.append(list, Integer.valueOf(getListId()));
            ListUtils.append(list, Integer.valueOf(getListIndent()));
            // getShading, getBorders and getFrame create a missing object first, then each object
            // goes through its own intern method before it joins the key.
            ListUtils.append(list, InternedStyle.intern(getShading()));
            ListUtils.append(list, CellBorders.intern(getBorders()));
            ListUtils.append(list, ParagraphProperties2.intern(getFrame()));
            // The arrays go in as arrays, after their getters have swapped a null field for an
            // empty array.
            ListUtils.append(list, getTabStops());
            ListUtils.append(list, getPaddings());
            ListUtils.append(list, getMargins());

            super.setKey(new ValueList(list));
        }

        return super.getKey();
    }

    int getSpaceAfter()
    {
        return this.spaceAfter;
    }

    int getOutlineLevel()
    {
        return this.outlineLevel;
    }

    int getColumnCount()
    {
        return this.columnCount;
    }

    int getSpaceBefore()
    {
        return this.spaceBefore;
    }

    /**
     * Every setter calls checkModifiable first, so whatever it enforces applies before the field
     * changes.
     */
    void setSpaceBefore(int spaceBefore)
    {
        checkModifiable();

        this.spaceBefore = spaceBefore;
    }

    void setShading(InternedStyle shading)
    {
        checkModifiable();

        this.shading = shading;
    }

    void setBorders(CellBorders borders)
    {
        checkModifiable();

        this.borders = borders;
    }

    void setFrame(ParagraphProperties2 frame)
    {
        checkModifiable();

        this.frame = frame;
    }

    void setKeepLines(boolean keepLines)
    {
        checkModifiable();

        this.keepLines = keepLines;
    }

    void setTabStops(int[] tabStops)
    {
        checkModifiable();

        this.tabStops = tabStops;
    }

    void setOutlineLevel(int outlineLevel)
    {
        checkModifiable();

        this.outlineLevel = outlineLevel;
    }

    void setKeepNext(boolean keepNext)
    {
        checkModifiable();

        this.keepNext = keepNext;
    }

    void setPaddings(int[] paddings)
    {
        checkModifiable();

        this.paddings = paddings;
    }

    void setLeftIndent(int leftIndent)
    {
        checkModifiable();

        this.leftIndent = leftIndent;
    }

    void setWidowControl(boolean widowControl)
    {
        checkModifiable();

        this.widowControl = widowControl;
    }

    void setMargins(int[] margins)
    {
        checkModifiable();

        this.margins = margins;
    }

    int getLeftIndent()
    {
        return this.leftIndent;
    }

    void setRightIndent(int rightIndent)
    {
        checkModifiable();

        this.rightIndent = rightIndent;
    }

    void setPageBreakBefore(boolean pageBreakBefore)
    {
        checkModifiable();

        this.pageBreakBefore = pageBreakBefore;
    }

    int getRightIndent()
    {
        return this.rightIndent;
    }

    void setFirstLineIndent(int firstLineIndent)
    {
        checkModifiable();

        this.firstLineIndent = firstLineIndent;
    }

    void setSuppressLineNumbers(boolean suppressLineNumbers)
    {
        checkModifiable();

        this.suppressLineNumbers = suppressLineNumbers;
    }

    int getFirstLineIndent()
    {
        return this.firstLineIndent;
    }

    void setLineSpacing(int lineSpacing)
    {
        checkModifiable();

        this.lineSpacing = lineSpacing;
    }

    void setContextualSpacing(boolean contextualSpacing)
    {
        checkModifiable();

        this.contextualSpacing = contextualSpacing;
    }

    /**
     * Returns the space before converted through Angles.unitsToFeet; the stored field is not
     * changed.
     */
    float getSpaceBeforePoints()
    {
        return Angles.unitsToFeet(getSpaceBefore());
    }

    /**
     * Creates the frame only when none exists and v is true: the new frame gets this paragraph's
     * owner and fourteen values copied from defaultFrame. With v false, it returns the current
     * frame, which may be null.
     */
    ParagraphProperties2 getOrCreateFrame(boolean v)
    {
        if ((this.frame == null) && (v))
        {
            this.frame = new ParagraphProperties2(this.owner, false);
            this.frame.setLineRule(defaultFrame.getLineRule());
            this.frame.setFirstLineIndent(defaultFrame.getFirstLineIndent());
            this.frame.setSpaceBefore(defaultFrame.getSpaceBefore());
            this.frame.setBorderStyle(defaultFrame.getBorderStyle());
            this.frame.setLeftIndent(defaultFrame.getLeftIndent());
            this.frame.setRightIndent(defaultFrame.getRightIndent());
            this.frame.setOutlineLevel(defaultFrame.getOutlineLevel());
            this.frame.setShading(defaultFrame.getShading());
            this.frame.setKeepLines(defaultFrame.getKeepLines());
            this.frame.setWidowControl(defaultFrame.getWidowControl());
            this.frame.setSpaceAfter(defaultFrame.getSpaceAfter());
            this.frame.setLineSpacing(defaultFrame.getLineSpacing());
            this.frame.setTabStop(defaultFrame.getTabStop());
            this.frame.setAlignment(defaultFrame.getAlignment());
        }
        return this.frame;
    }

    void setLineRule(int lineRule)
    {
        checkModifiable();

        this.lineRule = lineRule;
    }

    int getLineSpacing()
    {
        return this.lineSpacing;
    }

    int getLineRule()
    {
        return this.lineRule;
    }

    void setAlignment(int alignment)
    {
        checkModifiable();

        this.alignment = alignment;
    }

    void setTableDepth(int tableDepth)
    {
        checkModifiable();

        this.tableDepth = tableDepth;
    }

    boolean isKeepLines()
    {
        return this.keepLines;
    }

    void setTextDirection(int textDirection)
    {
        checkModifiable();

        this.textDirection = textDirection;
    }

    boolean isKeepNext()
    {
        return this.keepNext;
    }

    void setSpaceAfter(int spaceAfter)
    {
        checkModifiable();

        this.spaceAfter = spaceAfter;
    }

    boolean isWidowControl()
    {
        return this.widowControl;
    }

    void setColumnCount(int columnCount)
    {
        checkModifiable();

        this.columnCount = columnCount;
    }

    boolean isPageBreakBefore()
    {
        return this.pageBreakBefore;
    }

    boolean isSuppressLineNumbers()
    {
        return this.suppressLineNumbers;
    }

    int getAlignment()
    {
        return this.alignment;
    }

    /**
     * Zero stands for no outline level.
     */
    boolean hasOutlineLevel()
    {
        return getOutlineLevel() != 0;
    }

    // Contextual spacing (key 1022): space between paragraphs of the same style is dropped.
    boolean isContextualSpacing()
    {
        return this.contextualSpacing;
    }

    int[] getTabStops()
    {
        // A null array, for example after setTabStops(null), is replaced by an empty one that is
        // kept, so callers never see null.
        if (this.tabStops == null)
        {
            this.tabStops = new int[0];
        }
        return this.tabStops;
    }

    int[] getPaddings()
    {
        if (this.paddings == null)
        {
            this.paddings = new int[0];
        }
        return this.paddings;
    }

    int[] getMargins()
    {
        if (this.margins == null)
        {
            this.margins = new int[0];
        }
        return this.margins;
    }

    /**
     * Counts after the null check in getTabStops, so a cleared array gives 0 instead of throwing.
     */
    int getTabStopCount()
    {
        return getTabStops().length;
    }

    int getTableDepth()
    {
        return this.tableDepth;
    }

    ParagraphProperties2 getFrame()
    {
        return getOrCreateFrame(true);
    }

    InternedStyle getShading()
    {
        // Only a field set to null gets a new InternedStyle tied to this paragraph's owner;
        // otherwise the current reference, possibly the shared default, is returned.
        if (this.shading == null)
        {
            this.shading = new InternedStyle(this.owner, false);
        }
        return this.shading;
    }

    CellBorders getBorders()
    {
        if (this.borders == null)
        {
            this.borders = new CellBorders(this.owner, false);
        }
        return this.borders;
    }

    int getTextDirection()
    {
        return this.textDirection;
    }

    /**
     * The shared frame of a paragraph whose properties carry no frame keys: the default frame.
     */
    static final ParagraphProperties2 EMPTY_FRAME = defaultFrame;

    // Style and list references, and setters under the names the style builder uses.
    private int styleIndex;
    /**
     * styleIndex, listId and listIndent have no class default and start at 0; all three are part
     * of the interning key.
     */
    private int listId;
    private int listIndent;

    void setStyleIndex(int styleIndex)
    {
        checkModifiable();

        this.styleIndex = styleIndex;
    }

    int getStyleId()
    {
        return this.styleIndex;
    }

    void setListId(int listId)
    {
        checkModifiable();

        this.listId = listId;
    }

    int getListId()
    {
        return this.listId;
    }

    /**
     * The indent of the list level the paragraph is on; 0 when it has no list.
     */
    void setListIndent(int listIndent)
    {
        checkModifiable();

        this.listIndent = listIndent;
    }

    int getListIndent()
    {
        return this.listIndent;
    }
    /** The frame builder, created on first use. */
    ParagraphProperties2 getFrameBuilder() { return getOrCreateFrame(true); }
    /**
     * With create false, this only reads the frame and can return null; getFrame() and
     * getFrameBuilder() create the frame when it is absent.
     */
    ParagraphProperties2 getFrame(boolean create) { return getOrCreateFrame(create); }


    // Paragraphs of one list form a group; the group id is the list id, 0 when not in a list.
    boolean isGrouped()
    {
        return this.getListId() != 0;
    }

    // For line rule 2 the spacing counts lines: 240 twips (12000 in stored units) is one line.
    double getLineMultiple()
    {
        // Example: a stored spacing of 18000 gives 1.5 and 6000 gives 0.5. The division runs
        // whatever the line rule is.
        return this.getLineSpacing() / 12000.0;
    }
}
