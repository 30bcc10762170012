/*
 * Reads the children of a WordML docPr element into the output document's settings, view options,
 * compatibility flags, footnote and endnote properties and document variables.
 * readDocumentSettings walks the children with findElement, looks up each local name's position in
 * one shared name table and switches on that position. Each case either stores a val directly or
 * hands off to a helper. Helpers read either the attributes of the current element with
 * hasMoreAttributes or its child elements with findElement, and every child loop skips names it
 * does not handle. Every switch depends on the order of the name table.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class DocumentSettingsReader
{
	/**
	 * Positions 0 to 71 are docPr children, and 72 to 79 are attribute names read by the zoom,
	 * proofState, documentProtection and docVar helpers. Positions 80 to 129 are compat children,
	 * 130 is the docVar name, 131 to 136 are note property children and 137 is the type attribute.
	 * Inserting or removing an entry shifts every later case label in this class.
	 */
	private static final StringIndexMap settingNames = new StringIndexMap("alwaysMergeEmptyNamespace", "alwaysShowPlaceholderText", "autoFormatOverride", "bookFoldPrinting", "bookFoldRevPrinting", "bookFoldPrintingSheets", "doNotEmbedSystemFonts", "printFractionalCharacterWidth", "printPostScriptOverText", "removePersonalInformation", "showEnvelope", "validateAgainstSchema", "saveInvalidXML", "ignoreMixedContent", "useXSLTWhenSaving", "saveThroughXSLT", "view", "zoom", "dontDisplayPageBoundaries", "displayBackgroundShape", "printFormsData", "embedTrueTypeFonts", "saveSubsetFonts", "saveFormsData", "mirrorMargins", "alignBordersAndEdges", "bordersDontSurroundHeader", "bordersDontSurroundFooter", "doNotUnderlineInvalidXML", "gutterAtTop", "proofState", "formsDesign", "attachedTemplate", "linkStyles", "documentType", "mailMerge", "stylePaneFormatFilter", "trackRevisions", "documentProtection", "defaultTabStop", "autoHyphenation", "consecutiveHyphenLimit", "hyphenationZone", "doNotHyphenateCaps", "evenAndOddHeaders", "drawingGridHorizontalSpacing", "drawingGridVerticalSpacing", "displayHorizontalDrawingGridEvery", "displayVerticalDrawingGridEvery", "useMarginsForDrawingGridOrigin", "drawingGridHorizontalOrigin", "drawingGridVerticalOrigin", "doNotShadeFormData", "punctuationKerning", "characterSpacingControl", "printTwoOnOne", "strictFirstAndLastChars", "noLineBreaksAfter", "noLineBreaksBefore", "footnotePr", "endnotePr", "compat", "docVars", "optimizeForBrowser", "relyOnVML", "allowPNG", "doNotRelyOnCSS", "doNotSaveWebPagesAsSingleFile", "doNotOrganizeInFolder", "doNotUseLongFileNames", "pixelsPerInch", "targetScreenSz", "val", "percent", "spelling", "grammar", "edit", "formatting", "enforcement", "unprotectPassword", "origWordTableRules", "wpJustification", "noTabHangInd", "noLeading", "spaceForUL", "noColumnBalance", "balanceSingleByteDoubleByteWidth", "transparentMetafiles", "noExtraLineSpacing", "doNotLeaveBackslashAlone", "ulTrailSpace", "doNotExpandShiftReturn", "spacingInWholePoints", "lineWrapLikeWord6", "printBodyTextBeforeHeader", "printColBlack", "wpSpaceWidth", "showBreaksInFrames", "subFontBySize", "suppressBottomSpacing", "suppressTopSpacing", "suppressTopSpacingMac5", "suppressTopSpacingWP", "suppressSpBfAfterPgBrk", "swapBordersFacingPages", "convMailMergeEsc", "truncateFontHeight", "mwSmallCaps", "usePrinterMetrics", "ww6BorderRules", "wrapTrailSpaces", "footnoteLayoutLikeWW8", "shapeLayoutLikeWW8", "alignTablesRowByRow", "forgetLastTabAlignment", "adjustLineHeightInTable", "autoSpaceLikeWord95", "noSpaceRaiseLower", "doNotUseHTMLParagraphAutoSpacing", "layoutRawTableWidth", "layoutTableRowsApart", "useWord97LineBreakingRules", "breakWrappedTables", "snapToGridInCell", "dontAllowFieldEndSelect", "applyBreakingRules", "wrapTextWithPunct", "useAsianBreakRules", "useWord2002TableStyleRules", "dontGrowAutofit", "name", "pos", "numFmt", "numStart", "numRestart", "footnote", "endnote", "type");

	/**
	 * Returns once findElement reports the end of docPr. Only names met in the input are assigned,
	 * so other settings keep their earlier values, apart from the defaults forced below.
	 */
	static void readDocumentSettings(DocumentBinaryReader parser) throws IOException, ParserConfigurationException, SAXException
	{
		// Helpers that take this reader advance the same cursor as the main loop.
		RtfReader reader = parser.getSettings();
		DocumentBase outputDocument = parser.getDocumentContext();
		DocumentSettings settings = outputDocument.getFillSettings();
		ViewOptions2 viewOptions = settings.viewOptions;
		CompatSettings compat = settings.compatSettings;

		// Set before the loop so that a docPr without doNotEmbedSystemFonts ends with false.
		settings.doNotEmbedSystemFonts = false;
		// These five compat flags start true, and readCompatSettings stores the negation of their
		// elements, so each becomes false only when its element is present and its val reads true.
		compat.setCompat122(true);
		compat.setCompat123(true);
		compat.setCompat126(true);
		compat.setCompat127(true);
		compat.setCompat129(true);

		while (reader.findElement("docPr"))
		{
			// Any position without a case here, including compat or attribute names that appear at
			// this level, falls to skipElement.
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 0:
					settings.alwaysMergeEmptyNamespace = reader.getValBoolean();
					break;
				case 1:
					settings.alwaysShowPlaceholderText = reader.getValBoolean();
					break;
				case 2:
					settings.protection.setAutoFormatOverride(reader.getValBoolean());
					break;
				case 3:
					settings.bookFoldPrinting = reader.getValBoolean();
					break;
				case 4:
					settings.bookFoldRevPrinting = reader.getValBoolean();
					break;
				case 5:
					settings.bookFoldPrintingSheets = reader.getValInt();
					break;
				case 6:
					settings.doNotEmbedSystemFonts = reader.getValBoolean();
					break;
				case 7:
					settings.printFractionalCharacterWidth = reader.getValBoolean();
					break;
				case 8:
					settings.printPostScriptOverText = reader.getValBoolean();
					break;
				case 9:
					settings.removePersonalInformation = reader.getValBoolean();
					break;
				case 10:
					settings.showEnvelope = reader.getValBoolean();
					break;
				case 11:
					settings.validateAgainstSchema = reader.getValBoolean();
					break;
				case 12:
					settings.saveInvalidXml = reader.getValBoolean();
					break;
				case 13:
					settings.ignoreMixedContent = reader.getValBoolean();
					break;
				case 14:
					settings.useXsltWhenSaving = reader.getValBoolean();
					break;
				case 15:
					// Read from the xslt attribute rather than from val, with an empty string when
					// that attribute is absent.
					settings.saveThroughXslt = reader.getAttribute("xslt", "");
					break;
				case 16:
					viewOptions.setIndentWidth(DocumentSettingMaps.parseViewMode(reader.getValAttribute()));
					break;
				case 17:
					// The val and percent attributes of zoom are read by readDocumentColors.
					readDocumentColors(viewOptions, reader);
					break;
				case 18:
					viewOptions.setShowGrid(reader.getValBoolean());
					break;
				case 19:
					viewOptions.setWrapText(reader.getValBoolean());
					break;
				case 20:
					settings.printFormsData = reader.getValBoolean();
					break;
				case 21:
					settings.embedTrueTypeFonts = reader.getValBoolean();
					break;
				case 22:
					settings.saveSubsetFonts = reader.getValBoolean();
					break;
				case 23:
					settings.saveFormsData = reader.getValBoolean();
					break;
				case 24:
					settings.mirrorMargins = reader.getValBoolean();
					break;
				case 25:
					settings.alignBordersAndEdges = reader.getValBoolean();
					break;
				case 26:
					settings.bordersDoNotSurroundHeader = reader.getValBoolean();
					break;
				case 27:
					settings.bordersDoNotSurroundFooter = reader.getValBoolean();
					break;
				case 28:
					settings.doNotUnderlineInvalidXml = reader.getValBoolean();
					break;
				case 29:
					settings.gutterAtTop = reader.getValBoolean();
					break;
				case 30:
					// The spelling and grammar attributes of proofState are read by
					// readBorderColors.
					readBorderColors(settings, reader);
					break;
				case 31:
					viewOptions.setAutoSave(reader.getValBoolean());
					break;
				case 32:
					settings.attachedTemplate = reader.getValAttribute();
					break;
				case 33:
					settings.linkStyles = reader.getValBoolean();
					break;
				case 34:
					settings.documentType = DocumentSettingMaps.parseDocumentType(reader.getValAttribute());
					break;
				case 35:
					// mailMerge children are consumed by MailMergeReader, which takes the whole
					// parser rather than this reader.
					MailMergeReader.readMailMerge(parser, settings.mailMerge);
					break;
				case 36:
					// stylePaneFormatFilter holds its val as hex text, parsed to a number here.
					settings.formattingFilter = FormatUtils.parseHex(reader.getValAttribute());
					break;
				case 37:
					settings.trackRevisions = reader.getValBoolean();
					break;
				case 38:
					// The edit, formatting, enforcement and unprotectPassword attributes of
					// documentProtection go to the protection settings through readTextStyles.
					readTextStyles(settings.protection, reader);
					break;
				case 39:
					settings.defaultTabStop = reader.getValInt();
					break;
				case 40:
					settings.autoHyphenation = reader.getValBoolean();
					break;
				case 41:
					settings.consecutiveHyphenLimit = reader.getValInt();
					break;
				case 42:
					settings.hyphenationZone = reader.getValInt();
					break;
				case 43:
					settings.doNotHyphenateCaps = reader.getValBoolean();
					break;
				case 44:
					settings.evenAndOddHeaders = reader.getValBoolean();
					break;
				case 45:
					settings.drawingGridHorizontalSpacing = reader.getValInt();
					break;
				case 46:
					settings.drawingGridVerticalSpacing = reader.getValInt();
					break;
				case 47:
					settings.displayHorizontalDrawingGridEvery = reader.getValInt();
					break;
				case 48:
					settings.displayVerticalDrawingGridEvery = reader.getValInt();
					break;
				case 49:
					settings.useMarginsForDrawingGridOrigin = reader.getValBoolean();
					break;
				case 50:
					settings.drawingGridHorizontalOrigin = reader.getValInt();
					break;
				case 51:
					settings.drawingGridVerticalOrigin = reader.getValInt();
					break;
				case 52:
					settings.doNotShadeFormData = reader.getValBoolean();
					break;
				case 53:
					settings.punctuationKerning = reader.getValBoolean();
					break;
				case 54:
					settings.characterSpacingControl = DocumentSettingMaps.parsePunctuation(reader.getValAttribute());
					break;
				case 55:
					settings.printTwoOnOne = reader.getValBoolean();
					break;
				case 56:
					settings.strictFirstAndLastChars = reader.getValBoolean();
					break;
				case 57:
					settings.noLineBreaksAfter = reader.getValAttribute();
					break;
				case 58:
					settings.noLineBreaksBefore = reader.getValAttribute();
					break;
				case 59:
				case 60:
					// Both note elements share one attribute holder; passing the local name lets
					// readNotePr loop until the matching end and choose the endnote offset.
					readNotePr(parser, reader.getLocalName(), outputDocument.getFillSettings().notePr);
					break;
				case 61:
					readCompatSettings(compat, reader);
					break;
				case 62:
					// Document variables are written into the property map returned by
					// getSections.
					readDocVars(outputDocument.getSections(), reader);
					break;
				case 63:
					settings.optimizeForBrowser = reader.getValBoolean();
					break;
				case 64:
					settings.relyOnVml = reader.getValBoolean();
					break;
				case 65:
					settings.allowPng = reader.getValBoolean();
					break;
				case 66:
					settings.doNotRelyOnCss = reader.getValBoolean();
					break;
				case 67:
					settings.doNotSaveWebPagesAsSingleFile = reader.getValBoolean();
					break;
				case 68:
					settings.doNotOrganizeInFolder = reader.getValBoolean();
					break;
				case 69:
					settings.doNotUseLongFileNames = reader.getValBoolean();
					break;
				case 70:
					settings.pixelsPerInch = reader.getValInt();
					break;
				case 71:
					settings.targetScreenSize = TableStyleMaps.parseScreenSize(reader.getValAttribute());
					break;
				default:
					// Unhandled names are skipped here so the loop can go on to the next docPr
					// child.
					reader.skipElement();
			}
		}
	}

	/**
	 * Reads only the spelling and grammar attributes of the current element; other attributes are
	 * ignored and leave the settings unchanged.
	 */
	private static void readBorderColors(DocumentSettings settings, RtfReader reader)
	{
		while (reader.hasMoreAttributes())
		{
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 74:
					settings.spelling = DocumentSettingMaps.viewKeywordToFlag(reader.getText());
					break;
				case 75:
					settings.grammar = DocumentSettingMaps.viewKeywordToFlag(reader.getText());
					break;
			}
		}
	}

	/**
	 * Reads "type" children, and the last one wins. A FieldNode is built, filled and registered in
	 * the note separators only when the type maps to something other than -1. footnote is true only
	 * for type 1.
	 */
	private static void readFrameProperties(AbstractDocumentBuilder parser, int type) throws IOException, ParserConfigurationException, SAXException
	{
		XmlCursor reader = parser.getSettings();
		boolean footnote = type == 1;
		int mapping = -1;
		while (reader.hasMoreAttributes())
		{
			if (settingNames.indexOf(reader.getLocalName()) == 137)
			{
				mapping = FormatCodes2.noteSeparatorCode(reader.getText(), footnote);
			}
		}
		if (mapping == -1)
		{
			return;
		}

		// The node is filled from the reader through writeWithContext before it is registered
		// under its mapping.
		FieldNode data = new FieldNode(parser.getDocumentContext(), mapping);
		ContentWalker.writeWithContext(parser, data);
		parser.getDocumentContext().getNoteSeparators().put(mapping, data);
	}

	/**
	 * Loops over the children of the element named by endNoteName and stores each recognized value
	 * in attributes under a property number: pos 2500, numRestart 2510, numStart 2520 and numFmt
	 * 2530.
	 */
	static void readNotePr(AbstractDocumentBuilder parser, String endNoteName, NodeAttributes attributes) throws IOException, ParserConfigurationException, SAXException
	{
		boolean endnote = "endnotePr".equals(endNoteName);
		// Endnote numbers are raised by 100 so that both note kinds can share one holder; numStart
		// inside endnotePr is stored under 2620, and inside footnotePr under 2520.
		int offset = endnote ? 100 : 0;
		RtfReader reader = parser.getSettings();
		while (reader.findElement(endNoteName))
		{
			int p, v;
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 131:
					p = offset + 2500;
					v = StyleEnumMapper.parseColumnBreak(reader.getValAttribute());
					break;
				case 132:
					p = offset + 2530;
					v = FormatCodes2.numberingCode(reader.getValAttribute());
					break;
				case 133:
					p = offset + 2520;
					v = reader.getValInt();
					break;
				case 134:
					p = offset + 2510;
					v = StyleEnumMapper.parseRestartMode(reader.getValAttribute());
					break;
				case 135:
					// Separator children build their own nodes and use continue to bypass the
					// setAttr call below, as does the default branch after skipping.
					readFrameProperties(parser, 0);
					continue;
				case 136:
					readFrameProperties(parser, 1);
					continue;
				default:
					reader.skipElement();
					continue;
			}
			// Reached only from the four value cases, each of which assigns both p and v.
			attributes.setAttr(p, v);
		}
	}

	/**
	 * Each docVar child contributes one property from its name and val attributes. A docVar
	 * without name is dropped, one without val passes a null value, and children other than docVar
	 * are skipped.
	 */
	private static void readDocVars(PropertyMap namespace, RtfReader reader)
	{
		while (reader.findElement("docVars"))
		{
			if ("docVar".equals(reader.getLocalName()))
			{
				String name = null, value = null;
				while (reader.hasMoreAttributes())
				{
					switch (settingNames.indexOf(reader.getLocalName()))
					{
						case 72:
							value = reader.getText();
							break;
						case 130:
							name = reader.getText();
							break;
					}
				}
				if (name != null)
				{
					namespace.setProperty(name, value);
				}
			}
			else
			{
				reader.skipElement();
			}
		}
	}

	/**
	 * Reads the val and percent attributes of zoom: val goes through parseZoom into
	 * setStartOffset, and percent is read as an integer or percentage into setPageZoom.
	 */
	private static void readDocumentColors(ViewOptions2 viewOptions, RtfReader reader)
	{
		while (reader.hasMoreAttributes())
		{
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 72:
					viewOptions.setStartOffset(DocumentSettingMaps.parseZoom(reader.getText()));
					break;
				case 73:
					viewOptions.setPageZoom(reader.parseIntOrPercent(reader.getText()));
					break;
			}
		}
	}

	/**
	 * Each recognized child sets one compat flag from its val. The flags at positions 122, 123,
	 * 126, 127 and 129 are inverted to match the true defaults set in readDocumentSettings.
	 */
	private static void readCompatSettings(CompatSettings compat, RtfReader reader)
	{
		while (reader.findElement("compat"))
		{
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 80:
					compat.setCompat80(reader.getValBoolean());
					break;
				case 81:
					compat.setCompat81(reader.getValBoolean());
					break;
				case 82:
					compat.setCompat82(reader.getValBoolean());
					break;
				case 83:
					compat.setCompat83(reader.getValBoolean());
					break;
				case 84:
					compat.setCompat84(reader.getValBoolean());
					break;
				case 85:
					compat.setCompat85(reader.getValBoolean());
					break;
				case 86:
					compat.setCompat86(reader.getValBoolean());
					break;
				case 87:
					compat.setCompat87(reader.getValBoolean());
					break;
				case 88:
					compat.setCompat88(reader.getValBoolean());
					break;
				case 89:
					compat.setCompat89(reader.getValBoolean());
					break;
				case 90:
					compat.setCompat90(reader.getValBoolean());
					break;
				case 91:
					compat.setCompat91(reader.getValBoolean());
					break;
				case 92:
					compat.setCompat92(reader.getValBoolean());
					break;
				case 93:
					compat.setCompat93(reader.getValBoolean());
					break;
				case 94:
					compat.setCompat94(reader.getValBoolean());
					break;
				case 95:
					compat.setCompat95(reader.getValBoolean());
					break;
				case 96:
					compat.setCompat96(reader.getValBoolean());
					break;
				case 97:
					compat.setCompat97(reader.getValBoolean());
					break;
				case 98:
					compat.setCompat98(reader.getValBoolean());
					break;
				case 99:
					compat.setCompat99(reader.getValBoolean());
					break;
				case 100:
					compat.setCompat100(reader.getValBoolean());
					break;
				case 101:
					compat.setCompat101(reader.getValBoolean());
					break;
				case 102:
					compat.setCompat102(reader.getValBoolean());
					break;
				case 103:
					compat.setCompat103(reader.getValBoolean());
					break;
				case 104:
					compat.setCompat104(reader.getValBoolean());
					break;
				case 105:
					compat.setCompat105(reader.getValBoolean());
					break;
				case 106:
					compat.setCompat106(reader.getValBoolean());
					break;
				case 107:
					compat.setCompat107(reader.getValBoolean());
					break;
				case 108:
					compat.setCompat108(reader.getValBoolean());
					break;
				case 109:
					compat.setCompat109(reader.getValBoolean());
					break;
				case 110:
					compat.setCompat110(reader.getValBoolean());
					break;
				case 111:
					compat.setCompat111(reader.getValBoolean());
					break;
				case 112:
					compat.setCompat112(reader.getValBoolean());
					break;
				case 113:
					compat.setCompat113(reader.getValBoolean());
					break;
				case 114:
					compat.setCompat114(reader.getValBoolean());
					break;
				case 115:
					compat.setCompat115(reader.getValBoolean());
					break;
				case 116:
					compat.setCompat116(reader.getValBoolean());
					break;
				case 117:
					compat.setCompat117(reader.getValBoolean());
					break;
				case 118:
					compat.setCompat118(reader.getValBoolean());
					break;
				case 119:
					compat.setCompat119(reader.getValBoolean());
					break;
				case 120:
					compat.setCompat120(reader.getValBoolean());
					break;
				case 121:
					compat.setCompat121(reader.getValBoolean());
					break;
				case 122:
					compat.setCompat122(!reader.getValBoolean());
					break;
				case 123:
					compat.setCompat123(!reader.getValBoolean());
					break;
				case 124:
					compat.setCompat124(reader.getValBoolean());
					break;
				case 125:
					compat.setCompat125(reader.getValBoolean());
					break;
				case 126:
					compat.setCompat126(!reader.getValBoolean());
					break;
				case 127:
					compat.setCompat127(!reader.getValBoolean());
					break;
				case 128:
					compat.setCompat128(reader.getValBoolean());
					break;
				case 129:
					compat.setCompat129(!reader.getValBoolean());
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * Reads the edit, formatting, enforcement and unprotectPassword attributes of
	 * documentProtection. formatting and enforcement use isOn, and the password text is parsed as
	 * hex.
	 */
	private static void readTextStyles(StylePaneSettings textStyles, RtfReader reader)
	{
		while (reader.hasMoreAttributes())
		{
			switch (settingNames.indexOf(reader.getLocalName()))
			{
				case 76:
					textStyles.setEditMode(DocumentSettingMaps.parseProtection(reader.getText()));
					break;
				case 77:
					textStyles.setFormattingRestricted(reader.isOn());
					break;
				case 78:
					textStyles.setEnforced(reader.isOn());
					break;
				case 79:
					textStyles.setUnprotectPassword(FormatUtils.parseHex(reader.getText()));
					break;
			}
		}
	}
}
