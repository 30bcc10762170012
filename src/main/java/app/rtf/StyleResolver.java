/*
 * Works out the effective character formatting of an RtfNode by layering several sources. The
 * lowest layer is the document's character defaults. Above it come the owning paragraph's style,
 * then the node's own style, then the node's direct properties. resolveProperty gives single
 * values with the same order of fallbacks.
 */
package app.rtf;

class StyleResolver
{
	/**
	 * Picks the style from the document's bullet styles using the node's getColumnCount value,
	 * with 10 as the fallback argument.
	 */
	static Style resolveParagraphStyle(RtfNode document)
	{
		DocumentBase body = document.getCharProps();
		FormatProperties props = document.getProperties();
		return body.getBulletStyles().getStyleOrFallback(props.getColumnCount(), 10);
	}

	/**
	 * depth is passed through unchanged as the flags bitmask of applyProperties.
	 */
	static FormatProperties resolveAttributes(RtfNode document, int depth)
	{
		FormatProperties merged = new FormatProperties();
		collectAttributes(document, merged, depth);
		return merged;
	}

	/**
	 * The resolved run properties of a field (see resolveAttributes), read through a
	 * TextProperties3 view, so the size comes back in points.
	 */
	static TextProperties3 resolveFieldProperty(RtfNode field, int depth)
	{
		return new TextProperties3(resolveAttributes(field, depth), null);
	}

	/**
	 * Resolves a toggle value against the owning paragraph's value. If either value is null, value
	 * is returned unchanged. A document default of TRUE_VALUE forces TRUE_VALUE. Otherwise the
	 * result is TRUE_VALUE when value differs from the inherited one and FALSE_VALUE when they
	 * match. The comparison is by reference.
	 */
	private static BoolExpression mergeOverride(RtfNode document, int propertyIndex, BoolExpression value)
	{
		BoolExpression baseValue = (BoolExpression) getInheritedValue(document, propertyIndex);
		if (baseValue == null || value == null)
		{
			return value;
		}
		BoolExpression current = (BoolExpression) getDefaultValue(document, propertyIndex);
		if (current == BoolExpression.TRUE_VALUE)
		{
			return BoolExpression.TRUE_VALUE;
		}
		else
		{
			return value != baseValue ? BoolExpression.TRUE_VALUE : BoolExpression.FALSE_VALUE;
		}
	}

	/**
	 * Detaches the value of a property from the style while the style is applied. It does this
	 * only when the Integer is 24, or is 20 on a type-0 style, and returns that value. Any other
	 * value stays in place, and null is returned.
	 */
	private static Object takeCachedValue(Style handler, int property)
	{
		Object value = handler.getCharacterProps().getAttr(property);
		if (value != null)
		{
			int flag = ((Integer) value).intValue();
			if (flag == 24 || flag == 20 && handler.getType() == 0)
			{
				handler.getCharacterProps().remove(property);
			}
			else
			{
				value = null;
			}
		}
		return value;
	}

	/**
	 * get2 is tried first, and a BoolExpression there is resolved against the same store (a toggle
	 * takes the inherited value), so an on/off property comes back as a BoolExpression. getAt
	 * is used only when get2 gives null.
	 */
	static Object lookupProperty(IndexedStore lookup, int key)
	{
		// A null store yields null rather than failing.
		if (lookup == null)
		{
			return null;
		}
		Object fromDefaults = lookup.get2(key);
		if (fromDefaults == null)
		{
			return lookup.getAt(key);
		}
		else if (fromDefaults instanceof BoolExpression)
		{
			return ((BoolExpression) fromDefaults).resolve(lookup, key);
		}
		else
		{
			return fromDefaults;
		}
	}

	private static void storeValue(Style handler, int property, Object storeBack)
	{
		if (storeBack != null)
			handler.getCharacterProps().setAttr(property, storeBack);
	}

