package app.rtf;

/***********************************************************************************
* Class ListTemplates
* -------------------------
* Utility factory that builds common list templates (bulleted/numbered/outline)
* into a ListLevelList.
*
* Responsibilities:
* - Construct ListLevelList entries representing canonical list styles.
* - Provide helpers to configure individual ListLevel records and their
*   paragraph indents, tab stops and char formatting (fonts/symbols).
* - Provide lookup for font names used by symbol list characters via
*   fontForSymbol.
*
* Usage notes:
* - Methods are static; they add levels to the provided ListLevelList instance.
* - Returned StyleContext instances hold the configured levels, reachable via
*   StyleContext.getStyleDefinition().
***********************************************************************************/
class ListTemplates
{
    static String bulletGlyph1 = Character.toString('\uf0b7');
    static String bulletGlyph2 = Character.toString('\uf0a8');
    static String bulletLetter = Character.toString('o');
    static String bulletGlyph3 = Character.toString('\uf0a7');
    static String bulletGlyph4 = Character.toString('\uf076');
    static String bulletGlyph5 = Character.toString('\uf0d8');
    static String bulletGlyph6 = Character.toString('\uf0fc');

    // Characters looked up by fontForSymbol (currently none).
    private static char[] emptyChars = new char[]{};

    // Font names indexed in parallel with emptyChars.
    private static String[] fontNames = new String[]{"Symbol", "Symbol", "Courier New", "Wingdings", "Wingdings", "Wingdings", "Wingdings"};

/***********************************************************************************
* Method defaultLevels(ListLevelList levelList)
* ----------------------------------
* Build the default nine-level bulleted list.
* Returns a StyleContext containing the new list.
==================================================================================*/
private static StyleContext defaultLevels(ListLevelList levelList)
{
	StyleContext stylecontext1 = levelList.addNewLevel(2);
	configureSymbolLevel(stylecontext1, 0, "Symbol", bulletGlyph1, 720, 720, -360);
	configureSymbolLevel(stylecontext1, 1, "Courier New", bulletLetter, 1440, 1440, -360);
	configureSymbolLevel(stylecontext1, 2, "Wingdings", bulletGlyph3, 2160, 2160, -360);
	configureSymbolLevel(stylecontext1, 3, "Symbol", bulletGlyph1, 2880, 2880, -360);
	configureSymbolLevel(stylecontext1, 4, "Courier New", bulletLetter, 3600, 3600, -360);
	configureSymbolLevel(stylecontext1, 5, "Wingdings", bulletGlyph3, 4320, 4320, -360);
	configureSymbolLevel(stylecontext1, 6, "Symbol", bulletGlyph1, 5040, 5040, -360);
	configureSymbolLevel(stylecontext1, 7, "Courier New", bulletLetter, 5760, 5760, -360);
	configureSymbolLevel(stylecontext1, 8, "Wingdings", bulletGlyph3, 6480, 6480, -360);
	return stylecontext1;
}

/***********************************************************************************
* Factory method createTemplate(ListLevelList levelList, int templateType)
* ----------------------------------
* Creates and configures a new StyleContext populated with list levels
* according to the chosen template. The levels are obtained by
* `returned.getStyleDefinition()`. Unknown template types throw IllegalArgumentException.
==================================================================================*/
static StyleContext createTemplate(ListLevelList levelList, int templateType)
{
	switch(templateType)
	{
	case 0: // '\0'
		return defaultLevels(levelList);

	case 1: // '\001'
		return setupBulletLevel(levelList, bulletLetter, "Courier New");

	case 2: // '\002'
		return setupBulletLevel(levelList, bulletGlyph3, "Wingdings");

	case 3: // '\003'
		return setupBulletLevel(levelList, bulletGlyph4, "Wingdings");

	case 4: // '\004'
		return setupBulletLevel(levelList, bulletGlyph5, "Wingdings");

	case 5: // '\005'
		return setupBulletLevel(levelList, bulletGlyph6, "Wingdings");

	case 6: // '\006'
		return outlineLevels(levelList);

	case 7: // '\007'
		return setupLevel(levelList, 0, "", 0);

	case 8: // '\b'
		return setupLevel(levelList, 1, "", 2);

	case 9: // '\t'
		return setupLevel(levelList, 3, "", 0);

	case 10: // '\n'
		return setupLevel(levelList, 4, "", 0);

	case 11: // '\013'
		return setupLevel(levelList, 4, "", 0);

	case 12: // '\f'
		return setupLevel(levelList, 2, "", 2);

	case 13: // '\r'
		return simpleLevels(levelList);

	case 14: // '\016'
		return legalLevels(levelList);

	case 15: // '\017'
		return wingdingLevels(levelList);

	case 16: // '\020'
		return chapterLevels(levelList);

	case 17: // '\021'
		return ruledLevels(levelList);

	case 18: // '\022'
		return sequenceLevels(levelList);

	case 19: // '\023'
		return blankLevels(levelList);

	default:
		throw new IllegalArgumentException("template");
	}
}

/***********************************************************************************
* Helper setupLevel(ListLevelList levelList, int format, String text, int start)
* ----------------------------------
* Start from the outline template and override the first level's format,
* text, and start value. Returns a StyleContext holding the modified list.
==================================================================================*/
private static StyleContext setupLevel(ListLevelList levelList, int format, String text, int start)
{
	StyleContext stylecontext1 = outlineLevels(levelList);
	stylecontext1.getStyleDefinition().get(0).setFormat(format);
	stylecontext1.getStyleDefinition().get(0).setText(text);
	stylecontext1.getStyleDefinition().get(0).setStart(start);
	return stylecontext1;
}

/***********************************************************************************
* Helper setupBulletLevel(ListLevelList levelList, String text, String fontName)
* ----------------------------------
* Start from the default symbol template and override the first level's text and char
* props to use the provided bullet character and symbol font.
==================================================================================*/
private static StyleContext setupBulletLevel(ListLevelList levelList, String text, String fontName)
{
	StyleContext stylecontext1 = defaultLevels(levelList);
	stylecontext1.getStyleDefinition().get(0).setText(text);
	stylecontext1.getStyleDefinition().get(0).getCharProps().setFontName(fontName);
	stylecontext1.getStyleDefinition().get(0).getCharProps().setComplexFont(fontName);
	return stylecontext1;
}

/***********************************************************************************
* Method fontForSymbol(char symbol)
* ----------------------------------
* Lookup the symbol font name associated with `symbol` or null when not found.
==================================================================================*/
static String fontForSymbol(char symbol)
{
	int i = emptyChars.length;

	do
	{
		if (--i < 0)
			break;

		if (symbol == emptyChars[i])
			return fontNames[i];
	}
	while (true);

	return null;
}

