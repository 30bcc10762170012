package app.rtf;

import java.util.Map;
import pdf.StringUtil;
import pdf.ValueFormats;

class SettingsWriter2 {
	/**
	 * Each attribute reads one flag of styleOptions. The attributes are listed in name order, not
	 * flag order.
	 */
	private static void writeStyleOptions(XmlWriter writer, BitFlags styleOptions) {

		writer.writeBooleanAttribute("w:allStyles", styleOptions.isFlag1());
		writer.writeBooleanAttribute("w:alternateStyleNames", styleOptions.isFlag32768());
		writer.writeBooleanAttribute("w:clearFormatting", styleOptions.isFlag4096());
		writer.writeBooleanAttribute("w:customStyles", styleOptions.isFlag2());
		writer.writeBooleanAttribute("w:directFormattingOnNumbering", styleOptions.isFlag1024());
		writer.writeBooleanAttribute("w:directFormattingOnParagraphs", styleOptions.isFlag512());
		writer.writeBooleanAttribute("w:directFormattingOnRuns", styleOptions.isFlag512());
		writer.writeBooleanAttribute("w:directFormattingOnTables", styleOptions.isFlag2048());
		writer.writeBooleanAttribute("w:headingStyles", styleOptions.isFlag32());
		writer.writeBooleanAttribute("w:latentStyles", styleOptions.isFlag4());
		writer.writeBooleanAttribute("w:numberingStyles", styleOptions.isFlag64());
		writer.writeBooleanAttribute("w:stylesInUse", styleOptions.isFlag8());
		writer.writeBooleanAttribute("w:tableStyles", styleOptions.isFlag128());
		writer.writeBooleanAttribute("w:top3HeadingStyles", styleOptions.isFlag8192());
		writer.writeBooleanAttribute("w:visibleStyles", styleOptions.isFlag16384());
	}

	private static void writeRelationship(XmlWriter writer, String tagName, String relationshipUri,
			String relationshipType) {

		String relationshipId;
		// A null or empty URI writes neither the element nor a relationship entry. Otherwise the
		// relationship is added to the current part, and its id goes into r:id.
		if (StringUtil.isNotEmpty(relationshipUri)) {

			relationshipId = writer.getPart().getRelationships().add(relationshipType, relationshipUri, true);
			writer.startElement(tagName);
			writer.addAttribute("r:id", relationshipId);
			writer.endElement();
		}
	}

	/**
	 * This writes attributes onto the element the caller has just started. It must run before that
	 * element gets any child content.
	 */
	private static void writeHashProtection(KeyDerivation hashSettings, XmlWriter writer) {

		// Empty hash settings add nothing, so the element keeps only the attributes the caller
		// wrote.
		if (hashSettings.isEmpty()) {
			return;
		}

		// Compliance 0 writes the crypt* attribute set with a numeric algorithm SID. Compliance 1
		// writes the algorithm name with hashValue and saltValue. Any other value throws, so a new
		// compliance mode needs its own case here.
		switch (writer.getCompliance()) {
		case 0:
			writer.writeAttribute("w:cryptProviderType", "rsaFull");
			writer.writeAttribute("w:cryptAlgorithmClass", "hash");
			writer.writeAttribute("w:cryptAlgorithmType", "typeAny");
			writer.writeIntAttribute("w:cryptAlgorithmSid", hashSettings.algorithmSid);
			writer.writeIntAttribute("w:cryptSpinCount", hashSettings.spinCount);
			writer.writeBinaryAttribute("w:hash", hashSettings.hash);
			writer.writeBinaryAttribute("w:salt", hashSettings.salt);
			break;

		case 1:
			writer.writeAttribute("w:algorithmName", KeyDerivation.getAlgorithmName(hashSettings.algorithmSid));
			writer.writeBinaryAttribute("w:hashValue", hashSettings.hash);
			writer.writeBinaryAttribute("w:saltValue", hashSettings.salt);
			writer.writeIntAttribute("w:spinCount", hashSettings.spinCount);
			break;

		default:
			throw new IllegalStateException("Unknown compliance value.");
		}
	}

