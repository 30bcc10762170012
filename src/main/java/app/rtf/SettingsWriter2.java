/*
 * Writes the settings.xml part of a WordprocessingML package from a document's fill settings.
 * writeSettings opens the part through the context and pushes its writer, because some nested
 * output goes through the context rather than the writer. It then writes the w:settings root, with
 * its namespace declarations, and the child elements in one fixed sequence, handing groups of them
 * to the private helpers. The helpers share only the writer. Several choose between two output
 * forms by context.getDefaultStyleId(). The hash helper chooses by writer.getLevel(). The part
 * ends with endDocument, then popWriter, so the writer stays current until the part is complete.
 */
package app.rtf;

import docs.word.format.LangCodes;

import java.util.Map;
import pdf.StringUtil;
import pdf.ValueFormats;

/**
 * Holds no state: every member is static, and writeSettings is the only entry point that is not
 * private.
 */
class SettingsWriter2 {
	/**
	 * Adds one on/off attribute per bit flag to the element already open, so it must run between
	 * that element's startElement and endElement. Attributes follow alphabetical attribute-name
	 * order, not flag-value order: allStyles reads flag 1, while the second, alternateStyleNames,
	 * reads flag 32768.
	 */
	private static void writeStyleOptions(DocxElementWriter writer, BitFlags styleOptions) {

		writer.writeOnOffAttribute("w:allStyles", styleOptions.isFlag1());
		writer.writeOnOffAttribute("w:alternateStyleNames", styleOptions.isFlag32768());
		writer.writeOnOffAttribute("w:clearFormatting", styleOptions.isFlag4096());
		writer.writeOnOffAttribute("w:customStyles", styleOptions.isFlag2());
		writer.writeOnOffAttribute("w:directFormattingOnNumbering", styleOptions.isFlag1024());
		writer.writeOnOffAttribute("w:directFormattingOnParagraphs", styleOptions.isFlag512());
		writer.writeOnOffAttribute("w:directFormattingOnRuns", styleOptions.isFlag256());
		writer.writeOnOffAttribute("w:directFormattingOnTables", styleOptions.isFlag2048());
		writer.writeOnOffAttribute("w:headingStyles", styleOptions.isFlag32());
		writer.writeOnOffAttribute("w:latentStyles", styleOptions.isFlag4());
		writer.writeOnOffAttribute("w:numberingStyles", styleOptions.isFlag64());
		writer.writeOnOffAttribute("w:stylesInUse", styleOptions.isFlag8());
		writer.writeOnOffAttribute("w:tableStyles", styleOptions.isFlag128());
		writer.writeOnOffAttribute("w:top3HeadingStyles", styleOptions.isFlag8192());
		writer.writeOnOffAttribute("w:visibleStyles", styleOptions.isFlag16384());
	}

	/**
	 * Adds nothing, not even a relationship, when hasText rejects the URI. Otherwise it first
	 * registers the URI on the writer's part, passing true as the third argument. It then writes
	 * an empty element whose r:id is the id that call returns, so the element and the relationship
	 * always appear together.
	 */
	private static void writeRelationship(DocxElementWriter writer, String tagName, String relationshipUri,
			String relationshipType) {

		String relationshipId;
		if (StringUtil.hasText(relationshipUri)) {

			relationshipId = writer.getPart().getRelationships().addRelationship(relationshipType, relationshipUri, true);
			writer.startElement(tagName);
			writer.addAttribute("r:id", relationshipId);
			writer.endElement();
		}
	}

