/*
 * Manages one document's styles. register is the only method here that adds styles to the maps: it
 * rejects duplicate names and built-in identifiers and binds each style to this collection with
 * setDocument. Lookups with the fallback flag clone a missing style from the built-in set, which
 * getBuiltInStyles loads on first use and then shares. Each clone goes through importStyle, which
 * copies a style and, recursively, its base, next and linked styles, recording old-to-new ids in
 * the TranslationContext. copyWithContext builds a separate copy for another document, taking the
 * defaults, latent styles and default fonts along with the maps.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import pdf.ByteStream;
import pdf.CharMap;
import pdf.NameKeyedMap;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PdfSystem;
import pdf.StringUtil;

/**
 * Holds a document's styles in three maps: by unique index, by name (aliases included) and, for
 * built-in styles only, by identifier. Lookups with the fallback flag set copy a missing style
 * from a shared built-in set into this collection.
 */
public class StyleCollection implements Cloneable, Iterable<Style>
{
	private DocumentBase document;
	
	
	private CharMap stylesByIdentifier;
	/** The document default run properties (w:rPrDefault). */
	private FormatProperties charDefaults;
	/**
	 * Keyed by unique id; getMaxStyleIndex takes the key at the last position as the largest id.
	 */
	private CharMap stylesByIndex;
	private ControlWordTable latentStyles;
	private DefaultFonts defaultFonts;
	/** The document default paragraph properties (w:pPrDefault). */
	private SectionProperties2 paraDefaults;
	/**
	 * Holds primary names and aliases, so several keys can map to the same style.
	 */
	private NameKeyedMap stylesByName;
	/**
	 * Volatile so that the double-checked load in getBuiltInStyles publishes a fully built
	 * document.
	 */
	private static volatile Document2 builtInStyles;
	private static Object builtInLock;
	
	StyleCollection(DocumentBase document)
	{
		charDefaults = new FormatProperties();
		paraDefaults = new SectionProperties2();
		stylesByIndex = new CharMap();
		stylesByName = new NameKeyedMap();
		stylesByIdentifier = new CharMap();
		latentStyles = new ControlWordTable();
		defaultFonts = new DefaultFonts();
		this.document = document;
	}
	
	/**
	 * Runs only when the source's getFootnoteCount is non-zero: that value is resolved through the
	 * target lists and stored with setLineCount. For a type 4 style, the frame's style index is
	 * also pointed at the new style's id.
	 */
	private static void copyListId(TranslationContext translationContext, Style style1, Style style2)
	{
		if (style1.getParagraphProps().getFootnoteCount() == 0)
			return;
		else
		{
			int i = style1.getParagraphProps().getFootnoteCount();
			int j = translationContext.getTargetLists().resolveLevel(translationContext, i);
			style2.getParagraphProps().setLineCount(j);
			if (style2.getType() == 4)
				style2.getFrame().getStyle().setStyleIndex(style2.getUniqueId());
			return;
		}
	}
	
	/**
	 * Uses mode 0, so a style that already matches in this collection is reused instead of
	 * duplicated.
	 */
	private Style cloneFromBuiltIn(Style style1)
	{
		TranslationContext translatecontext = new TranslationContext(style1.getFontTable(), getDocument(), 0);
		return importStyle(translatecontext, style1);
	}
	
	/**
	 * Checks again inside the lock so that only one thread loads the resource. The document has
	 * its direct formatting stripped before it is published. A load failure is wrapped in
	 * IllegalStateException and leaves the field null, so the next call tries again.
	 */
	private static StyleCollection getBuiltInStyles()
	{
		if (builtInStyles == null)
			synchronized (builtInLock)
			{
				if (builtInStyles == null)
					try
					{
						ByteStream stream = PdfSystem.loadResource("Aspose.Words.Resources.AllStyles.doc");
						try
						{
							Document2 document = new Document2(stream);
							document.getBulletStyles().stripDirectFormatting();
							builtInStyles = document;
						}
						finally
						{
							if (stream != null)
								stream.flush();
						}
					}
					catch (Exception e)
					{
						throw new IllegalStateException("Cannot load built in styles from an embedded resource.", e);
					}
			}
		return builtInStyles.getBulletStyles();
	}
	
	/**
	 * Type 3 is refused and the name must be non-empty. The new style gets the next free index and
	 * code 4094, and a type 4 style also gets a fresh list template whose style index points back
	 * at it.
	 */
	public Style addStyle(int i, String name1)
	{
		if (i == 3)
			throw new IllegalArgumentException("Cannot create table styles.\r\nParameter name: type");
		StringUtil.requireNonEmpty(name1, "name");
		Style style1 = Style.create(i, nextStyleIndex(), 4094, name1);
		if (i == 4)
		{
			StyleContext liststylecontext = ListTemplates.createTemplate(getDocument().getListLevels(), 6);
			liststylecontext.getStyle().setStyleIndex(style1.getUniqueId());
			style1.getParagraphProps().setLineCount(liststylecontext.getLevel());
		}
		register(style1);
		return style1;
	}
	