	/***********************************************************************************
	* Helper configureLevel(StyleContext stylecontext1, int i, int format, String text, int start, int tab, int lft, int indent)
	* --------------------------------------------
	* Convenience wrapper to configure a list level with a small set of commonly-used
	* parameters. Internally applies defaults (char props mask 4095, suffix 0) and
	* delegates to configureLevelFull.
	==================================================================================*/
private static void configureLevel(StyleContext stylecontext1, int i, int format, String text, int start, int tab, int lft, int indent)
{
	configureLevelFull(stylecontext1, i, format, text, start, tab, lft, indent, 4095, 0);
}

	/***********************************************************************************
	* Helper configureLevelFull(StyleContext stylecontext1, int i, int format, String text, int start, int tab, int lft, int indent, int charprops, int suffix)
	* ---------------------------------------------
	* Configures a ListLevel record with full formatting parameters. If `suffix` is 0
	* a single tab stop is added at `tab`.
	==================================================================================*/
private static void configureLevelFull(StyleContext stylecontext1, int i, int format, String text, int start, int tab, int lft, int indent, int charprops, int suffix)
{
	ListLevel l = stylecontext1.getStyleDefinition().get(i);
	l.setKind(1);
	l.setFormat(format);
	l.setText(text);
	l.setStart(start);
	l.setSuffix(suffix);
	l.hangingIndent = -indent;
	l.indentSet = true;
	l.textFlags = charprops;

	l.setParentLevel(i - 1);
	l.paragraph().setAttr(1160, Integer.valueOf(lft));
	l.paragraph().setAttr(1170, Integer.valueOf(indent));

	TabStopList tabstoplist = new TabStopList();
	tabstoplist.setCleared(true);
	l.paragraph().setFootnoteSettings(tabstoplist);

	if (suffix == 0)
		tabstoplist.addTabStop(new LengthValue(tab, 6, 0));
}

	/***********************************************************************************
	* Helper configureSymbolLevel(StyleContext stylecontext1, int i, String font, String str, int tab, int lft, int indent)
	* ---------------------------------------------
	* Configures a symbol-based list level (format 23) and sets both the font name
	* and the complex font to `font`.
	==================================================================================*/
private static void configureSymbolLevel(StyleContext stylecontext1, int i, String font, String str, int tab, int lft, int indent)
{
	ListLevel l = stylecontext1.getStyleDefinition().get(i);
	l.setKind(1);
	l.setFormat(23);

	l.setText(str);
	l.setStart(0);
	l.setSuffix(0);
	l.hangingIndent = -indent;
	l.indentSet = true;
	l.textFlags = 4095;

	l.setParentLevel(i - 1);
	l.paragraph().setAttr(1160, Integer.valueOf(lft));
	l.paragraph().setAttr(1170, Integer.valueOf(indent));

	TabStopList tabstoplist = new TabStopList();
	tabstoplist.setCleared(true);
	l.paragraph().setFootnoteSettings(tabstoplist);
	tabstoplist.addTabStop(new LengthValue(tab, 6, 0));

	l.getCharProps().setFontName(font);
	l.getCharProps().setComplexFont(font);
}