	/**
	 * Adds attributes to the element the caller already opened, so callers invoke it after their
	 * own attributes and before endElement. A missing key returns early, and the enclosing element
	 * then carries only the caller's attributes.
	 */
	private static void writeHashProtection(KeyDerivation hashSettings, DocxElementWriter writer) {

		if (hashSettings.isKeyMissing()) {
			return;
		}

		// Level 0 writes the crypt* form, with a fixed provider, class and type plus the algorithm
		// id as the SID. Level 1 writes the algorithm name and hash, salt and spin count under
		// different names. Any other level throws, after the enclosing element has already been
		// started.
		switch (writer.getLevel()) {
		case 0:
			writer.writeAttribute("w:cryptProviderType", "rsaFull");
			writer.writeAttribute("w:cryptAlgorithmClass", "hash");
			writer.writeAttribute("w:cryptAlgorithmType", "typeAny");
			writer.writeIntElement("w:cryptAlgorithmSid", hashSettings.algorithmId);
			writer.writeIntElement("w:cryptSpinCount", hashSettings.iterationCount);
			writer.writeBinaryAttribute("w:hash", hashSettings.derivedKey);
			writer.writeBinaryAttribute("w:salt", hashSettings.salt);
			break;

		case 1:
			writer.writeAttribute("w:algorithmName", KeyDerivation.getAlgorithmName(hashSettings.algorithmId));
			writer.writeBinaryAttribute("w:hashValue", hashSettings.derivedKey);
			writer.writeBinaryAttribute("w:saltValue", hashSettings.salt);
			writer.writeIntElement("w:spinCount", hashSettings.iterationCount);
			break;

		default:
			throw new IllegalStateException("Unknown compliance value.");
		}
	}

	private static void writeProofState(DocumentSettings documentProps, ElementWriter writer) {
		// w:proofState is written when either state is known; an unknown state ("") leaves its
		// attribute out.
		writer.writeElementIfNotEmpty("w:proofState",
				"w:spelling", FormatValueMaps.formatDocumentMode(documentProps.spellingState),
				"w:grammar", FormatValueMaps.formatDocumentMode(documentProps.grammarState));
	}

	/**
	 * An empty map writes nothing, not even the w:docVars container. Each entry becomes one
	 * w:docVar, in the map's iteration order, with name and value taken from toString of the key
	 * and the value.
	 */
	private static void writeDocVars(PropertyMap docVars, ElementWriter writer) {

		if (docVars.size() > 0) {
			writer.startElement("w:docVars");

			for (Map.Entry<Object, Object> docVar : docVars) {
				writer.writeElementIfNotEmpty("w:docVar", new Object[] { "w:name", docVar.getKey().toString(), "w:val",
						docVar.getValue().toString() });
			}

			writer.endElement();
		}
	}

	/**
	 * w:zoom is always written. w:val appears only for a nonzero start offset, formatted by
	 * formatZoom, while w:percent always carries the page zoom.
	 */
	private static void writeZoom(ViewOptions2 viewSettings, ElementWriter writer) {

		writer.startElement("w:zoom");

		if (viewSettings.getStartOffset() != 0) {
			writer.writeAttribute("w:val", FormatValueMaps.formatZoom(viewSettings.getStartOffset()));
		}

		writer.writeIntElement("w:percent", viewSettings.getPageZoom());
		writer.endElement();
	}

	/**
	 * Writes entries only when the list is non-empty and the default style id is nonzero. Each
	 * entry, in list order, becomes a w:compatSetting with unprefixed name, uri and val
	 * attributes. It is called from inside w:compat, so the entries are children of that element.
	 */
	private static void writeCompatSettings(CompatSettings settings, int defaultStyleId, ElementWriter writer) {

		java.util.ArrayList<CompatSettingEntry> settingList;

		if (settings.getCompatSettingEntries().size() != 0 && defaultStyleId != 0) {

			settingList = settings.getCompatSettingEntries();

			for (int i = 0; i < settingList.size(); i++) {

				writer.startElement("w:compatSetting");
				writer.writeAttribute("name", settingList.get(i).getName());
				writer.writeAttribute("uri", settingList.get(i).getUri());
				writer.writeAttribute("val", settingList.get(i).getValue());
				writer.endElement();
			}
		}
	}

