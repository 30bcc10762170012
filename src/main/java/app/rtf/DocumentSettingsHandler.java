/*
 * Maps document-level RTF control words onto the document's fill settings, its note attributes and
 * the owner's section data. One keyword table feeds every apply method: each looks up the word
 * just read, acts only on its own slice of table indices, and returns true when it consumed the
 * word. matchesFirst fetches the settings through the owner's document and tries the methods in a
 * fixed order, stopping at the first that accepts, while matchesSecond never claims a word.
 * Because every method reads the same buffered text, a word accepted by an earlier method never
 * reaches a later one.
 */
package app.rtf;

import pdf.StringIndexMap;

class DocumentSettingsHandler extends TokenMatcher {
    /**
     * A word's position in this list is the index each apply method switches on, so inserting or
     * removing a word shifts every later case number. The slices run 0 to 18 document properties,
     * 19 to 23 view options, 24 and 25 note starts, 26 style linking, 27 to 40 page and book
     * options, 41 to 90 compatibility flags, 91 and 92 form shading and print data, 93 to 100
     * protection, 101 to 103 single flags, 104 to 110 drawing grid, and 111 to 113 page border.
     */
    private static final StringIndexMap SETTING_KEYWORDS = new StringIndexMap("\\deftab", "\\hyphauto", "\\hyphhotz", "\\hyphconsec", "\\hyphcaps", "\\fracwidth", "\\psover",
            "\\doctemp", "\\doctype", "\\showplaceholdtext", "\\showxmlerrors", "\\validatexml", "\\ignoremixedcontent", "\\saveinvalidxml", "\\usexform", "\\stylelockqfset",
            "\\stylelocktheme", "\\stylesortmethod", "\\nouicompat", "\\viewkind", "\\viewscale", "\\viewzk", "\\viewbksp", "\\viewnobound", "\\ftnstart", "\\aftnstart",
            "\\linkstyles", "\\facingp", "\\margmirror", "\\gutterprl", "\\widowctrl", "\\twoonone", "\\bookfold", "\\bookfoldrev", "\\bookfoldsheets", "\\paperw",
            "\\paperh", "\\margl", "\\margr", "\\margt", "\\margb", "\\nospaceforul", "\\nolnhtadjtbl", "\\alntblind", "\\lyttblrtgr", "\\nogrowautofit",
            "\\oldas", "\\dntblnsbdb", "\\otblrul", "\\noxlattoyen", "\\wpjst", "\\notabind", "\\noextrasprl", "\\nolead", "\\wrppunct", "\\nocolbal",
            "\\transmf", "\\nobrkwrptbl", "\\lytexcttp", "\\expshrtn", "\\snaptogridincell", "\\asianbrkrule", "\\htmautsp", "\\noultrlspc", "\\truncex", "\\useltbaln",
            "\\splytwnine", "\\ftnlytwnine", "\\lytcalctblwd", "\\oldlinewrap", "\\bdbfhdr", "\\prcolbl", "\\allowfieldendsel", "\\wpsp", "\\brkfrm", "\\subfontbysize",
            "\\sprsbsp", "\\sprstsp", "\\sprstsm", "\\sprslnsp", "\\sprsspbf", "\\swpbdr", "\\cvmme", "\\truncatefontheight", "\\msmcap", "\\ApplyBrkRules",
            "\\lytprtmet", "\\newtblstyruls", "\\bdrrlswsix", "\\lnbrkrule", "\\wraptrsp", "\\formshade", "\\printdata", "\\revprot", "\\annotprot", "\\formprot",
            "\\readprot", "\\protlevel", "\\enforceprot", "\\stylelock", "\\autofmtoverride", "\\readonlyrecommended", "\\revisions", "\\nojkernpunct", "\\dghspace",
            "\\dgvspace", "\\dghorigin", "\\dgvorigin", "\\dghshow", "\\dgvshow", "\\dgmargin", "\\pgbrdrhead", "\\pgbrdrfoot", "\\pgbrdrsnap");

    DocumentSettingsHandler(ExportContext context) {
        super(context);
    }