	/***********************************************************************************
	* Private helper to construct outline/multi-level levels for multi-level
	* templates. Configures nine levels with varying formats and indents.
	==================================================================================*/
private static StyleContext outlineLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(2);
	configureLevel(textstyle, 0, 0, "", 0, 720, 720, -360);
	configureLevel(textstyle, 1, 4, "", 0, 1440, 1440, -360);
	configureLevel(textstyle, 2, 2, "", 2, 2160, 2160, -180);
	configureLevel(textstyle, 3, 0, "", 0, 2880, 2880, -360);
	configureLevel(textstyle, 4, 4, "", 0, 3600, 3600, -360);
	configureLevel(textstyle, 5, 2, "", 2, 4320, 4320, -180);
	configureLevel(textstyle, 6, 0, "", 0, 5040, 5040, -360);
	configureLevel(textstyle, 7, 4, "", 0, 5760, 5760, -360);
	configureLevel(textstyle, 8, 2, "", 2, 6480, 6480, -180);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to construct simple list levels. Produces nine levels
	* with incremental indentation.
	==================================================================================*/
private static StyleContext simpleLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevel(textstyle, 0, 0, "", 0, 360, 360, -360);
	configureLevel(textstyle, 1, 4, "", 0, 720, 720, -360);
	configureLevel(textstyle, 2, 2, "", 0, 1080, 1080, -360);
	configureLevel(textstyle, 3, 0, "", 0, 1440, 1440, -360);
	configureLevel(textstyle, 4, 4, "", 0, 1800, 1800, -360);
	configureLevel(textstyle, 5, 2, "", 0, 2160, 2160, -360);
	configureLevel(textstyle, 6, 0, "", 0, 2520, 2520, -360);
	configureLevel(textstyle, 7, 4, "", 0, 2880, 2880, -360);
	configureLevel(textstyle, 8, 2, "", 0, 3240, 3240, -360);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to construct legal-style nested numbering where each level is
	* indented progressively with left and first-line indent adjustments.
	==================================================================================*/
private static StyleContext legalLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevel(textstyle, 0, 0, "", 0, 360, 360, -360);
	configureLevel(textstyle, 1, 0, "", 0, 792, 792, -432);
	configureLevel(textstyle, 2, 0, "", 0, 1440, 1224, -504);
	configureLevel(textstyle, 3, 0, "", 0, 1800, 1728, -648);
	configureLevel(textstyle, 4, 0, "", 0, 2520, 2232, -792);
	configureLevel(textstyle, 5, 0, "", 0, 2880, 2736, -936);
	configureLevel(textstyle, 6, 0, "", 0, 3600, 3240, -1080);
	configureLevel(textstyle, 7, 0, "", 0, 3960, 3744, -1224);
	configureLevel(textstyle, 8, 0, "", 0, 4680, 4320, -1440);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to create symbol/wingding-based levels. Cycles through a small
	* set of symbols and symbol fonts as indentation increases.
	==================================================================================*/
private static StyleContext wingdingLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureSymbolLevel(textstyle, 0, "Wingdings", bulletGlyph4, 360, 360, -360);
	configureSymbolLevel(textstyle, 1, "Wingdings", bulletGlyph5, 720, 720, -360);
	configureSymbolLevel(textstyle, 2, "Wingdings", bulletGlyph3, 1080, 1080, -360);
	configureSymbolLevel(textstyle, 3, "Symbol", bulletGlyph1, 1440, 1440, -360);
	configureSymbolLevel(textstyle, 4, "Symbol", bulletGlyph2, 1800, 1800, -360);
	configureSymbolLevel(textstyle, 5, "Wingdings", bulletGlyph5, 2160, 2160, -360);
	configureSymbolLevel(textstyle, 6, "Wingdings", bulletGlyph3, 2520, 2520, -360);
	configureSymbolLevel(textstyle, 7, "Symbol", bulletGlyph1, 2880, 2880, -360);
	configureSymbolLevel(textstyle, 8, "Symbol", bulletGlyph2, 3240, 3240, -360);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to construct chapter-based numbering. Each level gets its own
	* char prop flags value; the second level is marked to restart.
	==================================================================================*/
private static StyleContext chapterLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevelFull(textstyle, 0, 1, "", 0, 1800, 0, 0, 1, 0);
	configureLevelFull(textstyle, 1, 22, "", 0, 1800, 0, 0, 2, 0);