	private static void writeProofState(DocumentSettings documentProps, WordXmlWriter writer) {
		// w:proofState is always written, with both the spelling and grammar attributes.
		writer.writeElement("w:proofState",
				new Object[] { "w:spelling", FormatValueMaps.formatDocumentMode(documentProps.spellingState),
						"w:grammar", FormatValueMaps.formatDocumentMode(documentProps.grammarState) });
	}

	private static void writeDocVars(PropertyMap docVars, WordXmlWriter writer) {

		// An empty variable map writes no w:docVars element.
		if (docVars.size() > 0) {
			writer.startElement("w:docVars");

			for (Map.Entry<Object, Object> docVar : docVars) {
				writer.writeElement("w:docVar", new Object[] { "w:name", docVar.getKey().toString(), "w:val",
						docVar.getValue().toString() });
			}

			writer.endElement();
		}
	}

	private static void writeZoom(ViewOptions2 viewSettings, WordXmlWriter writer) {

		writer.startElement("w:zoom");

		// A start offset of 0 omits w:val, while w:percent is always written.
		if (viewSettings.getStartOffset() != 0) {
			writer.writeAttribute("w:val", FormatValueMaps.formatZoom(viewSettings.getStartOffset()));
		}

		writer.writeIntAttribute("w:percent", viewSettings.getPageZoom());
		writer.endElement();
	}

