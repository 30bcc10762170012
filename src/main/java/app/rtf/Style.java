/*
 * Represents a style in a StyleCollection: a character and a paragraph property set plus the
 * indexes of its base, next and linked styles, with 4095 standing for none. Lookups resolve a
 * property from the style's own set, then the list level its paragraph properties name, then the
 * base chain, and finally a document or static default. applyCharacterProps and
 * applyParagraphProps flatten the chain into one set, copying from the root base down so derived
 * values overwrite inherited ones. setDocument must be called before any method that reads the
 * collection, and copy returns a detached style that needs it again.
 */
package app.rtf;

public class Style implements IndexedStore, ObjectStack, Cloneable
{
	protected Style(final int kind)
	{
		this.kind = kind;
	}
	
	// A style can be neither based on nor linked to itself.
	private void resetInheritedIndexes()
	{
		// Called before every read of the base or link index, so a style whose index points at its
		// own handle reads as having none.
		if (this.baseIndex == this.handle)
		{
			this.baseIndex = 4095;
		}
		if (this.linkIndex == this.handle)
		{
			this.linkIndex = 4095;
		}
	}
	
	/**
	 * The next style defaults to the style itself.
	 */
	static Style create(final int type, final int handle, final int identifier, final String label)
	{
		final Style style = Style.newStyle(type);
		style.handle = handle;
		style.styleCode = identifier;
		style.label = label;
		style.nextIndex = handle;
		return style;
	}
	
	/**
	 * Walks up from cursor: a different kind stops the chain, as does reaching this style's
	 * handle. Example: with A based on B, setting B's base to A walks A then B, meets B's own
	 * handle and reports a cycle.
	 */
	private boolean checkBaseStyle(Style cursor, final boolean throwError)
	{
		while (cursor != null)
		{
			if (cursor.kind != this.kind)
			{
				if (throwError)
				{
					throw new IllegalStateException("Cannot base a style on a style of different type.");
				}
				return false;
			}
			else
			{
				if (cursor.handle == this.handle)
				{
					if (throwError)
					{
						throw new IllegalStateException("This operation will create a circular reference between styles.");
					}
					return false;
				}
				cursor = cursor.getBasedOn();
			}
		}
		return true;
	}
	
	/**
	 * With no base the chain ends: applyTemplate takes the collection's character defaults,
	 * otherwise null.
	 */
	private Object getInheritedValue(final int propId, final boolean applyTemplate)
	{
		final Style baseStyle = this.getBasedOn();
		if (baseStyle != null)
		{
			return baseStyle.getPropertyValue(propId, applyTemplate);
		}
		if (applyTemplate)
		{
			return this.document.getCharDefaults().getAt(propId);
		}
		return null;
	}
	
	/**
	 * Kind 3 gets the ParagraphStyle subclass; kinds 1, 2 and 4 use Style itself; any other kind
	 * throws.
	 */
	static Style newStyle(final int kind)
	{
		switch (kind)
		{
			case 1:
			case 2:
			case 4:
				return new Style(kind);
			case 3:
				return new ParagraphStyle();
			default:
				throw new IllegalStateException("Unknown style type.");
		}
	}
	
	/**
	 * Null when no next style is set; otherwise looked up in the collection with 4095 passed as
	 * fallback.
	 */
	Style getNextStyle()
	{
		return (this.nextIndex != 4095) ? this.document.getStyleOrFallback(this.nextIndex, 4095) : null;
	}
	
	boolean hasProperties()
	{
		return this.paragraphProps.size() > 0 || this.characterProps.size() > 0;
	}
	
	/**
	 * Clears the base index when the collection has no style at that index.
	 */
	void clearInvalidBase()
	{
		if (this.baseIndex != 4095 && this.document.getStyleByIndex(this.baseIndex, true) == null)
		{
			this.baseIndex = 4095;
		}
	}
	
	/**
	 * Same check as setBaseStyleName but without throwing: a base of another kind or one that
	 * leads to a cycle is dropped.
	 */
	void validateBaseStyle()
	{
		if (!this.checkBaseStyle(this.getBasedOn(), false))
		{
			this.baseIndex = 4095;
		}
	}
	
