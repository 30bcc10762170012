package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads the docPr element into the document settings. Every case label is a position in
 * settingNames, so reordering or inserting names shifts all later cases.
 */
class DocumentSettingsReader
{
	/**
	 * Positions: 0 to 71 are direct docPr children, 72 val, 73 percent, 74 to 75 spelling and
	 * grammar, 76 to 79 edit to unprotectPassword, 80 to 129 compat children, 130 name, 131 to 134
	 * pos to numRestart, 135 footnote, 136 endnote, 137 type.
	 */
	private static final StringIndexMap settingNames = new StringIndexMap("alwaysMergeEmptyNamespace", "alwaysShowPlaceholderText", "autoFormatOverride", "bookFoldPrinting", "bookFoldRevPrinting", "bookFoldPrintingSheets", "doNotEmbedSystemFonts", "printFractionalCharacterWidth", "printPostScriptOverText", "removePersonalInformation", "showEnvelope", "validateAgainstSchema", "saveInvalidXML", "ignoreMixedContent", "useXSLTWhenSaving", "saveThroughXSLT", "view", "zoom", "dontDisplayPageBoundaries", "displayBackgroundShape", "printFormsData", "embedTrueTypeFonts", "saveSubsetFonts", "saveFormsData", "mirrorMargins", "alignBordersAndEdges", "bordersDontSurroundHeader", "bordersDontSurroundFooter", "doNotUnderlineInvalidXML", "gutterAtTop", "proofState", "formsDesign", "attachedTemplate", "linkStyles", "documentType", "mailMerge", "stylePaneFormatFilter", "trackRevisions", "documentProtection", "defaultTabStop", "autoHyphenation", "consecutiveHyphenLimit", "hyphenationZone", "doNotHyphenateCaps", "evenAndOddHeaders", "drawingGridHorizontalSpacing", "drawingGridVerticalSpacing", "displayHorizontalDrawingGridEvery", "displayVerticalDrawingGridEvery", "useMarginsForDrawingGridOrigin", "drawingGridHorizontalOrigin", "drawingGridVerticalOrigin", "doNotShadeFormData", "punctuationKerning", "characterSpacingControl", "printTwoOnOne", "strictFirstAndLastChars", "noLineBreaksAfter", "noLineBreaksBefore", "footnotePr", "endnotePr", "compat", "docVars", "optimizeForBrowser", "relyOnVML", "allowPNG", "doNotRelyOnCSS", "doNotSaveWebPagesAsSingleFile", "doNotOrganizeInFolder", "doNotUseLongFileNames", "pixelsPerInch", "targetScreenSz", "val", "percent", "spelling", "grammar", "edit", "formatting", "enforcement", "unprotectPassword", "origWordTableRules", "wpJustification", "noTabHangInd", "noLeading", "spaceForUL", "noColumnBalance", "balanceSingleByteDoubleByteWidth", "transparentMetafiles", "noExtraLineSpacing", "doNotLeaveBackslashAlone", "ulTrailSpace", "doNotExpandShiftReturn", "spacingInWholePoints", "lineWrapLikeWord6", "printBodyTextBeforeHeader", "printColBlack", "wpSpaceWidth", "showBreaksInFrames", "subFontBySize", "suppressBottomSpacing", "suppressTopSpacing", "suppressTopSpacingMac5", "suppressTopSpacingWP", "suppressSpBfAfterPgBrk", "swapBordersFacingPages", "convMailMergeEsc", "truncateFontHeight", "mwSmallCaps", "usePrinterMetrics", "ww6BorderRules", "wrapTrailSpaces", "footnoteLayoutLikeWW8", "shapeLayoutLikeWW8", "alignTablesRowByRow", "forgetLastTabAlignment", "adjustLineHeightInTable", "autoSpaceLikeWord95", "noSpaceRaiseLower", "doNotUseHTMLParagraphAutoSpacing", "layoutRawTableWidth", "layoutTableRowsApart", "useWord97LineBreakingRules", "breakWrappedTables", "snapToGridInCell", "dontAllowFieldEndSelect", "applyBreakingRules", "wrapTextWithPunct", "useAsianBreakRules", "useWord2002TableStyleRules", "dontGrowAutofit", "name", "pos", "numFmt", "numStart", "numRestart", "footnote", "endnote", "type");