    /**
     * Handles indices 0 to 18 and, ahead of them, any word that KeywordTables.jexpandValue
     * recognises. Numeric words store the parameter, most flags use isOn, and a few words switch a
     * setting on whatever their parameter.
     */
    private static boolean applyDocumentProperty(DocumentSettings settings, RtfLexer reader) {
        // Tried before the table so a word this lookup knows never reaches the switch; a non-null
        // result is cast to Integer, so any other type would raise ClassCastException.
        Object jexpandValue = KeywordTables.jexpandValue(reader.readBufferedText());
        if (jexpandValue != null) {
            settings.languageValue = ((Integer) jexpandValue).intValue();
            return true;
        }
        // A word missing from the table lands in default and returns false, so matchesFirst moves
        // on to the next method.
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        switch (index) {
            case 0:
                // Numeric words store getNumericValue as read, with no range check or unit
                // conversion.
                settings.defaultTabStop = reader.getNumericValue();
                return true;
            case 1:
                settings.hyphenateAuto = reader.isOn();
                return true;
            case 2:
                settings.hyphenationHotZone = reader.getNumericValue();
                return true;
            case 3:
                settings.hyphenationConsecutiveLimit = reader.getNumericValue();
                return true;
            case 4:
                // Stores the inverse of isOn, unlike the hyphenation words around it.
                settings.hyphenCapsAllowed = !reader.isOn();
                return true;
            case 5:
                // \fracwidth and \psover ignore any parameter and only switch their setting on.
                settings.fractionalWidths = true;
                return true;
            case 6:
                settings.printPostScriptOverText = true;
                return true;
            // \doctemp is claimed so no later method sees it, but nothing is stored.
            case 7:
                return true;
            case 8:
                settings.documentType = reader.getNumericValue();
                return true;
            case 9:
                settings.showPlaceholderText = reader.isOn();
                return true;
            case 10:
                // Also stores the inverse of isOn.
                settings.showXmlErrors = !reader.isOn();
                return true;
            case 11:
                settings.validateXml = reader.isOn();
                return true;
            case 12:
                settings.ignoreMixedContent = reader.isOn();
                return true;
            case 13:
                settings.saveInvalidXml = reader.isOn();
                return true;
            case 14:
                settings.useXslTransform = reader.isOn();
                return true;
            case 15:
                settings.styleLockQuickStyleSet = true;
                return true;
            case 16:
                settings.styleLockTheme = true;
                return true;
            case 17:
                // The sort-method number goes through TableStyleMaps.convertBorderIndex before it
                // is stored.
                settings.stylePaneSortMethod = TableStyleMaps.convertBorderIndex(reader.getNumericValue());
                return true;
            case 18:
                // \nouicompat clears a compatibility flag rather than setting a field on the
                // settings object itself.
                settings.compatSettings.setOverrideTableStyles(false);
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes to the note attributes rather than the whole settings. Six KeywordTables lookups are
     * tried in turn, each storing its Integer under its own attribute key, and only then are
     * \ftnstart and \aftnstart checked. The first lookup that returns non-null wins, so a word
     * known to two tables only reaches the earlier one.
     */
    private static boolean applyNumberedProperty(NodeAttributes nodeAttributes, RtfLexer reader) {
        Object _endnoteValue = KeywordTables.endnoteValue(reader.readBufferedText());
        if (_endnoteValue != null) {
            nodeAttributes.setAttr(2500, (Integer) _endnoteValue);
            return true;
        }
        Object _autoEndnoteValue = KeywordTables.autoEndnoteValue(reader.readBufferedText());
        if (_autoEndnoteValue != null) {
            nodeAttributes.setAttr(2600, (Integer) _autoEndnoteValue);
            return true;
        }
        Object _footnoteRestartValue = KeywordTables.footnoteRestartValue(reader.readBufferedText());
        if (_footnoteRestartValue != null) {
            nodeAttributes.setAttr(2510, (Integer) _footnoteRestartValue);
            return true;
        }
        Object _autoFootnoteRestartValue = KeywordTables.autoFootnoteRestartValue(reader.readBufferedText());
        if (_autoFootnoteRestartValue != null) {
            nodeAttributes.setAttr(2610, (Integer) _autoFootnoteRestartValue);
            return true;
        }
        Object _numberingValue = KeywordTables.numberingValue(reader.readBufferedText());
        if (_numberingValue != null) {
            nodeAttributes.setAttr(2530, (Integer) _numberingValue);
            return true;
        }
        Object _autoNumberingValue = KeywordTables.autoNumberingValue(reader.readBufferedText());
        if (_autoNumberingValue != null) {
            nodeAttributes.setAttr(2630, (Integer) _autoNumberingValue);
            return true;
        }
        // Index 24 selects key 2520 and index 25 key 2620; any other index returns false before
        // the parameter is read.
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        int i;
        if (index != 24) {
            if (index != 25) {
                return false;
            }
            i = 2620;
        } else {
            i = 2520;
        }
        // For example \ftnstart with a parameter of 5 stores 5 under key 2520.
        nodeAttributes.setAttr(i, Integer.valueOf(reader.getNumericValue()));
        return true;
    }

    /**
     * Indices 19 to 23 go to viewOptions. The numeric words pass the parameter as read, and the
     * two flags use isOn.
     */
    private static boolean applyLayoutMetric(DocumentSettings settings, RtfLexer reader) {
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        switch (index) {
            case 19:
                settings.viewOptions.setIndentWidth(reader.getNumericValue());
                return true;
            case 20:
                settings.viewOptions.setPageZoom(reader.getNumericValue());
                return true;
            case 21:
                settings.viewOptions.setStartOffset(reader.getNumericValue());
                return true;
            case 22:
                settings.viewOptions.setWrapText(reader.isOn());
                return true;
            case 23:
                settings.viewOptions.setShowGrid(reader.isOn());
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts only index 26, \linkstyles, which switches linkStyles on regardless of its
     * parameter.
     */
    private static boolean applyFlagProperty(DocumentSettings settings, RtfLexer reader) {
        if (SETTING_KEYWORDS.indexOf(reader.readBufferedText()) != 26) {
            return false;
        }
        settings.linkStyles = true;
        return true;
    }

    /**
     * Indices 41 to 90 each set one flag on settings.compatSettings. The value written is fixed
     * per word, true for some and false for others, and none of them reads the parameter, so a
     * trailing 0 does not reverse the effect.
     */
    private static boolean applyToggleFlag(DocumentSettings settings, RtfLexer reader) {
        CompatSettings compatSettings = settings.compatSettings;
        switch (SETTING_KEYWORDS.indexOf(reader.readBufferedText())) {
            case 41:
                compatSettings.setNoSpaceForUnderline(false);
                return true;
            case 42:
                compatSettings.setNoLineHeightAdjustTable(false);
                return true;
            case 43:
                compatSettings.setAlignTableIndent(false);
                return true;
            case 44:
                compatSettings.setLayoutTableRightGrow(false);
                return true;
            case 45:
                compatSettings.setNoGrowAutofit(false);
                return true;
            case 46:
                compatSettings.setOldAutoSpacing(true);
                return true;
            case 47:
                compatSettings.setDontBreakTableRows(false);
                return true;
            case 48:
                compatSettings.setOldTableRules(true);
                return true;
            case 49:
                compatSettings.setNoXlatToYen(false);
                return true;
            case 50:
                compatSettings.setWordPerfectJustify(true);
                return true;
            case 51:
                compatSettings.setNoTabIndent(true);
                return true;
            case 52:
                compatSettings.setNoExtraSpacing(true);
                return true;
            case 53:
                compatSettings.setNoLeading(true);
                return true;
            case 54:
                compatSettings.setWrapPunctuation(false);
                return true;
            case 55:
                compatSettings.setNoColumnBalance(true);
                return true;
            case 56:
                compatSettings.setTransformFlag(true);
                return true;
            case 57:
                compatSettings.setNoBreakWrapTable(false);
                return true;
            case 58:
                compatSettings.setLayoutExactTopPage(true);
                return true;
            case 59:
                compatSettings.setExpandShiftReturn(false);
                return true;
            case 60:
                compatSettings.setSnapToGridInCell(false);
                return true;
            case 61:
                compatSettings.setAsianBreakRule(false);
                return true;
            case 62:
                compatSettings.setHtmlAutoSpace(false);
                return true;
            case 63:
                compatSettings.setNoUltraSpace(false);
                return true;
            case 64:
                compatSettings.setTruncateExpand(true);
                return true;
            case 65:
                compatSettings.setUseLayoutBalance(false);
                return true;
            case 66:
                compatSettings.setSplitTwoNine(false);
                return true;
            case 67:
                compatSettings.setFootnoteTwoNine(false);
                return true;
            case 68:
                compatSettings.setLayoutCalcTableWidth(false);
                return true;
            case 69:
                compatSettings.setOldLineWrap(true);
                return true;
            case 70:
                compatSettings.setBidiHeader(true);
                return true;
            case 71:
                compatSettings.setPrintColorBlack(true);
                return true;
            case 72:
                compatSettings.setAllowFieldEndSelect(false);
                return true;
            case 73:
                compatSettings.setWordPerfectSpacing(true);
                return true;
            case 74:
                compatSettings.setBreakFrame(true);
                return true;
            case 75:
                compatSettings.setSubFontBySize(true);
                return true;
            case 76:
                compatSettings.setSpreadSpaceBefore(true);
                return true;
            case 77:
                compatSettings.setSpreadSpaceTab(true);
                return true;
            case 78:
                compatSettings.setSpreadSpaceTabSmall(true);
                return true;
            case 79:
                compatSettings.setSpreadLineSpace(true);
                return true;
            case 80:
                compatSettings.setSpreadSpaceBeforeFirst(true);
                return true;
            case 81:
                compatSettings.setSwapBorder(true);
                return true;
            case 82:
                compatSettings.setConvertMathEq(true);
                return true;
            case 83:
                compatSettings.setTruncateFontHeight(true);
                return true;
            case 84:
                compatSettings.setMsSmallCaps(true);
                return true;
            case 85:
                compatSettings.setApplyBreakRules(true);
                return true;
            case 86:
                compatSettings.setLayoutPrintMetric(true);
                return true;
            case 87:
                compatSettings.setNewTableStyleRules(false);
                return true;
            case 88:
                compatSettings.setBorderRlSwSix(true);
                return true;
            case 89:
                compatSettings.setLineBreakRule(false);
                return true;
            case 90:
                compatSettings.setWrapTrailingSpace(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * The one instance method, because indices 35 to 40 also need the owner: each passes the
     * parameter to an owner setter and stores it again under its own attribute key on the list
     * properties of the top entry of the owner's char map. Indices 27 to 33 only switch a settings
     * flag on, and 34 stores the parameter in bookFoldSheets.
     */
    private boolean applySectionOption(RtfLexer reader) {
        DocumentSettings settings = getOwner().getDocument().getFillSettings();
        switch (SETTING_KEYWORDS.indexOf(reader.readBufferedText())) {
            case 27:
                settings.facingPages = true;
                return true;
            case 28:
                settings.mirrorMargins = true;
                return true;
            case 29:
                settings.gutterRtl = true;
                return true;
            case 30:
                settings.widowControl = true;
                return true;
            case 31:
                settings.twoPagesOnOne = true;
                return true;
            case 32:
                settings.bookFold = true;
                return true;
            case 33:
                settings.bookFoldRevPrinting = true;
                return true;
            case 34:
                settings.bookFoldSheets = reader.getNumericValue();
                return true;
            case 35:
                getOwner().setSectionData(Integer.valueOf(reader.getNumericValue()));
                // Requires the char map to have a top entry when one of these words arrives, since
                // the chained call goes through it; the parameter is read a second time here
                // rather than reused.
                getOwner().getCharMap().top().getListProps().setAttr(2260, Integer.valueOf(reader.getNumericValue()));
                return true;
            case 36:
                getOwner().setHeaderData(Integer.valueOf(reader.getNumericValue()));
                getOwner().getCharMap().top().getListProps().setAttr(2270, Integer.valueOf(reader.getNumericValue()));
                return true;
            case 37:
                getOwner().setFooterData(Integer.valueOf(reader.getNumericValue()));
                getOwner().getCharMap().top().getListProps().setAttr(2280, Integer.valueOf(reader.getNumericValue()));
                return true;
            case 38:
                getOwner().setFontData(Integer.valueOf(reader.getNumericValue()));
                getOwner().getCharMap().top().getListProps().setAttr(2290, Integer.valueOf(reader.getNumericValue()));
                return true;
            case 39:
                getOwner().setColorData(Integer.valueOf(reader.getNumericValue()));
                getOwner().getCharMap().top().getListProps().setAttr(2300, Integer.valueOf(reader.getNumericValue()));
                return true;
            case 40:
                getOwner().setListData(Integer.valueOf(reader.getNumericValue()));
                getOwner().getCharMap().top().getListProps().setAttr(2310, Integer.valueOf(reader.getNumericValue()));
                return true;
            default:
                return false;
        }
    }

    /**
     * Index 91, \formshade, clears formShade and index 92, \printdata, sets printData; neither
     * reads the parameter.
     */
    private static boolean applyFlagPair(DocumentSettings settings, RtfLexer reader) {
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        if (index == 91) {
            settings.formShade = false;
            return true;
        } else if (index != 92) {
            return false;
        } else {
            settings.printData = true;
            return true;
        }
    }

    /**
     * Handles indices 93 to 100 on settings.protection. The four protection-kind words map in list
     * order to edit modes 0 to 3, so \formprot gives 2; \protlevel is claimed with no change, and
     * \stylelock and \autofmtoverride only switch their flag on.
     */
    private static boolean applyParagraphAlignment(DocumentSettings settings, RtfLexer reader) {
        StylePaneSettings protection = settings.protection;
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        switch (index) {
            case 93:
                protection.setEditMode(0);
                return true;
            case 94:
                protection.setEditMode(1);
                return true;
            case 95:
                protection.setEditMode(2);
                return true;
            case 96:
                protection.setEditMode(3);
                return true;
            case 97:
                return true;
            case 98:
                // \enforceprot is the only protection word that reads its parameter.
                protection.setEnforced(reader.isOn());
                return true;
            case 99:
                protection.setFormattingRestricted(true);
                return true;
            case 100:
                settings.protection.setAutoFormatOverride(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts only index 101, \readonlyrecommended, which marks write protection as recommended.
     */
    private static boolean applyKeepFlag(DocumentSettings settings, RtfLexer reader) {
        if (SETTING_KEYWORDS.indexOf(reader.readBufferedText()) != 101) {
            return false;
        }
        settings.writeProtection.setRecommended(true);
        return true;
    }

    /**
     * Accepts only index 102, \revisions, which switches revisions on.
     */
    private static boolean applyWidowFlag(DocumentSettings settings, RtfLexer reader) {
        if (SETTING_KEYWORDS.indexOf(reader.readBufferedText()) != 102) {
            return false;
        }
        settings.revisions = true;
        return true;
    }

    /**
     * Accepts only index 103, \nojkernpunct, which clears kernPunctuation.
     */
    private static boolean applyResetFlag(DocumentSettings settings, RtfLexer reader) {
        if (SETTING_KEYWORDS.indexOf(reader.readBufferedText()) != 103) {
            return false;
        }
        settings.kernPunctuation = false;
        return true;
    }

    /**
     * Indices 104 to 109 store the parameter in the grid spacing, origin and every-count fields in
     * list order, horizontal before vertical; index 110, \dgmargin, only sets gridFromMargins.
     */
    private static boolean applySpacingValue(DocumentSettings settings, RtfLexer reader) {
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        switch (index) {
            case 104:
                settings.gridHorizontalSpacing = reader.getNumericValue();
                return true;
            case 105:
                settings.gridVerticalSpacing = reader.getNumericValue();
                return true;
            case 106:
                settings.gridHorizontalOrigin = reader.getNumericValue();
                return true;
            case 107:
                settings.gridVerticalOrigin = reader.getNumericValue();
                return true;
            case 108:
                settings.gridHorizontalEvery = reader.getNumericValue();
                return true;
            case 109:
                settings.gridVerticalEvery = reader.getNumericValue();
                return true;
            case 110:
                settings.gridFromMargins = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Indices 111 and 112 clear the exclude-header and exclude-footer flags and 113 sets
     * pageBorderAlignText; none reads the parameter.
     */
    private static boolean applyFootnoteFlag(DocumentSettings settings, RtfLexer reader) {
        int index = SETTING_KEYWORDS.indexOf(reader.readBufferedText());
        switch (index) {
            case 111:
                settings.pageBorderExcludeHeader = false;
                return true;
            case 112:
                settings.pageBorderExcludeFooter = false;
                return true;
            case 113:
                settings.pageBorderAlignText = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Order matters only for words more than one method could accept: the KeywordTables lookups in
     * applyDocumentProperty and applyNumberedProperty run before any later table switch, so a word
     * they recognise is claimed there. The table slices do not overlap, so at most one of the
     * switches accepts any listed word.
     */
    @Override
    protected boolean matchesFirst(RtfLexer reader) {
        DocumentSettings settings = getOwner().getDocument().getFillSettings();
        if (applyDocumentProperty(settings, reader)) {
            return true;
        }
        if (applyLayoutMetric(settings, reader)) {
            return true;
        }
        // Passes settings.notePr rather than settings, so these words change only the
        // numbered-property attributes.
        if (applyNumberedProperty(settings.notePr, reader)) {
            return true;
        }
        if (applyFlagProperty(settings, reader)) {
            return true;
        }
        if (applySectionOption(reader)) {
            return true;
        }
        if (applyToggleFlag(settings, reader)) {
            return true;
        }
        if (applyFlagPair(settings, reader)) {
            return true;
        }
        if (applyParagraphAlignment(settings, reader)) {
            return true;
        }
        if (applyKeepFlag(settings, reader)) {
            return true;
        }
        if (applyWidowFlag(settings, reader)) {
            return true;
        }
        if (applyResetFlag(settings, reader)) {
            return true;
        }
        if (applySpacingValue(settings, reader)) {
            return true;
        }
        if (applyFootnoteFlag(settings, reader)) {
            return true;
        }
        return applySectionOption(reader);
    }

    /**
     * This handler claims nothing through the second match path.
     */
    @Override
    protected boolean matchesSecond(RtfLexer reader) {
        return false;
    }
}