	int getBaseIndex()
	{
		return this.baseIndex;
	}
	
	private int baseIndex = 4095;
	
	int getNextIndex()
	{
		return this.nextIndex;
	}
	
	private int nextIndex = 4095;
	
	int getLinkIndex()
	{
		return this.linkIndex;
	}
	
	private int linkIndex = 4095;
	
	int getIndent()
	{
		return this.indent;
	}
	
	public String getBaseName()
	{
		final Style baseStyle = this.getBasedOn();
		return (baseStyle != null) ? baseStyle.getName() : "";
	}
	
	public boolean isBuiltIn()
	{
		// A style code of 4094 marks a user-defined style.
		return this.styleCode != 4094;
	}
	
	public DocumentBase getFontTable()
	{
		return (this.document != null) ? this.document.getDocument() : null;
	}
	
	/**
	 * Kind 4 has no paragraph format; the view is created on first use and cached.
	 */
	public TextProperties3 getParagraphFormat()
	{
		if (this.kind == 4)
		{
			return null;
		}
		return (this.cursor != null) ? this.cursor : (this.cursor = new TextProperties3(this, this.document));
	}
	
	private TextProperties3 cursor;
	
	boolean isQuickStyleSet()
	{
		return this.quickStyle;
	}
	
	Style getLinkedStyle()
	{
		this.resetInheritedIndexes();
		return (this.linkIndex != 4095) ? this.document.getStyleOrFallback(this.linkIndex, 4095) : null;
	}
	
	/**
	 * Only kind 4 has one; it is found in the document's list levels with the value from
	 * paragraphProps.getFootnoteCount.
	 */
	public StyleContext getFrame()
	{
		if (this.kind != 4)
		{
			return null;
		}
		return (this.getFontTable() != null) ? this.getFontTable().getListLevels().getPreviousLevel(this.paragraphProps.getFootnoteCount()) : null;
	}
	
	public String getName()
	{
		return this.label;
	}
	
	private String label;
	
	/**
	 * Kinds 2 and 4 have none; other kinds create and cache the view on first use.
	 */
	public DocumentPosition getListFormat()
	{
		if (this.kind != 2 && this.kind != 4)
		{
			return (this.listFormat != null) ? this.listFormat : (this.listFormat = new DocumentPosition(this, this.getDocument()));
		}
		return null;
	}
	
	public int getStyleCode()
	{
		return this.styleCode;
	}
	
	public StyleCollection getDocument()
	{
		return this.document;
	}
	
	public int getType()
	{
		return this.kind;
	}
	
	/**
	 * Style codes 1 through 9 count as heading styles.
	 */
	public boolean isHeadingStyle()
	{
		return this.getStyleCode() >= 1 && this.getStyleCode() <= 9;
	}
	