	/**
	 * w:compat is always started and ended, even when every flag is false, because
	 * writeTrueElement is called for each flag and the compatSetting entries come last. The
	 * element order below is the output order.
	 */
	private static void writeCompat(CompatSettings compat, ElementWriter writer, int defaultStyleId) {

		writer.startElement("w:compat");

		writer.writeTrueElement("w:useSingleBorderforContiguousCells", compat.isUseSingleBorderforContiguousCells());
		writer.writeTrueElement("w:wpJustification", compat.isWpJustification());
		writer.writeTrueElement("w:noTabHangInd", compat.isNoTabHangInd());
		writer.writeTrueElement("w:noLeading", compat.isNoLeading());
		writer.writeTrueElement("w:spaceForUL", compat.isSpaceForUL());
		writer.writeTrueElement("w:noColumnBalance", compat.isNoColumnBalance());
		writer.writeTrueElement("w:balanceSingleByteDoubleByteWidth", compat.isBalanceSingleByteDoubleByteWidth());
		writer.writeTrueElement("w:noExtraLineSpacing", compat.isNoExtraLineSpacing());
		writer.writeTrueElement("w:doNotLeaveBackslashAlone", compat.isDoNotLeaveBackslashAlone());
		writer.writeTrueElement("w:ulTrailSpace", compat.isUlTrailSpace());
		writer.writeTrueElement("w:doNotExpandShiftReturn", compat.isDoNotExpandShiftReturn());
		writer.writeTrueElement("w:spacingInWholePoints", compat.isSpacingInWholePoints());
		writer.writeTrueElement("w:lineWrapLikeWord6", compat.isLineWrapLikeWord6());
		writer.writeTrueElement("w:printBodyTextBeforeHeader", compat.isPrintBodyTextBeforeHeader());
		writer.writeTrueElement("w:printColBlack", compat.isPrintColBlack());
		writer.writeTrueElement("w:showBreaksInFrames", compat.isShowBreaksInFrames());
		writer.writeTrueElement("w:subFontBySize", compat.isSubFontBySize());
		writer.writeTrueElement("w:suppressBottomSpacing", compat.isSuppressBottomSpacing());
		writer.writeTrueElement("w:suppressTopSpacing", compat.isSuppressTopSpacing());
		writer.writeTrueElement("w:suppressSpacingAtTopOfPage", compat.isSuppressSpacingAtTopOfPage());
		writer.writeTrueElement("w:suppressTopSpacingWP", compat.isSuppressTopSpacingWP());
		writer.writeTrueElement("w:suppressSpBfAfterPgBrk", compat.isSuppressSpBfAfterPgBrk());
		writer.writeTrueElement("w:swapBordersFacingPages", compat.isSwapBordersFacingPages());
		writer.writeTrueElement("w:convMailMergeEsc", compat.isConvMailMergeEsc());
		writer.writeTrueElement("w:truncateFontHeightsLikeWP6", compat.isTruncateFontHeightsLikeWP6());
		writer.writeTrueElement("w:mwSmallCaps", compat.isMwSmallCaps());
		writer.writeTrueElement("w:usePrinterMetrics", compat.isUsePrinterMetrics());
		writer.writeTrueElement("w:doNotSuppressParagraphBorders", compat.isDoNotSuppressParagraphBorders());
		writer.writeTrueElement("w:wrapTrailSpaces", compat.isWrapTrailSpaces());
		writer.writeTrueElement("w:footnoteLayoutLikeWW8", compat.isFootnoteLayoutLikeWW8());
		writer.writeTrueElement("w:shapeLayoutLikeWW8", compat.isShapeLayoutLikeWW8());
		writer.writeTrueElement("w:alignTablesRowByRow", compat.isAlignTablesRowByRow());
		writer.writeTrueElement("w:forgetLastTabAlignment", compat.isForgetLastTabAlignment());
		writer.writeTrueElement("w:adjustLineHeightInTable", compat.isAdjustLineHeightInTable());
		writer.writeTrueElement("w:autoSpaceLikeWord95", compat.isAutoSpaceLikeWord95());
		writer.writeTrueElement("w:noSpaceRaiseLower", compat.isNoSpaceRaiseLower());
		writer.writeTrueElement("w:doNotUseHTMLParagraphAutoSpacing", compat.isDoNotUseHTMLParagraphAutoSpacing());
		writer.writeTrueElement("w:layoutRawTableWidth", compat.isLayoutRawTableWidth());
		writer.writeTrueElement("w:layoutTableRowsApart", compat.isLayoutTableRowsApart());
		writer.writeTrueElement("w:useWord97LineBreakRules", compat.isUseWord97LineBreakRules());
		writer.writeTrueElement("w:doNotBreakWrappedTables", compat.isDoNotBreakWrappedTables());
		writer.writeTrueElement("w:doNotSnapToGridInCell", compat.isDoNotSnapToGridInCell());
		writer.writeTrueElement("w:selectFldWithFirstOrLastChar", compat.isSelectFldWithFirstOrLastChar());
		writer.writeTrueElement("w:applyBreakingRules", compat.isApplyBreakingRules());
		writer.writeTrueElement("w:doNotWrapTextWithPunct", compat.isDoNotWrapTextWithPunct());
		writer.writeTrueElement("w:doNotUseEastAsianBreakRules", compat.isDoNotUseEastAsianBreakRules());
		writer.writeTrueElement("w:useWord2002TableStyleRules", compat.isUseWord2002TableStyleRules());
		writer.writeTrueElement("w:growAutofit", compat.isGrowAutofit());
		writer.writeTrueElement("w:useFELayout", compat.isUseFELayout());
		writer.writeTrueElement("w:useNormalStyleForList", compat.isUseNormalStyleForList());
		writer.writeTrueElement("w:doNotUseIndentAsNumberingTabStop", compat.isDoNotUseIndentAsNumberingTabStop());
		writer.writeTrueElement("w:useAltKinsokuLineBreakRules", compat.isUseAltKinsokuLineBreakRules());
		writer.writeTrueElement("w:allowSpaceOfSameStyleInTable", compat.isAllowSpaceOfSameStyleInTable());
		writer.writeTrueElement("w:doNotSuppressIndentation", compat.isDoNotSuppressIndentation());
		writer.writeTrueElement("w:doNotAutofitConstrainedTables", compat.isDoNotAutofitConstrainedTables());
		writer.writeTrueElement("w:autofitToFirstFixedWidthCell", compat.isAutofitToFirstFixedWidthCell());
		writer.writeTrueElement("w:underlineTabInNumList", compat.isUnderlineTabInNumList());
		writer.writeTrueElement("w:displayHangulFixedWidth", compat.isDisplayHangulFixedWidth());
		writer.writeTrueElement("w:splitPgBreakAndParaMark", compat.isSplitPgBreakAndParaMark());
		writer.writeTrueElement("w:doNotVertAlignCellWithSp", compat.isDoNotVertAlignCellWithSp());
		writer.writeTrueElement("w:doNotBreakConstrainedForcedTable", compat.isDoNotBreakConstrainedForcedTable());
		writer.writeTrueElement("w:doNotVertAlignInTxbx", compat.isDoNotVertAlignInTxbx());
		writer.writeTrueElement("w:useAnsiKerningPairs", compat.isUseAnsiKerningPairs());
		writer.writeTrueElement("w:cachedColBalance", compat.isCachedColBalance());
		writer.writeTrueElement("w:wpSpaceWidth", compat.isWpSpaceWidth());
		writeCompatSettings(compat, defaultStyleId, writer);

		writer.endElement();
	}