	/**
	 * A fallback clone is registered here through importStyle, so later lookups find it without
	 * the built-in set.
	 */
	Style getStyleByIndex(int i, boolean flag)
	{
		Style style1 = (Style)stylesByIndex.get(i);
		if (style1 == null && flag)
		{
			Style style2 = getBuiltInStyles().getStyleByIndex(i, false);
			if (style2 != null)
				style1 = cloneFromBuiltIn(style2);
		}
		return style1;
	}
	
	/**
	 * Returns a style from this collection unchanged, and an id already imported in this context
	 * through the recorded mapping. Mode 0 reuses a matching style. Mode 1 reuses codes 65 and 105
	 * by identifier and otherwise always copies, giving a clashing copy a unique name, a new id
	 * and code 4094. In both modes ids up to 14 are kept and larger ids are renumbered.
	 */
	Style importStyle(TranslationContext translationContext, Style style1)
	{
		if (style1 == null)
			throw new IllegalArgumentException("srcStyle");
		if (style1.getDocument() == this)
			return style1;
		if (translationContext.getParagraphIds().containsKey(Integer.valueOf(style1.getUniqueId())))
			return getStyleByIndex(((Integer)translationContext.getParagraphIds().get(Integer.valueOf(style1.getUniqueId()))).intValue(), false);
		Style style2;
		switch (translationContext.getMode())
		{
			case 0:
				style2 = findExisting(style1);
				if (style2 != null)
					return style2;
				style2 = style1.copy();
				if (style1.getUniqueId() > 14)
					style2.setUniqueId(nextStyleIndex());
				break;
			case 1:
				if (style1.getStyleCode() == 65 || style1.getStyleCode() == 105)
				{
					Style style3 = getStyleByIdentifier(style1.getStyleCode(), false);
					if (style3 != null)
						return style3;
				}
				style2 = style1.copy();
				if (findExisting(style1) != null)
				{
					style2.setName(makeUniqueName(style1.getName()));
					style2.setUniqueId(nextStyleIndex());
					style2.setStyleCode(4094);
				} else
				if (style1.getUniqueId() > 14)
					style2.setUniqueId(nextStyleIndex());
				break;
			default:
				throw new IllegalStateException("Unknown import format action.");
		}
		register(style2);
		// The mapping is stored before the base, next and link imports below, so a reference that
		// leads back to this style returns the new copy instead of recursing forever.
		translationContext.getParagraphIds().put(Integer.valueOf(style1.getUniqueId()), Integer.valueOf(style2.getUniqueId()));
		switch (style1.getType())
		{
			case 1: // '\001'
			case 4: // '\004'
				copyListId(translationContext, style1, style2);
				break;
		}
		// An index of 4095 is skipped, so that reference is not imported.
		if (style1.getBaseIndex() != 4095)
			style2.setBaseIndex(importStyle(translationContext, style1.getBasedOn()).getUniqueId());
		if (style1.getNextIndex() != 4095)
			style2.setNextIndex(importStyle(translationContext, style1.getNextStyle()).getUniqueId());
		if (style1.getLinkIndex() != 4095)
			style2.setLinkIndex(importStyle(translationContext, style1.getLinkedStyle()).getUniqueId());
		return style2;
	}
	
	public Style getStyle(String name1)
	{
		return findStyle(name1, true);
	}
	
	Style findStyle(String name1, boolean flag)
	{
		StringUtil.requireNonNull(name1, "name");
		Style result = (Style)stylesByName.get(name1);
		if (result == null && flag)
		{
			Style style2 = getBuiltInStyles().findStyle(name1, false);
			if (style2 != null)
				result = cloneFromBuiltIn(style2);
		}
		return result;
	}
	