	textstyle.getStyleDefinition().get(1).setRestart(true);

	configureLevelFull(textstyle, 2, 4, "", 0, 720, 720, -432, 3, 0);
	configureLevelFull(textstyle, 3, 2, "", 2, 864, 864, -144, 4, 0);
	configureLevelFull(textstyle, 4, 0, "", 0, 1008, 1008, -432, 5, 0);
	configureLevelFull(textstyle, 5, 4, "", 0, 1152, 1152, -432, 6, 0);
	configureLevelFull(textstyle, 6, 2, "", 2, 1296, 1296, -288, 7, 0);
	configureLevelFull(textstyle, 7, 4, "", 0, 1440, 1440, -432, 8, 0);
	configureLevelFull(textstyle, 8, 2, "", 2, 1584, 1584, -144, 9, 0);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to create a ruled set of levels with increasing indentation,
	* each level's hanging indent equal to its left indent.
	==================================================================================*/
private static StyleContext ruledLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevelFull(textstyle, 0, 0, "", 0, 432, 432, -432, 1, 0);
	configureLevelFull(textstyle, 1, 0, "", 0, 576, 576, -576, 2, 0);
	configureLevelFull(textstyle, 2, 0, "", 0, 720, 720, -720, 3, 0);
	configureLevelFull(textstyle, 3, 0, "", 0, 864, 864, -864, 4, 0);
	configureLevelFull(textstyle, 4, 0, "", 0, 1008, 1008, -1008, 5, 0);
	configureLevelFull(textstyle, 5, 0, "", 0, 1152, 1152, -1152, 6, 0);
	configureLevelFull(textstyle, 6, 0, "", 0, 1296, 1296, -1296, 7, 0);
	configureLevelFull(textstyle, 7, 0, "", 0, 1440, 1440, -1440, 8, 0);
	configureLevelFull(textstyle, 8, 0, "", 0, 1584, 1584, -1584, 9, 0);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to create sequence-numbered levels where the levels use
	* different formats and a left-indent progression.
	==================================================================================*/
private static StyleContext sequenceLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevelFull(textstyle, 0, 1, "", 0, 360, 0, 0, 1, 0);
	configureLevelFull(textstyle, 1, 3, "", 0, 1080, 720, 0, 2, 0);
	configureLevelFull(textstyle, 2, 0, "", 0, 1800, 1440, 0, 3, 0);
	configureLevelFull(textstyle, 3, 4, "", 0, 2520, 2160, 0, 4, 0);
	configureLevelFull(textstyle, 4, 0, "", 0, 3240, 2880, 0, 5, 0);
	configureLevelFull(textstyle, 5, 4, "", 0, 3960, 3600, 0, 6, 0);
	configureLevelFull(textstyle, 6, 2, "", 0, 4680, 4320, 0, 7, 0);
	configureLevelFull(textstyle, 7, 4, "", 0, 5400, 5040, 0, 8, 0);
	configureLevelFull(textstyle, 8, 2, "", 0, 6120, 5760, 0, 9, 0);
	return textstyle;
}

	/***********************************************************************************
	* Private helper to construct a set of levels without indentation; the first
	* level uses format 0 with suffix 1, the others format 255 with suffix 2.
	==================================================================================*/
private static StyleContext blankLevels(ListLevelList levelList)
{
	StyleContext textstyle = levelList.addNewLevel(1);
	configureLevelFull(textstyle, 0, 0, "", 0, 0, 0, 0, 1, 1);
	configureLevelFull(textstyle, 1, 255, "", 0, 0, 0, 0, 2, 2);
	configureLevelFull(textstyle, 2, 255, "", 0, 0, 0, 0, 3, 2);
	configureLevelFull(textstyle, 3, 255, "", 0, 0, 0, 0, 4, 2);
	configureLevelFull(textstyle, 4, 255, "", 0, 0, 0, 0, 5, 2);
	configureLevelFull(textstyle, 5, 255, "", 0, 0, 0, 0, 6, 2);
	configureLevelFull(textstyle, 6, 255, "", 0, 0, 0, 0, 7, 2);
	configureLevelFull(textstyle, 7, 255, "", 0, 0, 0, 0, 8, 2);
	configureLevelFull(textstyle, 8, 255, "", 0, 0, 0, 0, 9, 2);
	return textstyle;
}
}