	static void readDocumentSettings(DocumentBinaryReader parser) throws IOException, ParserConfigurationException, SAXException
	{
		RtfReader reader = parser.getSettings();
		DocumentBase outputDocument = parser.getDocument();
		DocumentSettings settings = outputDocument.getFillSettings();
		ViewOptions2 viewOptions = settings.viewOptions;
		CompatSettings compat = settings.compatSettings;

		// These compat flags are stored negated by readCompatSettings. Starting them at true means
		// an absent element keeps the flag true, and an element set to true clears it.
		settings.doNotEmbedSystemFonts = false;
		compat.setCompat122(true);
		compat.setCompat123(true);
		compat.setCompat126(true);
		compat.setCompat127(true);
		compat.setCompat129(true);

		// Names with no case here, including positions above 71, are skipped whole.
		while (reader.isElement("docPr"))
		{
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 0:
					settings.alwaysMergeEmptyNamespace = reader.readBoolean();
					break;
				case 1:
					settings.alwaysShowPlaceholderText = reader.readBoolean();
					break;
				case 2:
					settings.stylePane.setAutoFormatOverride(reader.readBoolean());
					break;
				case 3:
					settings.bookFoldPrinting = reader.readBoolean();
					break;
				case 4:
					settings.bookFoldRevPrinting = reader.readBoolean();
					break;
				case 5:
					settings.bookFoldPrintingSheets = reader.readNumber();
					break;
				case 6:
					settings.doNotEmbedSystemFonts = reader.readBoolean();
					break;
				case 7:
					settings.printFractionalCharacterWidth = reader.readBoolean();
					break;
				case 8:
					settings.printPostScriptOverText = reader.readBoolean();
					break;
				case 9:
					settings.removePersonalInformation = reader.readBoolean();
					break;
				case 10:
					settings.showEnvelope = reader.readBoolean();
					break;
				case 11:
					settings.validateAgainstSchema = reader.readBoolean();
					break;
				case 12:
					settings.saveInvalidXML = reader.readBoolean();
					break;
				case 13:
					settings.ignoreMixedContent = reader.readBoolean();
					break;
				case 14:
					settings.useXSLTWhenSaving = reader.readBoolean();
					break;
				case 15:
					settings.saveThroughXSLT = reader.attributeOr("xslt", "");
					break;
				case 16:
					viewOptions.setIndentWidth(DocumentSettingMaps.formatViewMode(reader.readIntValue()));
					break;
				case 17:
					// Handles the val (72) and percent (73) children.
					readDocumentColors(viewOptions, reader);
					break;
				case 18:
					viewOptions.setShowGrid(reader.readBoolean());
					break;
				case 19:
					viewOptions.setWrapText(reader.readBoolean());
					break;
				case 20:
					settings.printFormsData = reader.readBoolean();
					break;
				case 21:
					settings.embedTrueTypeFonts = reader.readBoolean();
					break;
				case 22:
					settings.saveSubsetFonts = reader.readBoolean();
					break;
				case 23:
					settings.saveFormsData = reader.readBoolean();
					break;
				case 24:
					settings.mirrorMargins = reader.readBoolean();
					break;
				case 25:
					settings.alignBordersAndEdges = reader.readBoolean();
					break;
				case 26:
					settings.bordersDontSurroundHeader = reader.readBoolean();
					break;
				case 27:
					settings.bordersDontSurroundFooter = reader.readBoolean();
					break;
				case 28:
					settings.doNotUnderlineInvalidXML = reader.readBoolean();
					break;
				case 29:
					settings.gutterAtTop = reader.readBoolean();
					break;
				case 30:
					// Handles the spelling (74) and grammar (75) children.
					readBorderColors(settings, reader);
					break;
				case 31:
					viewOptions.setAutoSave(reader.readBoolean());
					break;
				case 32:
					settings.attachedTemplate = reader.readIntValue();
					break;
				case 33:
					settings.linkStyles = reader.readBoolean();
					break;
				case 34:
					settings.documentType = DocumentSettingMaps.formatDocumentType(reader.readIntValue());
					break;
				case 35:
					MailMergeReader.readMailMerge(parser, settings.mailMerge);
					break;
				case 36:
					settings.stylePaneFormatFilter = FormatUtils.colorFromCode(reader.readIntValue());
					break;
				case 37:
					settings.trackRevisions = reader.readBoolean();
					break;
				case 38:
					// Handles the children at positions 76 to 79.
					readTextStyles(settings.stylePane, reader);
					break;
				case 39:
					settings.defaultTabStop = reader.readNumber();
					break;
				case 40:
					settings.autoHyphenation = reader.readBoolean();
					break;
				case 41:
					settings.consecutiveHyphenLimit = reader.readNumber();
					break;
				case 42:
					settings.hyphenationZone = reader.readNumber();
					break;
				case 43:
					settings.doNotHyphenateCaps = reader.readBoolean();
					break;
				case 44:
					settings.evenAndOddHeaders = reader.readBoolean();
					break;
				case 45:
					settings.drawingGridHorizontalSpacing = reader.readNumber();
					break;
				case 46:
					settings.drawingGridVerticalSpacing = reader.readNumber();
					break;
				case 47:
					settings.displayHorizontalDrawingGridEvery = reader.readNumber();
					break;
				case 48:
					settings.displayVerticalDrawingGridEvery = reader.readNumber();
					break;
				case 49:
					// Stored as the negation of the element value.
					settings.useMarginsForDrawingGridOrigin = !reader.readBoolean();
					break;
				case 50:
					settings.drawingGridHorizontalOrigin = reader.readNumber();
					break;
				case 51:
					settings.drawingGridVerticalOrigin = reader.readNumber();
					break;
				case 52:
					settings.doNotShadeFormData = reader.readBoolean();
					break;
				case 53:
					settings.punctuationKerning = reader.readBoolean();
					break;
				case 54:
					settings.characterSpacingControl = DocumentSettingMaps.formatPunctuation(reader.readIntValue());
					break;
				case 55:
					settings.printTwoOnOne = reader.readBoolean();
					break;
				case 56:
					settings.strictFirstAndLastChars = reader.readBoolean();
					break;
				case 57:
					settings.noLineBreaksAfter = reader.readIntValue();
					break;
				case 58:
					settings.noLineBreaksBefore = reader.readIntValue();
					break;
				case 59:
				case 60:
					// Both elements fill the same notePr holder; readNotePr keeps them apart by
					// offsetting endnote keys by 100.
					readNotePr(parser, reader.currentName(), outputDocument.getFillSettings().notePr);
					break;
				case 61:
					readCompatSettings(compat, reader);
					break;
				case 62:
					readDocVars(outputDocument.getSections(), reader);
					break;
				case 63:
					settings.optimizeForBrowser = reader.readBoolean();
					break;
				case 64:
					settings.relyOnVML = reader.readBoolean();
					break;
				case 65:
					settings.allowPNG = reader.readBoolean();
					break;
				case 66:
					settings.doNotRelyOnCSS = reader.readBoolean();
					break;
				case 67:
					settings.doNotSaveWebPagesAsSingleFile = reader.readBoolean();
					break;
				case 68:
					settings.doNotOrganizeInFolder = reader.readBoolean();
					break;
				case 69:
					settings.doNotUseLongFileNames = reader.readBoolean();
					break;
				case 70:
					settings.pixelsPerInch = reader.readNumber();
					break;
				case 71:
					settings.targetScreenSz = TableStyleMaps.convertBorderIndex(reader.readIntValue());
					break;
				default:
					reader.skipElement();
			}
		}
	}

	private static void readBorderColors(DocumentSettings settings, RtfReader reader)
	{
		while (reader.hasMore())
		{
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 74:
					settings.borderColorPrimary = DocumentSettingMaps.parseColor(reader.readText());
					break;
				case 75:
					settings.borderColorSecondary = DocumentSettingMaps.parseColor(reader.readText());
					break;
			}
		}
	}

	/**
	 * Reads "type" children, and the last one wins. A FieldNode is built, filled and registered in
	 * the view settings only when the type maps to something other than -1. footnote is true only
	 * for type 1.
	 */
	private static void readFrameProperties(AbstractDocumentBuilder parser, int type) throws IOException, ParserConfigurationException, SAXException
	{
		XmlCursor reader = parser.getSettings();
		boolean footnote = type == 1;
		int mapping = -1;
		while (reader.hasMore())
		{
			if (settingNames.indexOf(reader.currentName()) == 137)
			{
				mapping = FormatCodes2.noteSeparatorCode(reader.readText(), footnote);
			}
		}
		if (mapping == -1)
		{
			return;
		}

		FieldNode data = new FieldNode(parser.getDocument(), mapping);
		ContentWalker.writeWithContext(parser, data);
		parser.getDocument().getViewSettings().put(mapping, data);
	}

	static void readNotePr(AbstractDocumentBuilder parser, String endNoteName, Resolver attributes) throws IOException, ParserConfigurationException, SAXException
	{
		boolean endnote = "endnotePr".equals(endNoteName);
		// For example, numFmt is stored under 2530 for footnotes and 2630 for endnotes.
		int offset = endnote ? 100 : 0;
		RtfReader reader = parser.getSettings();
		while (reader.isElement(endNoteName))
		{
			int p, v;
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 131:
					p = offset + 2500;
					v = StyleEnumMapper.notePositionFromInt(reader.readIntValue());
					break;
				case 132:
					p = offset + 2530;
					v = FormatCodes2.numberingFormatFromInt(reader.readIntValue());
					break;
				case 133:
					p = offset + 2520;
					v = reader.readNumber();
					break;
				case 134:
					p = offset + 2510;
					v = StyleEnumMapper.restartModeFromInt(reader.readIntValue());
					break;
				case 135:
					// These children carry no single value, so continue bypasses setAttr.
					readFrameProperties(parser, 0);
					continue;
				case 136:
					readFrameProperties(parser, 1);
					continue;
				default:
					// continue is needed here because p and v are unset on this path.
					reader.skipElement();
					continue;
			}
			attributes.setAttr(p, v);
		}
	}

	private static void readDocVars(PropertyMap namespace, RtfReader reader)
	{
		while (reader.isElement("docVars"))
		{
			if ("docVar".equals(reader.currentName()))
			{
				// The name comes from "name" (130) and the value from "val" (72); the last of each
				// wins.
				String name = null, value = null;
				while (reader.hasMore())
				{
					switch (settingNames.indexOf(reader.currentName()))
					{
						case 72:
							value = reader.readText();
							break;
						case 130:
							name = reader.readText();
							break;
					}
				}
				// A docVar without a name is dropped. One with a name but no val is stored with a
				// null value.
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

	private static void readDocumentColors(ViewOptions2 viewOptions, RtfReader reader)
	{
		while (reader.hasMore())
		{
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 72:
					viewOptions.setStartOffset(DocumentSettingMaps.parseZoom(reader.readText()));
					break;
				case 73:
					viewOptions.setPageZoom(reader.readZoomValue());
					break;
			}
		}
	}

	private static void readCompatSettings(CompatSettings compat, RtfReader reader)
	{
		while (reader.isElement("compat"))
		{
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 80:
					compat.setCompat80(reader.readBoolean());
					break;
				case 81:
					compat.setCompat81(reader.readBoolean());
					break;
				case 82:
					compat.setCompat82(reader.readBoolean());
					break;
				case 83:
					compat.setCompat83(reader.readBoolean());
					break;
				case 84:
					compat.setCompat84(reader.readBoolean());
					break;
				case 85:
					compat.setCompat85(reader.readBoolean());
					break;
				case 86:
					compat.setCompat86(reader.readBoolean());
					break;
				case 87:
					compat.setCompat87(reader.readBoolean());
					break;
				case 88:
					compat.setCompat88(reader.readBoolean());
					break;
				case 89:
					compat.setCompat89(reader.readBoolean());
					break;
				case 90:
					compat.setCompat90(reader.readBoolean());
					break;
				case 91:
					compat.setCompat91(reader.readBoolean());
					break;
				case 92:
					compat.setCompat92(reader.readBoolean());
					break;
				case 93:
					compat.setCompat93(reader.readBoolean());
					break;
				case 94:
					compat.setCompat94(reader.readBoolean());
					break;
				case 95:
					compat.setCompat95(reader.readBoolean());
					break;
				case 96:
					compat.setCompat96(reader.readBoolean());
					break;
				case 97:
					compat.setCompat97(reader.readBoolean());
					break;
				case 98:
					compat.setCompat98(reader.readBoolean());
					break;
				case 99:
					compat.setCompat99(reader.readBoolean());
					break;
				case 100:
					compat.setCompat100(reader.readBoolean());
					break;
				case 101:
					compat.setCompat101(reader.readBoolean());
					break;
				case 102:
					compat.setCompat102(reader.readBoolean());
					break;
				case 103:
					compat.setCompat103(reader.readBoolean());
					break;
				case 104:
					compat.setCompat104(reader.readBoolean());
					break;
				case 105:
					compat.setCompat105(reader.readBoolean());
					break;
				case 106:
					compat.setCompat106(reader.readBoolean());
					break;
				case 107:
					compat.setCompat107(reader.readBoolean());
					break;
				case 108:
					compat.setCompat108(reader.readBoolean());
					break;
				case 109:
					compat.setCompat109(reader.readBoolean());
					break;
				case 110:
					compat.setCompat110(reader.readBoolean());
					break;
				case 111:
					compat.setCompat111(reader.readBoolean());
					break;
				case 112:
					compat.setCompat112(reader.readBoolean());
					break;
				case 113:
					compat.setCompat113(reader.readBoolean());
					break;
				case 114:
					compat.setCompat114(reader.readBoolean());
					break;
				case 115:
					compat.setCompat115(reader.readBoolean());
					break;
				case 116:
					compat.setCompat116(reader.readBoolean());
					break;
				case 117:
					compat.setCompat117(reader.readBoolean());
					break;
				case 118:
					compat.setCompat118(reader.readBoolean());
					break;
				case 119:
					compat.setCompat119(reader.readBoolean());
					break;
				case 120:
					compat.setCompat120(reader.readBoolean());
					break;
				case 121:
					compat.setCompat121(reader.readBoolean());
					break;
				case 122:
					// This and the other negated cases pair with the true defaults set in
					// readDocumentSettings.
					compat.setCompat122(!reader.readBoolean());
					break;
				case 123:
					compat.setCompat123(!reader.readBoolean());
					break;
				case 124:
					compat.setCompat124(reader.readBoolean());
					break;
				case 125:
					compat.setCompat125(reader.readBoolean());
					break;
				case 126:
					compat.setCompat126(!reader.readBoolean());
					break;
				case 127:
					compat.setCompat127(!reader.readBoolean());
					break;
				case 128:
					compat.setCompat128(reader.readBoolean());
					break;
				case 129:
					compat.setCompat129(!reader.readBoolean());
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private static void readTextStyles(StylePaneSettings textStyles, RtfReader reader)
	{
		while (reader.hasMore())
		{
			switch (settingNames.indexOf(reader.currentName()))
			{
				case 76:
					textStyles.setProtection(DocumentSettingMaps.parseProtection(reader.readText()));
					break;
				case 77:
					textStyles.setPasswordHash(reader.readBinary());
					break;
				case 78:
					textStyles.setSalt(reader.readBinary());
					break;
				case 79:
					textStyles.setColor(FormatUtils.colorFromCode(reader.readText()));
					break;
			}
		}
	}
}