	/**
	 * The shallow clone shares every field, so each map is replaced and every style is copied and
	 * registered anew. Alias keys are then pointed at the copy that has the aliased style's name:
	 * if alias 'H1' maps to 'Heading 1', the new 'H1' maps to the copied 'Heading 1'.
	 */
	StyleCollection copyWithContext(DocumentBase document1)
	{
		StyleCollection stylecollection = (StyleCollection)copyShallow();
		stylecollection.document = document1;
		stylecollection.charDefaults = (FormatProperties)charDefaults.cloneAttrs();
		stylecollection.paraDefaults = (SectionProperties2)paraDefaults.cloneAttrs();
		stylecollection.stylesByIndex = new CharMap();
		stylecollection.stylesByName = new NameKeyedMap();
		stylecollection.stylesByIdentifier = new CharMap();
		for (int i = 0; i < stylesByIndex.size(); i++)
			stylecollection.register(((Style)stylesByIndex.getValueAt(i)).copy());
		
		for (Map.Entry entry : (Iterable<Map.Entry>) stylesByName) {
			String s = (String) entry.getKey();
			Style style = (Style) entry.getValue();			
			if (!MessageFormatter.areEqual(s, style.getName()))
			{
				Style style1 = stylecollection.findStyle(style.getName(), false);
				stylecollection.stylesByName.put(s, style1);
			}
		}
		stylecollection.latentStyles = latentStyles.copy();
		stylecollection.defaultFonts = defaultFonts.copy();
		return stylecollection;
	}
	
	/** The latent style table: defaults and per-style exceptions (w:latentStyles). */
	ControlWordTable getLatentStyles()
	{
		return latentStyles;
	}

	/** The default font names per script (w:defaultFonts). */
	DefaultFonts getDefaultFonts()
	{
		return defaultFonts;
	}
	
	/**
	 * Joins with commas the alias names that map to style1, preceded by its own name when flag is
	 * set: with alias 'H1', 'Heading 1' gives 'Heading 1,H1', or just 'H1' without the flag.
	 */
	String buildNameList(Style style1, boolean flag)
	{
		StringBuilder stringbuilder = new StringBuilder();
		if (flag)
			stringbuilder.append(style1.getName());
		for (int i = 0; i < stylesByName.size(); i++)
		{
			Style style2 = (Style)stylesByName.get(stylesByName.keyAt(i));
			String s = (String)stylesByName.keyAt(i);
			if (style1 == style2 && !MessageFormatter.areEqual(style1.getName(), s))
			{
				if (stringbuilder.length() > 0)
					stringbuilder.append(",");
				stringbuilder.append(s);
			}
		}
		
		return stringbuilder.toString();
	}
	
	/**
	 * All checks run before any map is changed, so a rejected style leaves the collection
	 * unchanged.
	 */
	void register(Style style1)
	{
		if (style1 != null)
		{
			if (style1.getDocument() != null)
				throw new IllegalArgumentException("Style already belongs to another collection of styles.");
			if (stylesByName.contains(style1.getName()))
				throw new IllegalArgumentException("Cannot add a style because a style with the same name already exists.");
			if (style1.isBuiltIn() && stylesByIdentifier.containsKey(style1.getStyleCode()))
				throw new IllegalArgumentException("Cannot add a style because a style with this identifier already exists.");
			stylesByIndex.put(style1.getUniqueId(), style1);
			stylesByName.put(style1.getName(), style1);
			if (style1.isBuiltIn())
				stylesByIdentifier.put(style1.getStyleCode(), style1);
			style1.setDocument(this);
		} else
		{
			throw new IllegalArgumentException("style");
		}
	}
	
	/**
	 * Resolves clashes instead of throwing: a taken name gets a numbered suffix and a taken
	 * built-in code becomes 4094. Each alias also passes through makeUniqueName, so it never
	 * replaces an existing name.
	 */
	void registerWithAliases(Style style1, String as[])
	{
		if (stylesByName.contains(style1.getName()))
			style1.setName(makeUniqueName(style1.getName()));
		if (style1.isBuiltIn() && stylesByIdentifier.containsKey(style1.getStyleCode()))
			style1.setStyleCode(4094);
		register(style1);
		if (as != null)
		{
			for (int i = 0; i < as.length; i++)
			{
				String s = as[i];
				stylesByName.put(makeUniqueName(s), style1);
			}
			
		}
	}
	
	/**
	 * Returns -1 for an empty collection.
	 */
	int getMaxStyleIndex()
	{
		int i;
		if (stylesByIndex.size() > 0)
			i = stylesByIndex.getKeyAt(stylesByIndex.size() - 1);
		else
			i = -1;
		return i;
	}
	
	/**
	 * Falls back to the built-in set only for indices up to 14; throws if neither index is found.
	 */
	Style getStyleOrFallback(int i, int j)
	{
		boolean flag = i <= 14;
		Style style1 = getStyleByIndex(i, flag);
		if (style1 != null)
			return style1;
		style1 = getStyleByIndex(j, j <= 14);
		if (style1 == null)
			throw new IllegalStateException("Cannot find a style with this istd.");
		else
			return style1;
	}
	