	/**
	 * The element is written only when protection is recommended or a password is set. prepareHash
	 * runs before getHashSettings is read, and only on that path, so the hash attributes are added
	 * after w:recommended.
	 */
	private static void writeWriteProtection(WriteProtection writeProtection, DocxElementWriter writer) {

		if (writeProtection.isRecommended() || writeProtection.hasPassword()) {

			writer.startElement("w:writeProtection");
			writer.writeOnOffAttribute("w:recommended", writeProtection.isRecommended());
			writeProtection.prepareHash();
			writeHashProtection(writeProtection.getHashSettings(), writer);
			writer.endElement();
		}
	}

	/**
	 * The three language ids are turned into locale names with the second argument true.
	 * widthLimit feeds w:val, heightLimit feeds w:eastAsia and depthLimit feeds w:bidi.
	 * writeElementIfNotEmpty then decides whether w:themeFontLang appears.
	 */
	private static void writeThemeFontLang(SizeSettings fontLanguageIds, ElementWriter writer) {

		String updatedBidi;
		String updatedEastAsia;
		String base;
		base = LangCodes.localeName(fontLanguageIds.widthLimit, true);
		updatedEastAsia = LangCodes.localeName(fontLanguageIds.heightLimit, true);
		updatedBidi = LangCodes.localeName(fontLanguageIds.depthLimit, true);

		writer.writeElementIfNotEmpty("w:themeFontLang", "w:val", base, "w:eastAsia", updatedEastAsia, "w:bidi", updatedBidi);
	}