	private static void writeCompatSettings(CompatSettings settings, int defaultStyleId, WordXmlWriter writer) {

		IndexedList settingList;

		// Entries are written only when some exist and the default style id is nonzero. With id 0
		// they are dropped.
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

	private static void writeCompat(CompatSettings compat, WordXmlWriter writer, int defaultStyleId) {

		writer.startElement("w:compat");

		writer.writeOnOffElement("w:useSingleBorderforContiguousCells", compat.isUseSingleBorderforContiguousCells());
		writer.writeOnOffElement("w:wpJustification", compat.isWpJustification());
		writer.writeOnOffElement("w:noTabHangInd", compat.isNoTabHangInd());
		writer.writeOnOffElement("w:noLeading", compat.isNoLeading());
		writer.writeOnOffElement("w:spaceForUL", compat.isSpaceForUL());
		writer.writeOnOffElement("w:noColumnBalance", compat.isNoColumnBalance());
		writer.writeOnOffElement("w:balanceSingleByteDoubleByteWidth", compat.isBalanceSingleByteDoubleByteWidth());
		writer.writeOnOffElement("w:noExtraLineSpacing", compat.isNoExtraLineSpacing());
		writer.writeOnOffElement("w:doNotLeaveBackslashAlone", compat.isDoNotLeaveBackslashAlone());
		writer.writeOnOffElement("w:ulTrailSpace", compat.isUlTrailSpace());
		writer.writeOnOffElement("w:doNotExpandShiftReturn", compat.isDoNotExpandShiftReturn());
		writer.writeOnOffElement("w:spacingInWholePoints", compat.isSpacingInWholePoints());
		writer.writeOnOffElement("w:lineWrapLikeWord6", compat.isLineWrapLikeWord6());
		writer.writeOnOffElement("w:printBodyTextBeforeHeader", compat.isPrintBodyTextBeforeHeader());
		writer.writeOnOffElement("w:printColBlack", compat.isPrintColBlack());
		writer.writeOnOffElement("w:showBreaksInFrames", compat.isShowBreaksInFrames());
		writer.writeOnOffElement("w:subFontBySize", compat.isSubFontBySize());
		writer.writeOnOffElement("w:suppressBottomSpacing", compat.isSuppressBottomSpacing());
		writer.writeOnOffElement("w:suppressTopSpacing", compat.isSuppressTopSpacing());
		writer.writeOnOffElement("w:suppressSpacingAtTopOfPage", compat.isSuppressSpacingAtTopOfPage());
		writer.writeOnOffElement("w:suppressTopSpacingWP", compat.isSuppressTopSpacingWP());
		writer.writeOnOffElement("w:suppressSpBfAfterPgBrk", compat.isSuppressSpBfAfterPgBrk());
		writer.writeOnOffElement("w:swapBordersFacingPages", compat.isSwapBordersFacingPages());
		writer.writeOnOffElement("w:convMailMergeEsc", compat.isConvMailMergeEsc());
		writer.writeOnOffElement("w:truncateFontHeightsLikeWP6", compat.isTruncateFontHeightsLikeWP6());
		writer.writeOnOffElement("w:mwSmallCaps", compat.isMwSmallCaps());
		writer.writeOnOffElement("w:usePrinterMetrics", compat.isUsePrinterMetrics());
		writer.writeOnOffElement("w:doNotSuppressParagraphBorders", compat.isDoNotSuppressParagraphBorders());
		writer.writeOnOffElement("w:wrapTrailSpaces", compat.isWrapTrailSpaces());
		writer.writeOnOffElement("w:footnoteLayoutLikeWW8", compat.isFootnoteLayoutLikeWW8());
		writer.writeOnOffElement("w:shapeLayoutLikeWW8", compat.isShapeLayoutLikeWW8());
		writer.writeOnOffElement("w:alignTablesRowByRow", compat.isAlignTablesRowByRow());
		writer.writeOnOffElement("w:forgetLastTabAlignment", compat.isForgetLastTabAlignment());
		writer.writeOnOffElement("w:adjustLineHeightInTable", compat.isAdjustLineHeightInTable());
		writer.writeOnOffElement("w:autoSpaceLikeWord95", compat.isAutoSpaceLikeWord95());
		writer.writeOnOffElement("w:noSpaceRaiseLower", compat.isNoSpaceRaiseLower());
		writer.writeOnOffElement("w:doNotUseHTMLParagraphAutoSpacing", compat.isDoNotUseHTMLParagraphAutoSpacing());
		writer.writeOnOffElement("w:layoutRawTableWidth", compat.isLayoutRawTableWidth());
		writer.writeOnOffElement("w:layoutTableRowsApart", compat.isLayoutTableRowsApart());
		writer.writeOnOffElement("w:useWord97LineBreakRules", compat.isUseWord97LineBreakRules());
		writer.writeOnOffElement("w:doNotBreakWrappedTables", compat.isDoNotBreakWrappedTables());
		writer.writeOnOffElement("w:doNotSnapToGridInCell", compat.isDoNotSnapToGridInCell());
		writer.writeOnOffElement("w:selectFldWithFirstOrLastChar", compat.isSelectFldWithFirstOrLastChar());
		writer.writeOnOffElement("w:applyBreakingRules", compat.isApplyBreakingRules());
		writer.writeOnOffElement("w:doNotWrapTextWithPunct", compat.isDoNotWrapTextWithPunct());
		writer.writeOnOffElement("w:doNotUseEastAsianBreakRules", compat.isDoNotUseEastAsianBreakRules());
		writer.writeOnOffElement("w:useWord2002TableStyleRules", compat.isUseWord2002TableStyleRules());
		writer.writeOnOffElement("w:growAutofit", compat.isGrowAutofit());
		writer.writeOnOffElement("w:useFELayout", compat.isUseFELayout());
		writer.writeOnOffElement("w:useNormalStyleForList", compat.isUseNormalStyleForList());
		writer.writeOnOffElement("w:doNotUseIndentAsNumberingTabStop", compat.isDoNotUseIndentAsNumberingTabStop());
		writer.writeOnOffElement("w:useAltKinsokuLineBreakRules", compat.isUseAltKinsokuLineBreakRules());
		writer.writeOnOffElement("w:allowSpaceOfSameStyleInTable", compat.isAllowSpaceOfSameStyleInTable());
		writer.writeOnOffElement("w:doNotSuppressIndentation", compat.isDoNotSuppressIndentation());
		writer.writeOnOffElement("w:doNotAutofitConstrainedTables", compat.isDoNotAutofitConstrainedTables());
		writer.writeOnOffElement("w:autofitToFirstFixedWidthCell", compat.isAutofitToFirstFixedWidthCell());
		writer.writeOnOffElement("w:underlineTabInNumList", compat.isUnderlineTabInNumList());
		writer.writeOnOffElement("w:displayHangulFixedWidth", compat.isDisplayHangulFixedWidth());
		writer.writeOnOffElement("w:splitPgBreakAndParaMark", compat.isSplitPgBreakAndParaMark());
		writer.writeOnOffElement("w:doNotVertAlignCellWithSp", compat.isDoNotVertAlignCellWithSp());
		writer.writeOnOffElement("w:doNotBreakConstrainedForcedTable", compat.isDoNotBreakConstrainedForcedTable());
		writer.writeOnOffElement("w:doNotVertAlignInTxbx", compat.isDoNotVertAlignInTxbx());
		writer.writeOnOffElement("w:useAnsiKerningPairs", compat.isUseAnsiKerningPairs());
		writer.writeOnOffElement("w:cachedColBalance", compat.isCachedColBalance());
		writer.writeOnOffElement("w:wpSpaceWidth", compat.isWpSpaceWidth());
		// The compatSetting entries go last inside w:compat, after every on/off child.
		writeCompatSettings(compat, defaultStyleId, writer);

		writer.endElement();
	}

	private static void writeWriteProtection(WriteProtection writeProtection, XmlWriter writer) {

		// The element is written only when protection is recommended or a password is set;
		// otherwise nothing is written.
		if (writeProtection.isRecommended() || writeProtection.hasPassword()) {

			writer.startElement("w:writeProtection");
			writer.addBooleanAttribute("w:recommended", writeProtection.isRecommended());
			// The hash settings are prepared here and read on the next line; keep this call ahead
			// of getHashSettings.
			writeProtection.prepareHash();
			writeHashProtection(writeProtection.getHashSettings(), writer);
			writer.endElement();
		}
	}

	private static void writeThemeFontLang(SizeSettings fontLanguageIds, WordXmlWriter writer) {

		String updatedBidi;
		String updatedEastAsia;
		String base;
		// widthLimit, heightLimit and depthLimit supply w:val, w:eastAsia and w:bidi respectively.
		base = FormatCodes.localeName(fontLanguageIds.widthLimit, true);
		updatedEastAsia = FormatCodes.localeName(fontLanguageIds.heightLimit, true);
		updatedBidi = FormatCodes.localeName(fontLanguageIds.depthLimit, true);

		writer.writeElement("w:themeFontLang", "w:val", base, "w:eastAsia", updatedEastAsia, "w:bidi", updatedBidi);
	}

	private static void writeMathPr(MathProperties mathProps, WordXmlWriter writer) {

		writer.startElement("m:mathPr");

		// Each element below is omitted when it equals the value it is compared against. Those
		// values are brkBin 0, brkBinSub 2, defJc 0, intLim 1, naryLim 2, wrapIndent 1440, and 0
		// for spacing and margins.
		if (mathProps.getBreakBinary() != 0) {
			writer.writeValueElement("m:brkBin", FormatValueMaps.formatPlacement(mathProps.getBreakBinary()));
		}

		if (mathProps.getBreakBinarySubtraction() != 2) {
			writer.writeValueElement("m:brkBinSub",
					FormatValueMaps.formatDash(mathProps.getBreakBinarySubtraction()));
		}

		if (mathProps.getDefaultJustification() != 0) {
			writer.writeValueElement("m:defJc",
					ValueConverter2.formatJustification(mathProps.getDefaultJustification()));
		}

		// dispDef is written only when false, so a written element always carries false.
		if (!mathProps.isDisplayDefault()) {
			writer.writeBooleanElement("m:dispDef", mathProps.isDisplayDefault());
		}

		writer.writeNonDefaultElement("m:interSp", mathProps.getInterSpacing(), 0);
		writer.writeNonDefaultElement("m:intraSp", mathProps.getIntraSpacing(), 0);

		if (mathProps.getIntegralLimitLocation() != 1) {
			writer.writeValueElement("m:intLim",
					ValueConverter2.formatLimitLocation(mathProps.getIntegralLimitLocation()));
		}

		writer.writeNonDefaultElement("m:lMargin", mathProps.getLeftMargin(), 0);
		writer.writeNonDefaultElement("m:rMargin", mathProps.getRightMargin(), 0);
		// mathFont has no default check and is always written.
		writer.writeValueElement("m:mathFont", mathProps.getMathFont());

		if (mathProps.getNaryLimitLocation() != 2) {
			writer.writeValueElement("m:naryLim",
					ValueConverter2.formatLimitLocation(mathProps.getNaryLimitLocation()));
		}

		writer.writeNonDefaultElement("m:postSp", mathProps.getPostSpacing(), 0);
		writer.writeNonDefaultElement("m:preSp", mathProps.getPreSpacing(), 0);
		writer.writeOnOffElement("m:smallFrac", mathProps.isSmallFraction());
		writer.writeNonDefaultElement("m:wrapIndent", mathProps.getWrapIndent(), 1440);
		writer.writeOnOffElement("m:wrapRight", mathProps.isWrapRight());
		writer.endElement();
	}

	private static void writeDocumentProtection(StylePaneSettings advanced, XmlWriter writer) {

		// An edit mode of -1 writes no w:documentProtection element at all.
		if (advanced.getEditMode() == -1) {
			return;
		}

		writer.startElement("w:documentProtection");
		writer.writeAttribute("w:edit", FormatValueMaps.formatTrackedChanges(advanced.getEditMode()));
		writer.addBooleanAttribute("w:formatting", advanced.isFormattingRestricted());
		writer.addBooleanAttribute("w:enforcement", advanced.isEnforced());
		advanced.prepareHash();
		writeHashProtection(advanced.getHashSettings(), writer);
		writer.endElement();
	}

	static void writeSettings(PartContext context) throws Exception {

		DocumentBase document = context.getFormat();
		DocumentSettings docProps = document.getFillSettings();
		ViewOptions2 viewSettings = docProps.viewOptions;
		XmlWriter writer = context.openNewPart("settings.xml",
				"application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings");

		// SchemaWriter and emitBlock below receive only the context, so this writer must be pushed
		// before them. It is popped only after endDocument.
		context.pushWriter(writer);

		// The order of the writes below is the child order of w:settings in the output, and the
		// settings schema constrains that order. A new element belongs at its place in the
		// sequence, not at the end.
		writer.startDocument("w:settings");
		writer.addAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
		writer.addAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		writer.addAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
		writer.addAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
		writer.addAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
		writer.addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		writer.addAttribute("xmlns:sl", "http://schemas.openxmlformats.org/schemaLibrary/2006/main");

		writer.writeValueElement("w:view", FormatValueMaps.formatViewMode(viewSettings.getViewType()));
		writeWriteProtection(docProps.writeProtection, writer);
		writeZoom(viewSettings, writer);
		writer.writeOnOffElement("w:removePersonalInformation", docProps.removePersonalInformation);
		// The field and the element have opposite sense here. The same holds for
		// doNotUseMarginsForDrawingGridOrigin, noPunctuationKerning and doNotValidateAgainstSchema
		// below.
		writer.writeOnOffElement("w:embedSystemFonts", !docProps.doNotEmbedSystemFonts);
		writer.writeOnOffElement("w:doNotDisplayPageBoundaries", viewSettings.isDoNotDisplayPageBoundaries());
		writer.writeOnOffElement("w:displayBackgroundShape", viewSettings.isDisplayBackgroundShape());
		writer.writeOnOffElement("w:printFormsData", docProps.printFormsData);
		writer.writeOnOffElement("w:embedTrueTypeFonts", docProps.embedTrueTypeFonts);
		writer.writeOnOffElement("w:saveSubsetFonts", docProps.saveSubsetFonts);
		writer.writeOnOffElement("w:saveFormsData", docProps.saveFormsData);
		writer.writeOnOffElement("w:mirrorMargins", docProps.mirrorMargins);
		writer.writeOnOffElement("w:alignBordersAndEdges", docProps.alignBordersAndEdges);
		writer.writeOnOffElement("w:bordersDoNotSurroundHeader", docProps.bordersDoNotSurroundHeader);
		writer.writeOnOffElement("w:bordersDoNotSurroundFooter", docProps.bordersDoNotSurroundFooter);
		writer.writeOnOffElement("w:gutterAtTop", docProps.gutterAtTop);
		writeProofState(docProps, writer);

		new SchemaWriter().write(docProps.schemaInfo, context);
		writer.writeOnOffElement("w:formsDesign", viewSettings.isFormsDesign());
		writeRelationship(writer, "w:attachedTemplate", docProps.attachedTemplate,
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/attachedTemplate");
		writer.writeValueElement("w:documentType", FormatValueMaps.formatMailType(docProps.documentType));
		writer.writeOnOffElement("w:styleLockQFSet", docProps.styleLockQFSet);
		writer.writeOnOffElement("w:styleLockTheme", docProps.styleLockTheme);

		// A value of 20516 is left out. Any other value is written through formatIntPadded4. The
		// style option attributes are added only when the default style id is nonzero.
		if (docProps.stylePaneFormatFilter != 20516) {

			writer.startElement("w:stylePaneFormatFilter");
			writer.addAttribute("w:val", ValueFormats.formatIntPadded4(docProps.stylePaneFormatFilter));

			if (context.getDefaultStyleId() != 0) {
				writeStyleOptions(writer, docProps.stylePaneFilterOptions);
			}
			writer.endElement();
		}

		// Sort method 2 is left out. With default style id 0, the value goes through
		// convertLayoutIndex and is then padded. Otherwise it is formatted with
		// formatStyleProperty.
		if (docProps.stylePaneSortMethod != 2) {

			writer.writeValueElement("w:stylePaneSortMethod", context.getDefaultStyleId() == 0
					? ValueFormats.formatIntPadded4(TableStyleMaps.convertLayoutIndex(docProps.stylePaneSortMethod))
					: FormatValueMaps.formatStyleProperty(docProps.stylePaneSortMethod));
		}

		writer.writeOnOffElement("w:trackRevisions", docProps.trackRevisions);
		writer.writeOnOffElement("w:doNotTrackMoves", docProps.doNotTrackMoves);
		writeDocumentProtection(docProps.documentProtection, writer);
		writer.writeIntElement("w:defaultTabStop", docProps.defaultTabStop);
		writer.writeOnOffElement("w:autoHyphenation", docProps.autoHyphenation);
		writer.writeNumberElement("w:consecutiveHyphenLimit", docProps.consecutiveHyphenLimit);
		// Hyphenation zone is omitted at 360, grid spacing at 180, and the grid-every counts at 1.
		writer.writeNonDefaultElement("w:hyphenationZone", docProps.hyphenationZone, 360);
		writer.writeOnOffElement("w:doNotHyphenateCaps", docProps.doNotHyphenateCaps);
		writer.writeOnOffElement("w:evenAndOddHeaders", docProps.evenAndOddHeaders);
		writer.writeNonDefaultElement("w:drawingGridHorizontalSpacing", docProps.drawingGridHorizontalSpacing, 180);
		writer.writeNonDefaultElement("w:drawingGridVerticalSpacing", docProps.drawingGridVerticalSpacing, 180);
		writer.writeNonDefaultElement("w:displayHorizontalDrawingGridEvery",
				docProps.displayHorizontalDrawingGridEvery, 1);
		writer.writeNonDefaultElement("w:displayVerticalDrawingGridEvery", docProps.displayVerticalDrawingGridEvery,
				1);
		writer.writeOnOffElement("w:doNotUseMarginsForDrawingGridOrigin", !docProps.useMarginsForDrawingGridOrigin);

		// Origins are written only when margins are not used as the grid origin. Even then, each
		// is omitted when it equals 1800 or 1440 respectively.
		if (!docProps.useMarginsForDrawingGridOrigin) {
			writer.writeNonDefaultElement("w:drawingGridHorizontalOrigin", docProps.drawingGridHorizontalOrigin, 1800);
			writer.writeNonDefaultElement("w:drawingGridVerticalOrigin", docProps.drawingGridVerticalOrigin, 1440);
		}

		writer.writeOnOffElement("w:doNotShadeFormData", docProps.doNotShadeFormData);
		writer.writeOnOffElement("w:noPunctuationKerning", !docProps.punctuationKerning);
		writer.writeValueElement("w:characterSpacingControl",
				FormatValueMaps.formatPunctuation(docProps.characterSpacingControl));
		writer.writeOnOffElement("w:printTwoOnOne", docProps.printTwoOnOne);
		writer.writeOnOffElement("w:strictFirstAndLastChars", docProps.strictFirstAndLastChars);
		writer.writeOnOffElement("w:noLineBreaksAfter", docProps.noLineBreaksAfter);
		writer.writeOnOffElement("w:noLineBreaksBefore", docProps.noLineBreaksBefore);
		context.emitBlock(docProps.settingsBlock, true);
		writer.writeOnOffElement("w:doNotEmbedSmartTags", docProps.doNotEmbedSmartTags);
		writer.writeOnOffElement("w:showEnvelope", docProps.showEnvelope);
		writer.writeOnOffElement("w:doNotValidateAgainstSchema", !docProps.validateAgainstSchema);
		writer.writeOnOffElement("w:saveInvalidXml", docProps.saveInvalidXml);
		writer.writeOnOffElement("w:saveXmlDataOnly", docProps.saveXmlDataOnly);
		writer.writeOnOffElement("w:showXMLTags", docProps.showXmlTags);
		writer.writeOnOffElement("w:ignoreMixedContent", docProps.ignoreMixedContent);
		writer.writeOnOffElement("w:useXSLTWhenSaving", docProps.useXsltWhenSaving);
		writeRelationship(writer, "w:saveThroughXslt", docProps.saveThroughXslt, "XXX TODO 0 JD XXX");
		writer.writeOnOffElement("w:alwaysMergeEmptyNamespace", docProps.alwaysMergeEmptyNamespace);
		writer.writeOnOffElement("w:alwaysShowPlaceholderText", docProps.alwaysShowPlaceholderText);
		writer.writeOnOffElement("w:autoFormatOverride", docProps.documentProtection.isAutoFormatOverride());
		writer.writeOnOffElement("w:bookFoldPrinting", docProps.bookFoldPrinting);
		writer.writeOnOffElement("w:bookFoldRevPrinting", docProps.bookFoldRevPrinting);

		// The sheet count is written only when one of the book-fold modes is on.
		if (docProps.bookFoldPrinting || docProps.bookFoldRevPrinting) {
			writer.writeIntElement("w:bookFoldPrintingSheets", docProps.bookFoldPrintingSheets);
		}

		writer.writeOnOffElement("w:doNotDemarcateInvalidXml", docProps.doNotDemarcateInvalidXml);
		writer.writeOnOffElement("w:linkStyles", docProps.linkStyles);
		writer.writeOnOffElement("w:printFractionalCharacterWidth", docProps.printFractionalCharacterWidth);
		writer.writeOnOffElement("w:printPostScriptOverText", docProps.printPostScriptOverText);

		// w:mathPr appears only when the math properties are marked as specified.
		if (docProps.mathProperties.isSpecified()) {
			writeMathPr(docProps.mathProperties, writer);
		}

		writeCompat(docProps.compatOptions, writer, context.getDefaultStyleId());

		writeDocVars(document.getVariables(), writer);

		// This is written only with default style id 0, the opposite of the compatSetting and
		// style option cases.
		if (context.getDefaultStyleId() == 0) {
			writer.writeOnOffElement("w:uiCompat97To2003", docProps.compatOptions.isUiCompat97To2003());
		}

		// w:revisionView is written only when at least one of its flags is false. When all five
		// are true, the element is omitted.
		if (hasRevisionView(docProps)) {

			writer.startElement("w:revisionView");
			writer.writeBooleanAttribute("w:comments", docProps.revisionViewComments);
			writer.writeBooleanAttribute("w:formatting", docProps.revisionViewFormatting);
			writer.writeBooleanAttribute("w:inkAnnotations", docProps.revisionViewInkAnnotations);
			writer.writeBooleanAttribute("w:insDel", docProps.revisionViewInsDel);
			writer.writeBooleanAttribute("w:markup", docProps.revisionViewMarkup);
			writer.endElement();
		}

		// One w:attachedSchema is written per value in the state's schema map, in that map's
		// iteration order.
		for (String str : context.getState().schemas.values()) {
			writer.writeValueElement("w:attachedSchema", str);
		}

		writeThemeFontLang(docProps.themeFontLanguages, writer);

		writer.endDocument();
		context.popWriter();
	}

	/**
	 * True when any revision view flag is off.
	 */
	private static boolean hasRevisionView(DocumentSettings docProps) {
		return !docProps.revisionViewComments || !docProps.revisionViewFormatting
				|| !docProps.revisionViewInkAnnotations || !docProps.revisionViewInsDel
				|| !docProps.revisionViewMarkup;
	}
}