	Style getStyleByIdentifier(int i, boolean flag)
	{
		if (i == 4094)
			throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");
		Style style1 = (Style)stylesByIdentifier.get(i);
		if (style1 == null && flag)
		{
			Style style2 = getBuiltInStyles().getStyleByIdentifier(i, false);
			if (style2 != null)
				style1 = cloneFromBuiltIn(style2);
		}
		return style1;
	}
	
	Style findExisting(Style style1)
	{
		// Built-in styles match by identifier first, then by name.
		if (style1.isBuiltIn())
		{
			Style style2 = getStyleByIdentifier(style1.getStyleCode(), false);
			if (style2 != null)
				return style2;
		}
		return findStyle(style1.getName(), false);
	}
	
	/**
	 * If 'Normal' and 'Normal_0' are taken, the loop tries 'Normal_0', then 'Normal_1', and
	 * returns 'Normal_1'; the suffix is always added to the original name.
	 */
	String makeUniqueName(String name1)
	{
		String s = name1;
		int i = 0;
		// appends _0, _1, ... until the name is free
		while (stylesByName.contains(s))
		{
			s = MessageFormatter.format("{0}_{1}", new Object[] {
				name1, Integer.valueOf(i)
			});
			i++;
		}
		
		return s;
	}
	
	FormatProperties getCharDefaults()
	{
		return charDefaults;
	}
	
	Style getRequiredStyle(String name1)
	{
		Style style1 = getStyle(name1);
		if (style1 == null)
			throw new IllegalStateException(MessageFormatter.format("Cannot find style '{0}'.", new Object[] {
				name1
			}));
		else
			return style1;
	}
	
	SectionProperties2 getParaDefaults()
	{
		return paraDefaults;
	}
	
	/**
	 * New ids start above 14: an empty collection gives max(-1, 14) + 1 = 15, and a largest id of
	 * 20 gives 21. Gaps are never reused, and reaching 4095 throws.
	 */
	int nextStyleIndex()
	{
		int i = Math.max(getMaxStyleIndex(), 14) + 1;
		if (i >= 4095)
			throw new IllegalStateException("There are too many styles in the document.");
		return i;
	}
	
	boolean containsIdentifier(int i)
	{
		return stylesByIdentifier.containsKey(i);
	}
	
	public Style getStyleById(int styleIdentifier)
	{
		return getStyleByIdentifier(styleIdentifier, true);
	}
	
	/**
	 * index is a position in the id map, not a unique id.
	 */
	public Style get(int index)
	{
		return (Style)stylesByIndex.getValueAt(index);
	}
	
	Style requireById(int styleIdentifier)
	{
		Style style1 = getStyleById(styleIdentifier);
		if (style1 == null)
			throw new IllegalStateException("Cannot find a style with this style identifier.");
		else
			return style1;
	}
	
	/**
	 * Iterates over the name map, so a style with aliases is returned once for each of its names.
	 */
	public Iterator iterator()
	{
		return stylesByName.values().iterator();
	}
	
	/**
	 * Copies the styles into a list first, then calls prepareLinks on all of them before any
	 * applyLinks call.
	 */
	void finishLinks()
	{
		ArrayList arraylist = new ArrayList();
		Iterator iterator1 = iterator();
		for (; iterator1.hasNext(); ListUtils.append(arraylist, (Style)iterator1.next()));
		
		iterator1 = arraylist.iterator();
		for (; iterator1.hasNext(); ((Style)iterator1.next()).prepareLinks());
		
		iterator1 = arraylist.iterator();
		for (; iterator1.hasNext(); ((Style)iterator1.next()).applyLinks());
		
	}
	
	/**
	 * Removes the same six character property keys from every style reached by the iterator.
	 */
	void stripDirectFormatting()
	{
		for (Iterator iterator1 = iterator(); iterator1.hasNext();)
		{
			Style style1 = (Style)iterator1.next();
			CharMap sm = style1.getCharacterProps();
			sm.remove(380);
			sm.remove(340);
			sm.remove(390);
			sm.remove(410);
			sm.remove(420);
			sm.remove(430);
		}
		
	}
	
	/**
	 * Fetches identifiers 0 and 65 with fallback, which copies them from the built-in set when
	 * they are missing.
	 */
	void ensureDefaultStyles()
	{
		getStyleByIdentifier(0, true);
		getStyleByIdentifier(65, true);
	}
	
	public int getCount()
	{
		return stylesByIndex.size();
	}
	
	public DocumentBase getDocument()
	{
		return document;
	}
	
	/**
	 * Wraps CloneNotSupportedException, which this Cloneable class does not expect from clone.
	 */
	protected Object copyShallow()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * The lock is created during class initialisation, before any call to getBuiltInStyles can use
	 * it.
	 */
	static 
	{
		builtInLock = new Object();
	}
}
