package app.rtf;

/**
 * One level of a list definition: its number format, start value, level text, alignment and
 * follow character, the linked paragraph style, a picture bullet, and the run and paragraph
 * properties applied to the level's label. In the level text the characters 0 to 8 stand for the
 * numbers of levels 1 to 9. The public fields carry the legacy and reader-only settings as the
 * readers and writers use them directly.
 */
class ListLevel implements Cloneable
{
    /** Highest level index; lists have nine levels, 0 to 8. */
    static final int MAX_LEVEL = 8;

    private DocumentBase document;
    private int levelIndex;
    private int numberFormat;
    private int startValue = 1;
    private int increment = 1;
    private int alignment;
    private String text = "";
    private int suffix;
    private boolean legal;
    private boolean restartEnabled;
    private int restartValue = -1;
    private int pictureBulletId = -1;
    private int templateCode;
    private int parentLevel = -1;
    private int baseLevel;
    private int kind;
    private Style style;
    private FormatProperties runProps = new FormatProperties();
    private SectionProperties2 paraProps = new SectionProperties2();

    // Legacy (Word 6/95) numbering settings.
    boolean legacy;
    boolean legacyPrevious;
    boolean legacyPreviousSpace;
    int legacyIndent;
    int legacySpace;

    /** Index of the linked paragraph style, 4095 for none. */
    int styleIndex = 4095;
    /** Set on levels that Word keeps but does not show (w:tentative). */
    boolean tentative;
    /** Set while the RTF reader is inside this level's group. */
    boolean active;
    int tabStop;
    int hangingIndent;
    /** Whether the level restarts after a higher level (RTF \levelnorestart clears it). */
    boolean restart = true;
    int columns;
    boolean indentSet;
    int textFlags = 4095;
    int pictureRef = 4095;

    // The binary list format's label formatting flags and indents.
    boolean bold;
    boolean italic;
    boolean strike;
    boolean hidden;
    int leftIndent;
    int firstIndent;

    ListLevel(DocumentBase document, int levelIndex)
    {
        this.document = document;
        this.levelIndex = levelIndex;
        // A new level numbers in decimal and shows its own number followed by a dot.
        this.text = new String(new char[] {(char) levelIndex, '.'});
    }

    /**
     * True for the characters that stand for a level number in the level text.
     */
    static boolean isSpecialChar(char c)
    {
        return c <= MAX_LEVEL;
    }

    static boolean isValidLevel(int level)
    {
        return level >= 0 && level <= MAX_LEVEL;
    }

    /**
     * A level number brought into 0 to 8.
     */
    static int normalizeValue(int level)
    {
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }

    /**
     * A copy that belongs to the given document; its property sets are copies too.
     */
    ListLevel copyWith(DocumentBase target)
    {
        ListLevel copy;
        try
        {
            copy = (ListLevel) this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
        copy.document = target;
        copy.runProps = (FormatProperties) this.runProps.cloneAttrs();
        copy.paraProps = (SectionProperties2) this.paraProps.cloneAttrs();
        // A linked style belongs to the source document, so the copy is left unlinked.
        if (target != this.document)
        {
            copy.style = null;
        }
        return copy;
    }

    ListLevel copy(DocumentBase target)
    {
        return this.copyWith(target == null ? this.document : target);
    }

    DocumentBase getDocument()
    {
        return this.document;
    }

    int getLevel()
    {
        return this.levelIndex;
    }

    int getLevelNumber()
    {
        return this.levelIndex;
    }

    int getIndex()
    {
        return this.levelIndex;
    }

    int getNumberFormat()
    {
        return this.numberFormat;
    }

    void setNumberFormat(int value)
    {
        this.numberFormat = value;
    }

    void setNumFormat(int value)
    {
        this.numberFormat = value;
    }

    void setFormat(int value)
    {
        this.numberFormat = value;
    }

    /**
     * Number format 23 is the bullet format.
     */
    int getLevelKind()
    {
        return this.numberFormat;
    }

    /**
     * Format 255 has no number; a level without number is not symbolic text.
     */
    boolean isSymbolic()
    {
        return this.numberFormat == 23;
    }

    int getCharCode()
    {
        return this.numberFormat;
    }

    void setKind(int value)
    {
        this.kind = value;
    }

    int getStartValue()
    {
        return this.startValue;
    }

    void setStartValue(int value)
    {
        this.startValue = value;
    }

    int getStart()
    {
        return this.startValue;
    }

    void setStart(int value)
    {
        this.startValue = value;
    }

    void setStartAt(int value)
    {
        this.startValue = value;
    }

    void setStartIndex(int value)
    {
        this.startValue = value;
    }

    int getLevelValue()
    {
        return this.startValue;
    }

    void setLevelValue(int value)
    {
        this.startValue = value;
    }

    /**
     * The smallest level placeholder that the level text holds, 9 when it holds none.
     */
    int getMinValue()
    {
        int min = MAX_LEVEL + 1;
        for (int i = 0; i < this.text.length(); i++)
        {
            char c = this.text.charAt(i);
            if (isSpecialChar(c) && c < min)
            {
                min = c;
            }
        }
        return min;
    }

    int getIncrement()
    {
        return this.increment;
    }

    int getAlignment()
    {
        return this.alignment;
    }

    void setAlignment(int value)
    {
        this.alignment = value;
    }

    String getText()
    {
        return this.text;
    }

    void setText(String value)
    {
        this.text = value == null ? "" : value;
    }

    String getLabelText()
    {
        return this.text;
    }

    String getName()
    {
        return this.text;
    }

    /**
     * What follows the number: 0 a tab, 1 a space, 2 nothing.
     */
    int getSuffix()
    {
        return this.suffix;
    }

    void setSuffix(int value)
    {
        this.suffix = value;
    }

    void setFollowChar(int value)
    {
        this.suffix = value;
    }

    int getFollow()
    {
        return this.suffix;
    }

    int getFollowKind()
    {
        return this.suffix;
    }

    boolean isLegal()
    {
        return this.legal;
    }

    boolean getLegal()
    {
        return this.legal;
    }

    void setLegal(boolean value)
    {
        this.legal = value;
    }

    boolean isLegacy()
    {
        return this.legacy;
    }

    void setLegacy(boolean value)
    {
        this.legacy = value;
    }

    void setLegacyIndent(Integer value)
    {
        this.legacyIndent = value == null ? 0 : value.intValue();
    }

    /**
     * The level after which numbering restarts; -1 with restart set means it never restarts.
     */
    int getRestartValue()
    {
        return this.restartValue;
    }

    void setRestartValue(int value)
    {
        this.restartEnabled = true;
        this.restartValue = value;
    }

    boolean hasRestartValue()
    {
        return this.restartEnabled;
    }

    boolean isRestartEnabled()
    {
        return this.restartEnabled;
    }

    boolean isRestart()
    {
        return this.restartEnabled;
    }

    boolean isNoRestart()
    {
        return this.restartEnabled && this.restartValue == -1;
    }

    /**
     * The level after which the numbering of this level restarts, in effect: the one set, or the
     * level just above this one when none is set; -1 when it never restarts. A number at a level at
     * or above it (a level index not greater) restarts this level's count.
     */
    int getPosition()
    {
        return this.restartEnabled ? this.restartValue : this.levelIndex - 1;
    }

    void setParentLevel(int value)
    {
        this.parentLevel = value;
    }

    int getBaseLevel()
    {
        return this.baseLevel;
    }

    void setBaseLevel(int value)
    {
        this.baseLevel = value;
    }

    int getTemplateId()
    {
        return this.templateCode;
    }

    void setTemplateCode(int value)
    {
        this.templateCode = value;
    }

    Style getStyle()
    {
        return this.style;
    }

    void setStyle(Style value)
    {
        this.style = value;
    }

    int getStyleRef()
    {
        return this.styleIndex;
    }

    // Picture bullets: the id indexes the document's bullet shapes, -1 for none.

    int getShapeId()
    {
        return this.pictureBulletId;
    }

    void setShapeId(int value)
    {
        this.pictureBulletId = value;
    }

    void setShapeId(Integer value)
    {
        this.pictureBulletId = value == null ? -1 : value.intValue();
    }

    void setPictureIndex(int value)
    {
        this.pictureBulletId = value;
    }

    void setPictureBulletId(int value)
    {
        this.pictureBulletId = value;
    }

    void setBulletImage(int value)
    {
        this.pictureBulletId = value;
    }

    int getPictureId()
    {
        return this.pictureBulletId;
    }

    int getPicBulletId()
    {
        return this.pictureBulletId;
    }

    boolean hasPictureBullet()
    {
        return this.pictureBulletId >= 0;
    }

    /**
     * A picture bullet shows only when its shape is present in the document.
     */
    boolean isPicture()
    {
        return this.getBulletShape() != null;
    }

    ShapeObject getBulletShape()
    {
        if (!this.hasPictureBullet() || this.document == null)
        {
            return null;
        }
        return this.document.getListLevels().getBulletShape(this.pictureBulletId);
    }

    // The label's run properties.

    FormatProperties getAttributes()
    {
        return this.runProps;
    }

    FormatProperties getFormat()
    {
        return this.runProps;
    }

    FormatProperties getCharProps()
    {
        return this.runProps;
    }

    FormatProperties getCharacterProps()
    {
        return this.runProps;
    }

    FormatProperties getRunFormat()
    {
        return this.runProps;
    }

    FormatProperties getFormatting()
    {
        return this.runProps;
    }

    // The level's paragraph properties.

    SectionProperties2 getLayout()
    {
        return this.paraProps;
    }

    SectionProperties2 getProps()
    {
        return this.paraProps;
    }

    SectionProperties2 paragraph()
    {
        return this.paraProps;
    }

    SectionProperties2 getParagraphProps()
    {
        return this.paraProps;
    }

    SectionProperties2 getParagraphFormat()
    {
        return this.paraProps;
    }

    SectionProperties2 getParaAttrs()
    {
        return this.paraProps;
    }

    SectionProperties2 getNumberStyle()
    {
        return this.paraProps;
    }

    /**
     * The hanging indent of the label, in twips.
     */
    int getIndent()
    {
        return this.hangingIndent;
    }

    /**
     * The level's left indent in twips, from its paragraph properties (key 1160), as the list
     * paragraphs take it.
     */
    int getIndentValue()
    {
        return ((Integer) this.paraProps.getAttrOrDefault(1160)).intValue();
    }

    int getTabPosition()
    {
        return this.tabStop;
    }

    void setRestart(boolean value)
    {
        this.restart = value;
    }

    void setJustification(int value)
    {
        this.alignment = value;
    }
}