	/**
	 * Each child is written only when its value differs from a default: 0 for brkBin, defJc and
	 * the spacing and margin values, 2 for brkBinSub and naryLim, 1 for intLim, and 1440 for
	 * wrapIndent. A page width of 1440 therefore omits m:wrapIndent, and 2880 writes it.
	 * m:mathFont is passed on every call, and the caller runs this only when hasChanges is true.
	 */
	private static void writeMathPr(MathProperties mathProps, ElementWriter writer) {

		writer.startElement("m:mathPr");

		if (mathProps.getFirstIndent() != 0) {
			writer.writeStringElement("m:brkBin", FormatValueMaps.formatPlacement(mathProps.getFirstIndent()));
		}

		if (mathProps.getLineRule() != 2) {
			writer.writeStringElement("m:brkBinSub",
					FormatValueMaps.formatDash(mathProps.getLineRule()));
		}

		if (mathProps.getLineSpacing() != 0) {
			writer.writeStringElement("m:defJc",
					ValueConverter2.formatJustification(mathProps.getLineSpacing()));
		}

		// Only a false widow-control value reaches this call, so m:dispDef is written only with
		// the value false.
		if (!mathProps.isWidowControl()) {
			writer.writeBooleanValue("m:dispDef", mathProps.isWidowControl());
		}

		writer.writeIntAttributeIfChanged("m:interSp", mathProps.getLeftBorder(), 0);
		writer.writeIntAttributeIfChanged("m:intraSp", mathProps.getRightBorder(), 0);

		if (mathProps.getPageAlignment() != 1) {
			writer.writeStringElement("m:intLim",
					ValueConverter2.formatLimitLocation(mathProps.getPageAlignment()));
		}

		writer.writeIntAttributeIfChanged("m:lMargin", mathProps.getLeftIndent(), 0);
		writer.writeIntAttributeIfChanged("m:rMargin", mathProps.getRightIndent(), 0);
		writer.writeStringElement("m:mathFont", mathProps.getFontName());

		if (mathProps.getTextDirection() != 2) {
			writer.writeStringElement("m:naryLim",
					ValueConverter2.formatLimitLocation(mathProps.getTextDirection()));
		}

		writer.writeIntAttributeIfChanged("m:postSp", mathProps.getSpaceAfter(), 0);
		writer.writeIntAttributeIfChanged("m:preSp", mathProps.getSpaceBefore(), 0);
		writer.writeTrueElement("m:smallFrac", mathProps.isBidi());
		writer.writeIntAttributeIfChanged("m:wrapIndent", mathProps.getPageWidth(), 1440);
		writer.writeTrueElement("m:wrapRight", mathProps.isHidden());
		writer.endElement();
	}

	/**
	 * An edit mode of -1 means no protection, and nothing is written. Otherwise w:edit,
	 * w:formatting and w:enforcement come first. prepareHash then runs before the hash attributes
	 * are read and added.
	 */
	private static void writeDocumentProtection(StylePaneSettings advanced, DocxElementWriter writer) {

		if (advanced.getEditMode() == -1) {
			return;
		}

		writer.startElement("w:documentProtection");
		writer.writeAttribute("w:edit", FormatValueMaps.formatTrackedChanges(advanced.getEditMode()));
		writer.writeOnOffAttribute("w:formatting", advanced.isFormattingRestricted());
		writer.writeOnOffAttribute("w:enforcement", advanced.isEnforced());
		advanced.prepareHash();
		writeHashProtection(advanced.getHashSettings(), writer);
		writer.endElement();
	}