	protected Object cloneSelf()
	{
		try
		{
			return this.clone();
		}
		catch (final CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
	
	/**
	 * The style's own character value wins, and a BoolExpression is resolved against this style
	 * (a toggle takes the inherited value), so an on/off property comes back as a BoolExpression.
	 * Without an own value the lookup goes up the base chain.
	 */
	Object getPropertyValue(final int propId, final boolean applyTemplate)
	{
		final Object empty = this.characterProps.getAttr(propId);
		if (empty != null)
		{
			if (empty instanceof BoolExpression)
			{
				return ((BoolExpression)empty).resolve(this, propId);
			}
			return empty;
		}
		else
		{
			return this.getInheritedValue(propId, applyTemplate);
		}
	}
	
	@Override
	public void clear()
	{
		this.characterProps.clear();
	}
	
	private boolean autoRedefine;
	
	/**
	 * Besides storing the handle, the style writes it into the property set of its own kind so
	 * that set refers back to the style; kinds 3 and others write nothing.
	 */
	void setUniqueId(final int handle)
	{
		this.handle = handle;
		this.resetInheritedIndexes();
		
		switch (this.kind)
		{
			case 2:
				// Key 50 is the run style index (rStyle).
				this.characterProps.setAttr(50, Integer.valueOf(handle));
				break;
			case 1:
			case 4:
				// Key 1000 is the paragraph style index (pStyle).
				this.paragraphProps.setAttr(1000, Integer.valueOf(handle));
				break;
		}
	}
	
	@Override
	public void put(final int key, final Object value)
	{
		this.characterProps.put(key, value);
	}
	
	void setDocument(final StyleCollection collection)
	{
		this.document = collection;
	}
	
	/**
	 * Out-parameters: the key and value at that position are written into element 0 of each array.
	 */
	@Override
	public void putAll(final int fib, final int[] lid, final Object[] bidi)
	{
		lid[0] = this.characterProps.keyAt(fib);
		bidi[0] = this.characterProps.valueAt(fib);
	}
	
	/**
	 * Recurses to the root base first so each derived style's attributes are copied later and win.
	 * Bit 0x2 of recordBase passes the font table's buildText result as mapping and needs the
	 * document attached.
	 */
	void applyCharacterProps(final FormatProperties props, final int recordBase)
	{
		final Style basedOn = this.getBasedOn();
		if (basedOn != null)
		{
			basedOn.applyCharacterProps(props, recordBase);
		}
		final boolean b = (recordBase & 0x2) != 0x0;
		this.characterProps.copyAttrsMapped(props, b ? this.getFontTable().buildText() : null);
	}
	
	@Override
	public int size3()
	{
		return this.characterProps.size();
	}
	
	void setParagraphProps(final SectionProperties2 properties)
	{
		this.paragraphProps = properties;
	}
	
	/**
	 * Base styles are applied first. Attributes 1120 and 1110 are set ahead of the rest, and when
	 * either is present and the target names a non-zero list, that list level's properties are
	 * copied in before this style's own set overrides them.
	 */
	void applyParagraphProps(final SectionProperties2 props, final int recordBase)
	{
		final Style basedOn = this.getBasedOn();
		if (basedOn != null)
		{
			basedOn.applyParagraphProps(props, recordBase);
		}
		final Object fontSize = this.paragraphProps.getAttr(1120);
		final Object fontName = this.paragraphProps.getAttr(1110);
		props.setAttrIfNotNull(1120, fontSize);
		props.setAttrIfNotNull(1110, fontName);
		if (fontSize != null || fontName != null)
		{
			final int listHandle = props.getFootnoteCount();
			if (listHandle != 0)
			{
				this.getFontTable().getListLevels().getPreviousLevel(listHandle).getEffectiveProperty(props.getLineCount()).getAttributes().copyAttrsTo(props);
			}
		}
		this.paragraphProps.copyAttrsTo(props);
		// Bit 0x2 ends with flushFootnote on the finished set.
		if ((recordBase & 0x2) != 0x0)
		{
			props.flushFootnote();
		}
	}
	
	/**
	 * Only kinds 1 and 2 take a base, and not styles with code 0 or 65. An empty name clears the
	 * base; any other name must resolve to a style and pass the throwing chain check.
	 */
	public void setBaseStyleName(final String styleName)
	{
		if (styleName == null)
		{
			throw new IllegalArgumentException("value");
		}
		if (this.kind == 2 || this.kind == 1)
		{
			if (this.styleCode != 0 && this.styleCode != 65)
			{
				int baseIndex;
				if ("".equals(styleName))
				{
					baseIndex = 4095;
				}
				else
				{
					final Style baseStyle = this.document.getRequiredStyle(styleName);
					this.checkBaseStyle(baseStyle, true);
					baseIndex = baseStyle.getUniqueId();
				}
				this.baseIndex = baseIndex;
				return;
			}
			throw new IllegalStateException("The built-in styles Normal and Default Paragraph Font cannot be based on any style.");
		}
		else
		{
			throw new IllegalStateException("This property is only allowed for character and paragraph styles.");
		}
	}
	
	void setLocked(final boolean value)
	{
		this.locked = value;
	}
	
	/**
	 * Returns a new set with the whole base chain flattened into it; buildParagraphProps does the
	 * same for paragraph properties.
	 */
	FormatProperties buildCharacterProps(final int recordBase)
	{
		final FormatProperties props = new FormatProperties();
		this.applyCharacterProps(props, recordBase);
		return props;
	}
	
	@Override
	public void clear2()
	{
		this.paragraphProps.clear();
	}
	
	/**
	 * Out-parameters like putAll, but reading the paragraph property set.
	 */
	@Override
	public void copyTo(final int contentId, final int[] handle, final Object[] uniqueId)
	{
		handle[0] = this.paragraphProps.keyAt(contentId);
		uniqueId[0] = this.paragraphProps.valueAt(contentId);
	}
	
	void setCharacterProps(final FormatProperties characterProps)
	{
		this.characterProps = characterProps;
	}
	
	void setName(final String label)
	{
		this.label = label;
	}
	
	void setAutoRedefine(final boolean autoRedefine)
	{
		this.autoRedefine = autoRedefine;
	}
	
	@Override
	public int size2()
	{
		return this.paragraphProps.size();
	}
	
	private int handle;
	
	void setHidden(final boolean hidden)
	{
		this.hidden = hidden;
	}
	
	SectionProperties2 buildParagraphProps(final int recordBase)
	{
		final SectionProperties2 props = new SectionProperties2();
		this.applyParagraphProps(props, recordBase);
		return props;
	}
	
	@Override
	public void setAt(final int attrId, final Object pap)
	{
		this.paragraphProps.put(attrId, pap);
	}
	
	void setSemiHidden(final boolean semiHidden)
	{
		this.semiHidden = semiHidden;
	}
	
	/**
	 * Setting the index to the style's own handle leaves it as none.
	 */
	void setBaseIndex(final int baseIndex)
	{
		this.baseIndex = baseIndex;
		this.resetInheritedIndexes();
	}
	
	void setNextIndex(final int nextIndex)
	{
		this.nextIndex = nextIndex;
	}
	
	void setUnhideWhenUsed(final boolean unhideWhenUsed)
	{
		this.unhideWhenUsed = unhideWhenUsed;
	}
	
	private int indent;
	
	@Override
	public Object get2(final int attrId)
	{
		return this.characterProps.getAttr(attrId);
	}
	
	void setQFormat(final boolean qFormat)
	{
		this.qFormat = qFormat;
	}
	
	void setPersonal(final boolean personal)
	{
		this.personal = personal;
	}
	
	/**
	 * Skips the style's own character values and returns only what the base chain or character
	 * defaults give.
	 */
	@Override
	public Object getAt(final int attrId)
	{
		return this.getInheritedValue(attrId, true);
	}
	
	void setLinkIndex(final int linkIndex)
	{
		this.linkIndex = linkIndex;
		this.resetInheritedIndexes();
	}

	/**
	 * First pass of StyleCollection.finishLinks: drops a link that cannot stand. Only a paragraph
	 * style (type 1) and a character style (type 2) can be linked, and only to each other, so a
	 * link to a missing style, to a style of the same type or from any other type is cleared.
	 */
	void prepareLinks()
	{
		this.resetInheritedIndexes();
		if (this.linkIndex == 4095)
		{
			return;
		}
		final Style linked = (this.document != null) ? this.document.getStyleByIndex(this.linkIndex, false) : null;
		if (linked == null || (this.kind != 1 && this.kind != 2) || (linked.kind != 1 && linked.kind != 2)
				|| linked.kind == this.kind)
		{
			this.linkIndex = 4095;
		}
	}

	/**
	 * Second pass of StyleCollection.finishLinks, after every prepareLinks: makes a link go both
	 * ways. The linked style gets a link back to this one when it has no link of its own.
	 */
	void applyLinks()
	{
		if (this.linkIndex == 4095 || this.document == null)
		{
			return;
		}
		final Style linked = this.document.getStyleByIndex(this.linkIndex, false);
		if (linked != null && linked.linkIndex == 4095)
		{
			linked.setLinkIndex(this.handle);
		}
	}
	
	/**
	 * Own paragraph value first, then the inherited lookup in getAt2.
	 */
	@Override
	public Object peekAt(final int attrId)
	{
		final Object property = this.getOrNull(attrId);
		return (property != null) ? property : this.getAt2(attrId);
	}
	
	private SectionProperties2 paragraphProps = new SectionProperties2();
	
	int getUniqueId()
	{
		return this.handle;
	}
	
	void setPageBreakBefore(final boolean pageBreakBefore)
	{
		this.pageBreakBefore = pageBreakBefore;
	}
	
	void setKeepLines(final boolean keepLines)
	{
		this.keepLines = keepLines;
	}
	
	private DocumentPosition listFormat;
	
	SectionProperties2 getParagraphProps()
	{
		return this.paragraphProps;
	}
	
	@Override
	public void removeAt(final int attrId)
	{
		this.paragraphProps.remove(attrId);
	}
	
	void setQuickStyle(final boolean quickStyle)
	{
		this.quickStyle = quickStyle;
	}
	
	FormatProperties getCharacterProps()
	{
		return this.characterProps;
	}
	
	private FormatProperties characterProps = new FormatProperties();
	
	private StyleCollection document;
	
	/**
	 * The list level named by the paragraph properties is checked before the base chain; at the
	 * root the static SectionProperties2 default answers. Example: with list handle 0 and no base,
	 * only the static default is consulted.
	 */
	@Override
	public Object getAt2(final int attrId)
	{
		final int listHandle = this.paragraphProps.getFootnoteCount();
		if (listHandle != 0)
		{
			final Object pap = this.getFontTable().getListLevels().getPreviousLevel(listHandle).getEffectiveProperty(this.paragraphProps.getLineCount()).getAttributes().getAttr(attrId);
			if (pap != null)
			{
				return pap;
			}
		}
		final Style basedOn = this.getBasedOn();
		return (basedOn != null) ? basedOn.peekAt(attrId) : SectionProperties2.getProperty(attrId);
	}
	
	private int codeBackup;
	
	@Override
	public Object getOrNull(final int attrId)
	{
		return this.paragraphProps.getAttr(attrId);
	}
	
	boolean isSemiHidden()
	{
		return this.semiHidden;
	}
	
	private int kind;
	
	void setIndent(final int indent)
	{
		this.indent = indent;
	}
	
	boolean isUnhideWhenUsed()
	{
		return this.unhideWhenUsed;
	}
	
	private int outlineLevel;
	
	void setOutlineLevel(final int outlineLevel)
	{
		this.outlineLevel = outlineLevel;
	}
	
	private boolean quickStyle;
	
	boolean isLocked()
	{
		return this.locked;
	}
	
	private boolean personal;
	
	int getOutlineLevel()
	{
		return this.outlineLevel;
	}
	
	private boolean unhideWhenUsed;
	
	private boolean locked;
	
	void setStyleCode(final int styleCode)
	{
		this.styleCode = styleCode;
	}
	
	private boolean semiHidden;
	
	private boolean hidden;
	
	boolean isAutoRedefine()
	{
		return this.autoRedefine;
	}
	
	boolean isHidden()
	{
		return this.hidden;
	}
	
	boolean isQFormat()
	{
		return this.qFormat;
	}
	
	private boolean qFormat;
	
	boolean isPersonal()
	{
		return this.personal;
	}
	
	boolean getKeepLines()
	{
		return this.keepLines;
	}
	
	private boolean pageBreakBefore;
	
	boolean getPageBreakBefore()
	{
		return this.pageBreakBefore;
	}
	
	private int styleCode;
	
	private boolean keepLines;
	
	/**
	 * A type 1 style with no base style counts as the default paragraph style.
	 */
	boolean isDefaultParagraphStyle()
	{
		return this.getType() == 1 && this.getBaseIndex() == 4095;
	}
	
	/**
	 * Property sets are cloned so edits to the copy do not reach this style; the collection and
	 * cached views are cleared, so the copy needs setDocument before lookups.
	 */
	Style copy()
	{
		final Style style = (Style)this.cloneSelf();
		style.paragraphProps = (SectionProperties2)this.paragraphProps.cloneAttrs();
		style.characterProps = (FormatProperties)this.characterProps.cloneAttrs();
		style.document = null;
		style.cursor = null;
		style.listFormat = null;
		style.frame = null;
		style.codeBackup = this.styleCode;
		return style;
	}
	
	/**
	 * Null when no base is set; otherwise looked up in the collection with 4095 as fallback.
	 */
	Style getBasedOn()
	{
		this.resetInheritedIndexes();
		return (this.baseIndex != 4095) ? this.document.getStyleOrFallback(this.baseIndex, 4095) : null;
	}
	
	private ListFormat frame;
}
