package app.rtf;

//
// Encapsulates paragraph formatting attributes for a document reader.
//
class ParagraphFormat extends KeyedEntry
{
	/**
	 * Read once at class load and shared: every new format starts with these same border instances
	 * until a setter or copyOf replaces them.
	 */
	private static CellBorders defaultLeft = new CellBorders(null, true);
	private static InternedStyle defaultRight = new InternedStyle(null, true);

	private static int defaultSpacing =
		(Integer)ParagraphProperties.getProperty(3050);

	private static boolean defaultEnabled =
		(Boolean)ParagraphProperties.getProperty(3180);

	/**
	 * True only when property 3030 holds 2.
	 */
	private static boolean defaultFlag =
		((Integer)ParagraphProperties.getProperty(3030))
		.intValue() == 2;

	private static MeasureValue defaultMode = (MeasureValue)
		ParagraphProperties.getProperty(3020);

	private static int defaultCount =
		(Integer)ParagraphProperties.getProperty(
			3060);

	private static int defaultTopMargin =
		pdf.Angles.fiftyToInt(((Integer)ParagraphProperties.getProperty(
		3090)).intValue());

	private static int defaultLeftMargin =
		pdf.Angles.fiftyToInt(((Integer)ParagraphProperties.getProperty(
		3070)).intValue());

	private static int defaultBottomMargin =
		pdf.Angles.fiftyToInt(((Integer)ParagraphProperties.getProperty(
		3100)).intValue());

	private static int defaultRightMargin =
		pdf.Angles.fiftyToInt(((Integer)ParagraphProperties.getProperty(
		3080)).intValue());

	/**
	 * Each field starts from the default assigned on its own line, for example rightIndent from
	 * defaultTopMargin. lineCount has no default and starts at 0.
	 */
	private CellBorders leftBorder = defaultLeft;
	private InternedStyle rightBorder = defaultRight;
	private int level = defaultSpacing;
	private boolean enabled = defaultEnabled;
	private boolean active = defaultFlag;
	private MeasureValue mode = defaultMode;
	private int leftIndent = defaultCount;
	private int rightIndent = defaultTopMargin;
	private int firstIndent = defaultLeftMargin;
	private int spaceBefore = defaultBottomMargin;
	private int spaceAfter = defaultRightMargin;
	private int lineCount;

	ParagraphFormat(InternTables owner)
	{
		super(owner);
	}

	//
	// Returns the shared instance with the same key from the owner's cache,
	// adding this instance to the cache when none is there.
	//
	static ParagraphFormat intern(ParagraphFormat fmt)
	{
		// A null argument yields a new format with no owner.
		if (fmt == null)
			fmt = new ParagraphFormat(null);
		// Formats without an owner, and formats already valid, are returned as given and never
		// cached.
		if (fmt.owner == null)
			return fmt;
		if (fmt.isValid())
			return fmt;

		// The first format stored under a key is kept. A later format with an equal key receives
		// that stored instance, not itself.
		ParagraphFormat result = (ParagraphFormat)fmt.owner.paragraphFormats
			.get(fmt.getKey());
		if (result == null)
		{
			fmt.owner.paragraphFormats.put(fmt.getKey(), fmt);
			result = fmt;
		}
		return result;
	}

	//
	// Returns a new instance that is a copy of this instance.
	//
	static ParagraphFormat copyOf(ParagraphFormat value)
	{
		// A null source gives a fresh default format without an owner.
		if (value == null) return new ParagraphFormat(null);

		ParagraphFormat result = new ParagraphFormat(value.owner);
		result.setLeftIndent(value.getLeftIndent());
		result.setRightIndent(value.getRightIndent());
		result.setFirstIndent(value.getFirstIndent());
		result.setSpaceBefore(value.getSpaceBefore());
		result.setSpaceAfter(value.getSpaceAfter());
		result.setLineCount(value.getLineCount());
		result.setMode(value.getMode());
		result.setActive(value.isActive());
		result.setEnabled(value.isEnabled());
		result.setLevel(value.getLevel());
		// Borders are copied so source and result never share border objects; the mode reference
		// is shared.
		result.setRightBorder(InternedStyle.copy(value.getRightBorder()));
		result.setLeftBorder(CellBorders.copy(value.getLeftBorder()));
		return result;
	}