	/**
	 * The flags bits work as follows. Bit 2 builds a text handler for the copies and passes 2 on
	 * to the styles. Bit 1 first copies the document character defaults. Bit 4 hides properties
	 * 190 and 350 from baseStyle while it is applied, then stores them back. Bit 8 skips an
	 * override style of type 85. An override style of type 1 is never applied. The source's direct
	 * properties are copied last. Example: flags 5 copies the defaults and hides those two
	 * properties, with no handler.
	 */
	static void applyProperties(DocumentBase ownerDocument, Style baseStyle, Style overrideStyle, FormatProperties source,
	                            FormatProperties target, int flags)
	{
		boolean styleDefaults = (flags & 2) != 0;
		boolean defaultsPresent = styleDefaults;
		int extraFlags = defaultsPresent ? 2 : 0;
		EventHandler currentStyle = null;
		if (styleDefaults)
		{
			currentStyle = ownerDocument.buildText();
		}
		boolean collectStyleDefaults = (flags & 1) != 0;
		if (collectStyleDefaults)
		{
			ownerDocument.getBulletStyles().getCharDefaults().copyAttrsMapped(target, currentStyle);
		}
		if (baseStyle != null)
		{
			boolean captureFontSizeHints = (flags & 4) != 0;
			Object fontSizeBackup = captureFontSizeHints
			                        ? takeCachedValue(baseStyle, 190) : null;
			Object lineSpacingBackup = captureFontSizeHints
			                           ? takeCachedValue(baseStyle, 350) : null;
			baseStyle.applyCharacterProps(target, extraFlags);
			// Must run after applyCharacterProps so that the style gets back the values
			// takeCachedValue removed. A null backup stores nothing.
			storeValue(baseStyle, 190, fontSizeBackup);
			storeValue(baseStyle, 350, lineSpacingBackup);
		}
		if (overrideStyle != null && overrideStyle.getType() != 1)
		{
			boolean collectFontFormat = (flags & 8) != 0;
			boolean useFontFormat = collectFontFormat
			                        && overrideStyle.getType() == 85;
			if (!useFontFormat)
			{
				overrideStyle.applyCharacterProps(target, extraFlags);
			}
		}
		source.copyAttrsMapped(target, currentStyle);
	}

	/**
	 * The owning paragraph's style is the base layer, and the node's resolved style is the
	 * override layer. The base is null when the node has no owning paragraph.
	 */
	static void collectAttributes(RtfNode document, FormatProperties target, int flags)
	{
		ParagraphElement owningStyle = document.getStyle();
		Style tableStyle = owningStyle != null ? owningStyle.getParagraphStyle() : null;
		Style paragraphStyle = resolveParagraphStyle(document);
		applyProperties(document.getCharProps(), tableStyle, paragraphStyle, document.getProperties(), target,
		                flags);
	}

	/**
	 * The order of fallbacks is: the node's style, then the owning paragraph's style, then the
	 * document character defaults, then FormatProperties.getRawProperty. A BoolExpression found on
	 * the node's style is merged with the inherited value by mergeOverride.
	 */
	static Object resolveProperty(RtfNode document, int key)
	{
		Object value = resolveParagraphStyle(document).getPropertyValue(key, false);
		if (value == null)
		{
			value = getInheritedValue(document, key);
		}
		else if (value instanceof BoolExpression)
		{
			value = mergeOverride(document, key, (BoolExpression) value);
		}
		if (value == null)
		{
			value = getDefaultValue(document, key);
		}
		return value;
	}

	static boolean isFlagged(RtfNode document)
	{
		return document.getProperties().hasHeader();
	}

	private static Object getInheritedValue(RtfNode document, int key)
	{
		ParagraphElement owningStyle = document.getStyle();
		if (owningStyle != null)
		{
			return owningStyle.getParagraphStyle().getPropertyValue(key, false);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Used as the final fallback. The raw property default is used only when the document defaults
	 * have no entry for the key.
	 */
	private static Object getDefaultValue(RtfNode document, int key)
	{
		FormatProperties defaults = document.getCharProps().getBulletStyles().getCharDefaults();
		Object value = defaults.get2(key);
		if (value == null)
		{
			value = FormatProperties.getRawProperty(key);
		}
		return value;
	}
}