	/**
	 * The settings come from context.getFormat().getFillSettings(), and the view options come from
	 * its viewOptions field. Moving a call below changes the element order in settings.xml.
	 */
	static void writeSettings(PartContext context) throws Exception {

		DocumentBase document = context.getFormat();
		DocumentSettings docProps = document.getFillSettings();
		ViewOptions2 viewSettings = docProps.viewOptions;
		DocxElementWriter writer = context.openNewPart("settings.xml",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings");

		// MailMergeWriter2 and emitBlock below receive only the context, so this writer must be pushed
		// before them. It is popped only after endDocument.
		context.pushWriter(writer);

		// The prefixes are declared on the root, so the w:, r: and m: names written by this method
		// and its helpers all resolve against these URIs.
		writer.startRootElement("w:settings");
		writer.addAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
		writer.addAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		writer.addAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
		writer.addAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
		writer.addAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
		writer.addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		writer.addAttribute("xmlns:sl", "http://schemas.openxmlformats.org/schemaLibrary/2006/main");

		// w:view is written on every call, from the view's indent width passed through
		// formatViewMode.
		writer.writeStringElement("w:view", FormatValueMaps.formatViewMode(viewSettings.getIndentWidth()));
		writeWriteProtection(docProps.writeProtection, writer);
		writeZoom(viewSettings, writer);
		writer.writeTrueElement("w:removePersonalInformation", docProps.removePersonalInformation);
		// The stored flag is inverted: w:embedSystemFonts is written when doNotEmbedSystemFonts is
		// false.
		writer.writeTrueElement("w:embedSystemFonts", !docProps.doNotEmbedSystemFonts);
		// The element names and getters differ in meaning here. For example,
		// doNotDisplayPageBoundaries reads isShowGrid and displayBackgroundShape reads isWrapText,
		// so the mapping is kept as written.
		writer.writeTrueElement("w:doNotDisplayPageBoundaries", viewSettings.isShowGrid());
		writer.writeTrueElement("w:displayBackgroundShape", viewSettings.isWrapText());
		writer.writeTrueElement("w:printFormsData", docProps.printFormsData);
		writer.writeTrueElement("w:embedTrueTypeFonts", docProps.embedTrueTypeFonts);
		writer.writeTrueElement("w:saveSubsetFonts", docProps.saveSubsetFonts);
		writer.writeTrueElement("w:saveFormsData", docProps.saveFormsData);
		writer.writeTrueElement("w:mirrorMargins", docProps.mirrorMargins);
		writer.writeTrueElement("w:alignBordersAndEdges", docProps.alignBordersAndEdges);
		writer.writeTrueElement("w:bordersDoNotSurroundHeader", docProps.bordersDoNotSurroundHeader);
		writer.writeTrueElement("w:bordersDoNotSurroundFooter", docProps.bordersDoNotSurroundFooter);
		writer.writeTrueElement("w:gutterAtTop", docProps.gutterAtTop);
		writeProofState(docProps, writer);

		writer.writeTrueElement("w:formsDesign", viewSettings.isAutoSave());
		writeRelationship(writer, "w:attachedTemplate", docProps.attachedTemplate,
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/attachedTemplate");
		writer.writeStringElement("w:documentType", FormatValueMaps.formatMailType(docProps.documentType));
		// The mail merge output goes through the context and lands in the writer pushed above,
		// between w:documentType and w:styleLockQFSet.
		new MailMergeWriter2().write(docProps.mailMerge, context);
		writer.writeTrueElement("w:styleLockQFSet", docProps.styleLockQuickStyleSet);
		writer.writeTrueElement("w:styleLockTheme", docProps.styleLockTheme);

		// A value of 20516 is left out. Any other value is written through formatHex4. The
		// style option attributes are added only when the default style id is nonzero.
		if (docProps.formattingFilter != 20516) {

			writer.startElement("w:stylePaneFormatFilter");
			writer.addAttribute("w:val", ValueFormats.formatHex4(docProps.formattingFilter));

			if (context.getDefaultStyleId() != 0) {
				writeStyleOptions(writer, docProps.stylePaneFilterOptions);
			}
			writer.endElement();
		}

		// A sort method of 2 is left out. With a default style id of 0, the value goes through
		// convertLayoutIndex and is written in hex by formatHex4. With any other id, it is written
		// by name through formatStyleProperty.
		if (docProps.stylePaneSortMethod != 2) {

			writer.writeStringElement("w:stylePaneSortMethod", context.getDefaultStyleId() == 0
					? ValueFormats.formatHex4(TableStyleMaps.convertLayoutIndex(docProps.stylePaneSortMethod))
					: FormatValueMaps.formatStyleProperty(docProps.stylePaneSortMethod));
		}

		writer.writeTrueElement("w:trackRevisions", docProps.trackRevisions);
		writer.writeTrueElement("w:doNotTrackMoves", docProps.doNotTrackMoves);
		writeDocumentProtection(docProps.protection, writer);
		writer.writeIntValue("w:defaultTabStop", docProps.defaultTabStop);
		writer.writeTrueElement("w:autoHyphenation", docProps.autoHyphenation);
		writer.writeIntValue("w:consecutiveHyphenLimit", docProps.consecutiveHyphenLimit);
		// writeIntAttributeIfChanged leaves out a value equal to its last argument: a hyphenation
		// zone of 360 writes nothing, and 720 writes the element.
		writer.writeIntAttributeIfChanged("w:hyphenationZone", docProps.hyphenationZone, 360);
		writer.writeTrueElement("w:doNotHyphenateCaps", docProps.doNotHyphenateCaps);
		writer.writeTrueElement("w:evenAndOddHeaders", docProps.evenAndOddHeaders);
		// Grid spacing defaults to 180 on both axes, and the display-every counts below default to
		// 1. Only values that differ are written.
		writer.writeIntAttributeIfChanged("w:drawingGridHorizontalSpacing", docProps.drawingGridHorizontalSpacing, 180);
		writer.writeIntAttributeIfChanged("w:drawingGridVerticalSpacing", docProps.drawingGridVerticalSpacing, 180);
		writer.writeIntAttributeIfChanged("w:displayHorizontalDrawingGridEvery",
				docProps.displayHorizontalDrawingGridEvery, 1);
		writer.writeIntAttributeIfChanged("w:displayVerticalDrawingGridEvery", docProps.displayVerticalDrawingGridEvery,
				1);
		// The stored flag is inverted here as well. The two origins are written only when margins
		// are not used as the origin, and even then only if they differ from 1800 and 1440.
		writer.writeTrueElement("w:doNotUseMarginsForDrawingGridOrigin", !docProps.useMarginsForDrawingGridOrigin);

		if (!docProps.useMarginsForDrawingGridOrigin) {
			writer.writeIntAttributeIfChanged("w:drawingGridHorizontalOrigin", docProps.drawingGridHorizontalOrigin, 1800);
			writer.writeIntAttributeIfChanged("w:drawingGridVerticalOrigin", docProps.drawingGridVerticalOrigin, 1440);
		}

		writer.writeTrueElement("w:doNotShadeFormData", docProps.doNotShadeFormData);
		writer.writeTrueElement("w:noPunctuationKerning", !docProps.punctuationKerning);
		writer.writeStringElement("w:characterSpacingControl",
				FormatValueMaps.formatPunctuation(docProps.characterSpacingControl));
		writer.writeTrueElement("w:printTwoOnOne", docProps.printTwoOnOne);
		writer.writeTrueElement("w:strictFirstAndLastChars", docProps.strictFirstAndLastChars);
		writer.writeStringElement("w:noLineBreaksAfter", docProps.noLineBreaksAfter);
		writer.writeStringElement("w:noLineBreaksBefore", docProps.noLineBreaksBefore);
		// notePr is emitted through the context, so it also depends on the writer pushed earlier.
		context.emitBlock(docProps.notePr, true);
		writer.writeTrueElement("w:doNotEmbedSmartTags", docProps.doNotEmbedSmartTags);
		writer.writeTrueElement("w:showEnvelope", docProps.showEnvelope);
		writer.writeTrueElement("w:doNotValidateAgainstSchema", !docProps.validateAgainstSchema);
		writer.writeTrueElement("w:saveInvalidXml", docProps.saveInvalidXml);
		writer.writeTrueElement("w:saveXmlDataOnly", docProps.saveXmlDataOnly);
		writer.writeTrueElement("w:showXMLTags", docProps.showXmlTags);
		writer.writeTrueElement("w:ignoreMixedContent", docProps.ignoreMixedContent);
		writer.writeTrueElement("w:useXSLTWhenSaving", docProps.useXsltWhenSaving);
		writeRelationship(writer, "w:saveThroughXslt", docProps.saveThroughXslt, "XXX TODO 0 JD XXX");
		writer.writeTrueElement("w:alwaysMergeEmptyNamespace", docProps.alwaysMergeEmptyNamespace);
		writer.writeTrueElement("w:alwaysShowPlaceholderText", docProps.alwaysShowPlaceholderText);
		writer.writeTrueElement("w:autoFormatOverride", docProps.protection.isAutoFormatOverride());
		writer.writeTrueElement("w:bookFoldPrinting", docProps.bookFoldPrinting);
		writer.writeTrueElement("w:bookFoldRevPrinting", docProps.bookFoldRevPrinting);

		// The sheet count is written only when at least one book-fold mode is on, so both flags
		// false leaves it out whatever its value.
		if (docProps.bookFoldPrinting || docProps.bookFoldRevPrinting) {
			writer.writeIntValue("w:bookFoldPrintingSheets", docProps.bookFoldPrintingSheets);
		}

		writer.writeTrueElement("w:doNotDemarcateInvalidXml", docProps.doNotDemarcateInvalidXml);
		writer.writeTrueElement("w:linkStyles", docProps.linkStyles);
		writer.writeTrueElement("w:printFractionalCharacterWidth", docProps.printFractionalCharacterWidth);
		writer.writeTrueElement("w:printPostScriptOverText", docProps.printPostScriptOverText);

		// m:mathPr appears only when the math properties report changes, so an unchanged set
		// leaves the element out entirely.
		if (docProps.mathProperties.hasChanges()) {
			writeMathPr(docProps.mathProperties, writer);
		}

		// w:compat is always written, and the default style id decides whether it carries
		// compatSetting children.
		writeCompat(docProps.compatSettings, writer, context.getDefaultStyleId());

		// The doc-var map passed here is the document's getSections() result.
		writeDocVars(document.getSections(), writer);

		// w:uiCompat97To2003 is considered only when the default style id is 0, and is written
		// only when its flag is true.
		if (context.getDefaultStyleId() == 0) {
			writer.writeTrueElement("w:uiCompat97To2003", docProps.compatSettings.isUiCompat97To2003());
		}

		// w:revisionView appears only when at least one revision view flag is off. All five flags
		// are then written as on/off attributes.
		if (hasRevisionView(docProps)) {

			writer.startElement("w:revisionView");
			writer.writeOnOffAttribute("w:comments", docProps.revisionViewComments);
			writer.writeOnOffAttribute("w:formatting", docProps.revisionViewFormatting);
			writer.writeOnOffAttribute("w:inkAnnotations", docProps.revisionViewInkAnnotations);
			writer.writeOnOffAttribute("w:insDel", docProps.revisionViewInsDel);
			writer.writeOnOffAttribute("w:markup", docProps.revisionViewMarkup);
			writer.endElement();
		}

		// One w:attachedSchema is written per value in the state's custom XML namespace map, in that map's
		// iteration order.
		for (String str : (java.util.Collection<String>) context.getState().numbering.values()) {
			writer.writeStringElement("w:attachedSchema", str);
		}

		writeThemeFontLang(docProps.themeFontLanguages, writer);

		// endDocument closes the root while this writer is still pushed. popWriter then restores
		// whatever writer the context held before.
		writer.endDocument();
		context.popWriter();
	}

	/**
	 * Returns true as soon as any of the five flags is false. With all five true, it returns false
	 * and w:revisionView is left out. With only markup false, it returns true.
	 */
	private static boolean hasRevisionView(DocumentSettings docProps) {
		return !docProps.revisionViewComments || !docProps.revisionViewFormatting
				|| !docProps.revisionViewInkAnnotations || !docProps.revisionViewInsDel
				|| !docProps.revisionViewMarkup;
	}
}