	//
	// Gets a value that uniquely identifies this instance and its unique
	// property settings.
	//
  @Override
  ValueList getKey()
	{
		// Built only when no key is set yet, from all twelve properties with both borders
		// interned.
		if (super.getKey() == null)
		{
			// The border getters create missing borders, so building the key also fills them in.
			super.setKey(new ValueList(getLeftIndent(), getRightIndent(),
				getFirstIndent(), getSpaceBefore(), getSpaceAfter(), getLineCount(),
				getMode(), isActive(), isEnabled(), getLevel(),
				InternedStyle.intern(getRightBorder()),
				CellBorders.intern(getLeftBorder())));
		}
    return super.getKey();
	}

	//
	// Sets the amount to indent the first line of a paragraph.
	//
	void setFirstIndent(int firstIndent)
	{
		// Every setter checks modifiability before writing its field.
		checkModifiable();
		this.firstIndent = firstIndent;
	}

	//
	// Sets the right border of a paragraph.
	//
	void setRightBorder(InternedStyle rightBorder)
	{
		checkModifiable();
		this.rightBorder = rightBorder;
	}

	//
	// Sets the unit of measure.
	//
	void setMode(MeasureValue mode)
	{
		checkModifiable();
		this.mode = mode;
	}

	//
	// Sets the left border of a paragraph.
	//
	void setLeftBorder(CellBorders leftBorder)
	{
		checkModifiable();
		this.leftBorder = leftBorder;
	}

	//
	// Sets the active flag.
	//
	void setActive(boolean active)
	{
		checkModifiable();
		this.active = active;
	}

	//
	// Sets the amount of spacing following a paragraph.
	//
	void setSpaceAfter(int spaceAfter)
	{
		checkModifiable();
		this.spaceAfter = spaceAfter;
	}

	//
	// Sets the enabled flag.
	//
	void setEnabled(boolean enabled)
	{
		checkModifiable();
		this.enabled = enabled;
	}

	//
	// Sets the amount to indent the right side of the paragraph.
	//
	void setRightIndent(int rightIndent)
	{
		checkModifiable();
		this.rightIndent = rightIndent;
	}

	//
	// Gets the line spacing for a paragraph.
	//
	int getLineCount()
	{
		return lineCount;
	}

	//
	// Sets the amount of spacing preceding a paragraph.
	//
	void setSpaceBefore(int spaceBefore)
	{
		checkModifiable();
		this.spaceBefore = spaceBefore;
	}

	//
	// Gets the unit of measure.
	//
	MeasureValue getMode()
	{
		return mode;
	}

	//
	// Sets the line spacing for a paragraph.
	//
	void setLineCount(int lineCount)
	{
		checkModifiable();
		this.lineCount = lineCount;
	}

	//
	// Sets the level of the paragraph.
	//
	void setLevel(int level)
	{
		checkModifiable();
		this.level = level;
	}

	//
	// Gets the active flag.
	//
	boolean isActive()
	{
		return active;
	}

	//
	// Sets the amount to indent the left side of the paragraph.
	//
	void setLeftIndent(int leftIndent)
	{
		checkModifiable();
		this.leftIndent = leftIndent;
	}

	//
	// Gets the enabled flag.
	//
	boolean isEnabled()
	{
		return enabled;
	}

	//
	// Gets the right border of the paragraph, creating it when absent.
	//
	InternedStyle getRightBorder()
	{
		// A null border is replaced by a new one for this owner, built with false rather than true
		// as the shared defaults are.
		if (rightBorder == null)
			rightBorder = new InternedStyle(owner, false);
		return rightBorder;
	}

	//
	// Gets the left border of the paragraph, creating it when absent.
	//
	CellBorders getLeftBorder()
	{
		if (leftBorder == null)
			leftBorder = new CellBorders(owner, false);
		return leftBorder;
	}

	//
	// Gets the level of the paragraph.
	//
	int getLevel()
	{
		return level;
	}

	//
	// Gets the amount to indent the left side of the paragraph.
	//
	int getLeftIndent()
	{
		return leftIndent;
	}

	//
	// Gets the amount to indent the first line of a paragraph.
	//
	int getFirstIndent()
	{
		return firstIndent;
	}

	//
	// Gets the amount of spacing following a paragraph.
	//
	int getSpaceAfter()
	{
		return spaceAfter;
	}

	//
	// Gets the amount to indent the right side of the paragraph.
	//
	int getRightIndent()
	{
		return rightIndent;
	}

	//
	// Gets the amount of spacing preceding a paragraph.
	//
	int getSpaceBefore()
	{
		return spaceBefore;
	}
}
