/*
 * Writes a document's settings as one w:docPr element through the output's ElementWriter.
 * writeSettings is the entry point: it takes the Document2 from the output, reads its fill
 * settings and render options, and writes each child in a fixed sequence. It calls private helpers
 * for compat flags, proof state, zoom, document variables and protection, and hands mail merge and
 * note properties to MailMergeWriter and emitBlock. The order of the calls is the order of the
 * elements in the output, so a new setting goes where its element belongs. Several values are
 * written only when they differ from a fixed value.
 */
package app.rtf;

import java.util.Map;
import pdf.StringUtil;
import pdf.ValueFormats;

class WordMlSettingsWriter {
   /**
    * The spelling and grammar flags are each mapped through flagToViewKeyword and passed as
    * alternating attribute names and values; writeElementIfNotEmpty writes the element.
    */
   private static void writeProofState(DocumentSettings settings, ElementWriter writer) {
      writer.writeElementIfNotEmpty(
         "w:proofState",
         new Object[]{"w:spelling", DocumentSettingMaps.flagToViewKeyword(settings.spelling), "w:grammar", DocumentSettingMaps.flagToViewKeyword(settings.grammar)}
      );
   }

   /**
    * An empty map writes no w:docVars wrapper. Each entry becomes one w:docVar, in the map's
    * iteration order, with its name and value taken from toString, so a null key or value throws
    * NullPointerException.
    */
   private static void writeDocVars(PropertyMap variables, ElementWriter writer) {
      if (variables.size() > 0) {
         writer.startElement("w:docVars");

         for (Map.Entry entry : variables) {
            writer.writeElementIfNotEmpty("w:docVar", new Object[]{"w:name", entry.getKey().toString(), "w:val", entry.getValue().toString()});
         }

         writer.endElement();
      }
   }

   /**
    * w:zoom is always opened. Its val attribute is added only for a nonzero start offset,
    * formatted by formatZoom, and percent comes from getPageZoom.
    */
   private static void writeZoom(ViewOptions2 zoom, ElementWriter writer) {
      writer.startElement("w:zoom");
      if (zoom.getStartOffset() != 0) {
         writer.writeNonEmptyString("w:val", DocumentSettingMaps.formatZoom(zoom.getStartOffset()));
      }

      writer.writeIntElement("w:percent", zoom.getPageZoom());
      writer.endElement();
   }

   /**
    * Flags are written in a fixed order inside w:compat, and wpSpaceWidth is the only integer
    * among them. A few getters are negated before writing, so for those elements the output is the
    * opposite of the stored flag.
    */
   private static void writeCompat(CompatSettings compat, ElementWriter writer) {
      writer.startElement("w:compat");
      writer.writeTrueElement("w:origWordTableRules", compat.isOrigWordTableRules());
      writer.writeTrueElement("w:wpJustification", compat.isWpJustification());
      writer.writeTrueElement("w:noTabHangInd", compat.isNoTabHangInd());
      writer.writeTrueElement("w:noLeading", compat.isNoLeading());
      writer.writeTrueElement("w:spaceForUL", compat.isSpaceForUL());
      writer.writeTrueElement("w:noColumnBalance", compat.isNoColumnBalance());
      writer.writeTrueElement("w:balanceSingleByteDoubleByteWidth", compat.isBalanceSingleByteDoubleByteWidth());
      writer.writeTrueElement("w:transparentMetafiles", compat.isTransparentMetafiles());
      writer.writeTrueElement("w:noExtraLineSpacing", compat.isNoExtraLineSpacing());
      writer.writeTrueElement("w:doNotLeaveBackslashAlone", compat.isDoNotLeaveBackslashAlone());
      writer.writeTrueElement("w:ulTrailSpace", compat.isUlTrailSpace());
      writer.writeTrueElement("w:doNotExpandShiftReturn", compat.isDoNotExpandShiftReturn());
      writer.writeTrueElement("w:spacingInWholePoints", compat.isSpacingInWholePoints());
      writer.writeTrueElement("w:lineWrapLikeWord6", compat.isLineWrapLikeWord6());
      writer.writeTrueElement("w:printBodyTextBeforeHeader", compat.isPrintBodyTextBeforeHeader());
      writer.writeTrueElement("w:printColBlack", compat.isPrintColBlack());
      writer.writeIntValue("w:wpSpaceWidth", compat.getWpSpaceWidth());
      writer.writeTrueElement("w:showBreaksInFrames", compat.isShowBreaksInFrames());
      writer.writeTrueElement("w:subFontBySize", compat.isSubFontBySize());
      writer.writeTrueElement("w:suppressBottomSpacing", compat.isSuppressBottomSpacing());
      writer.writeTrueElement("w:suppressTopSpacing", compat.isSuppressTopSpacing());
      writer.writeTrueElement("w:suppressTopSpacingMac5", compat.isSuppressTopSpacingMac5());
      writer.writeTrueElement("w:suppressTopSpacingWP", compat.isSuppressTopSpacingWP());
      writer.writeTrueElement("w:suppressSpBfAfterPgBrk", compat.isSuppressSpBfAfterPgBrk());
      writer.writeTrueElement("w:swapBordersFacingPages", compat.isSwapBordersFacingPages());
      writer.writeTrueElement("w:convMailMergeEsc", compat.isConvMailMergeEsc());
      writer.writeTrueElement("w:truncateFontHeight", compat.isTruncateFontHeight());
      writer.writeTrueElement("w:mwSmallCaps", compat.isMwSmallCaps());
      writer.writeTrueElement("w:usePrinterMetrics", compat.isUsePrinterMetrics());
      writer.writeTrueElement("w:ww6BorderRules", compat.isWw6BorderRules());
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
      writer.writeTrueElement("w:useWord97LineBreakingRules", compat.isUseWord97LineBreakingRules());
      // Negated, as are snapToGridInCell, wrapTextWithPunct, useAsianBreakRules and
      // dontGrowAutofit below.
      writer.writeTrueElement("w:breakWrappedTables", !compat.isBreakWrappedTables());
      writer.writeTrueElement("w:snapToGridInCell", !compat.isSnapToGridInCell());
      writer.writeTrueElement("w:dontAllowFieldEndSelect", compat.isDontAllowFieldEndSelect());
      writer.writeTrueElement("w:applyBreakingRules", compat.isApplyBreakingRules());
      writer.writeTrueElement("w:wrapTextWithPunct", !compat.isWrapTextWithPunct());
      writer.writeTrueElement("w:useAsianBreakRules", !compat.isUseAsianBreakRules());
      writer.writeTrueElement("w:useWord2002TableStyleRules", compat.isUseWord2002TableStyleRules());
      writer.writeTrueElement("w:dontGrowAutofit", !compat.isDontGrowAutofit());
      writer.endElement();
   }

   /**
    * The cast throws ClassCastException when the output's format is not a Document2. Exceptions
    * from the output and mail-merge writers propagate to the caller.
    */
   static void writeSettings(WordMlWriter output) throws Exception {
      Document2 document = (Document2)output.getFormat();
      DocumentSettings settings = document.getFillSettings();
      ElementWriter writer = output.getWriter();
      writer.startElement("w:docPr");
      // The view keyword comes from the render options' getIndentWidth value, passed through
      // formatViewMode.
      writer.writeStringElement("w:view", DocumentSettingMaps.formatViewMode(document.getRenderOptions().getIndentWidth()));
      // The view options hold what DocumentSettingsReader reads for w:view, w:zoom,
      // w:dontDisplayPageBoundaries, w:displayBackgroundShape and w:formsDesign. The compat flags
      // are nested here, before the personal-information flag.
      writeCompat(settings.compatSettings, writer);
      writer.writeTrueElement("w:removePersonalInformation", settings.removePersonalInformation);
      // This flag, the background-shape flag and forms-design come from the render options'
      // isShowGrid, isWrapText and isAutoSave, not from the settings.
      writer.writeTrueElement("w:dontDisplayPageBoundaries", document.getRenderOptions().isShowGrid());
      writer.writeTrueElement("w:displayBackgroundShape", document.getRenderOptions().isWrapText());
      writer.writeTrueElement("w:printFormsData", settings.printFormsData);
      writer.writeTrueElement("w:embedTrueTypeFonts", settings.embedTrueTypeFonts);
      writer.writeTrueElement("w:saveSubsetFonts", settings.saveSubsetFonts);
      writer.writeTrueElement("w:saveFormsData", settings.saveFormsData);
      writer.writeTrueElement("w:mirrorMargins", settings.mirrorMargins);
      writer.writeTrueElement("w:alignBordersAndEdges", settings.alignBordersAndEdges);
      writer.writeTrueElement("w:bordersDontSurroundHeader", settings.bordersDoNotSurroundHeader);
      writer.writeTrueElement("w:bordersDontSurroundFooter", settings.bordersDoNotSurroundFooter);
      writer.writeTrueElement("w:gutterAtTop", settings.gutterAtTop);
      writeProofState(settings, writer);
      writer.writeTrueElement("w:formsDesign", document.getRenderOptions().isAutoSave());
      writer.writeStringValueElement("w:attachedTemplate", settings.attachedTemplate);
      writer.writeStringElement("w:documentType", DocumentSettingMaps.formatDocumentType(settings.documentType));
      int formatFilter = settings.formattingFilter;
      // A filter equal to 20516 writes no element. Any other value is written through
      // formatHex4.
      if (formatFilter != 20516) {
         writer.writeStringElement("w:stylePaneFormatFilter", ValueFormats.formatHex4(formatFilter));
      }

      // A new MailMergeWriter writes the mail-merge source at this point in the sequence, using
      // the same output.
      new MailMergeWriter().writeSource(settings.mailMerge, output);
      writer.writeTrueElement("w:trackRevisions", settings.trackRevisions);
      writeZoom(document.getRenderOptions(), writer);
      writer.writeIntValue("w:defaultTabStop", settings.defaultTabStop);
      writer.writeTrueElement("w:autoHyphenation", settings.autoHyphenation);
      writer.writePositiveInt("w:consecutiveHyphenLimit", settings.consecutiveHyphenLimit);
      // The hyphenation zone and the drawing-grid spacings and counts are each passed with a
      // reference value: 360, 180 and 1.
      writer.writeIntAttributeIfChanged("w:hyphenationZone", settings.hyphenationZone, 360);
      writer.writeTrueElement("w:doNotHyphenateCaps", settings.doNotHyphenateCaps);
      writer.writeTrueElement("w:evenAndOddHeaders", settings.evenAndOddHeaders);
      writer.writeIntAttributeIfChanged("w:drawingGridHorizontalSpacing", settings.drawingGridHorizontalSpacing, 180);
      writer.writeIntAttributeIfChanged("w:drawingGridVerticalSpacing", settings.drawingGridVerticalSpacing, 180);
      writer.writeIntAttributeIfChanged("w:displayHorizontalDrawingGridEvery", settings.displayHorizontalDrawingGridEvery, 1);
      writer.writeIntAttributeIfChanged("w:displayVerticalDrawingGridEvery", settings.displayVerticalDrawingGridEvery, 1);
      // The flag is written as is. The two origin values follow only when margins are not used
      // as the grid origin, so with margins in use no origin is emitted at all.
      writer.writeTrueElement("w:useMarginsForDrawingGridOrigin", settings.useMarginsForDrawingGridOrigin);
      if (!settings.useMarginsForDrawingGridOrigin) {
         writer.writeIntAttributeIfChanged("w:drawingGridHorizontalOrigin", settings.drawingGridHorizontalOrigin, 1800);
         writer.writeIntAttributeIfChanged("w:drawingGridVerticalOrigin", settings.drawingGridVerticalOrigin, 1440);
      }

      writer.writeTrueElement("w:doNotShadeFormData", settings.doNotShadeFormData);
      writer.writeTrueElement("w:punctuationKerning", settings.punctuationKerning);
      writer.writeStringElement("w:characterSpacingControl", DocumentSettingMaps.formatPunctuation(settings.characterSpacingControl));
      writer.writeTrueElement("w:printTwoOnOne", settings.printTwoOnOne);
      writer.writeTrueElement("w:strictFirstAndLastChars", settings.strictFirstAndLastChars);
      writer.writeStringElement("w:noLineBreaksAfter", settings.noLineBreaksAfter);
      writer.writeStringElement("w:noLineBreaksBefore", settings.noLineBreaksBefore);
      // The output itself emits the note properties as a block, between the line-break characters
      // and the font-embedding flag.
      output.emitBlock(settings.notePr, true);
      writer.writeTrueElement("w:doNotEmbedSystemFonts", settings.doNotEmbedSystemFonts);
      writer.writeTrueElement("w:showEnvelope", settings.showEnvelope);
      writer.writeBooleanValue("w:validateAgainstSchema", settings.validateAgainstSchema);
      writer.writeTrueElement("w:saveInvalidXML", settings.saveInvalidXml);
      writer.writeTrueElement("w:ignoreMixedContent", settings.ignoreMixedContent);
      writer.writeTrueElement("w:useXSLTWhenSaving", settings.useXsltWhenSaving);
      // w:saveThroughXSLT is written only when the xslt path has text, with the path as its w:xslt
      // attribute. useXSLTWhenSaving above is written independently of it.
      if (StringUtil.hasText(settings.xslt)) {
         writer.startElement("w:saveThroughXSLT");
         writer.writeAttribute("w:xslt", settings.xslt);
         writer.endElement();
      }

      writer.writeTrueElement("w:optimizeForBrowser", settings.optimizeForBrowser);
      writer.writeTrueElement("w:relyOnVML", settings.relyOnVml);
      writer.writeTrueElement("w:allowPNG", settings.allowPng);
      writer.writeTrueElement("w:doNotRelyOnCSS", settings.doNotRelyOnCss);
      writer.writeTrueElement("w:doNotSaveWebPagesAsSingleFile", settings.doNotSaveWebPagesAsSingleFile);
      writer.writeTrueElement("w:doNotOrganizeInFolder", settings.doNotOrganizeInFolder);
      writer.writeTrueElement("w:doNotUseLongFileNames", settings.doNotUseLongFileNames);
      int pixelsPerInch = settings.pixelsPerInch;
      // 96 pixels per inch and screen-size code 3 are left out; other values are written, the
      // screen size as a name from screenSizeName.
      if (pixelsPerInch != 96) {
         writer.writeIntValue("w:pixelsPerInch", pixelsPerInch);
      }

      int targetScreenSize = settings.targetScreenSize;
      if (targetScreenSize != 3) {
         writer.writeStringElement("w:targetScreenSz", TableStyleMaps.screenSizeName(targetScreenSize));
      }

      writer.writeTrueElement("w:alwaysMergeEmptyNamespace", settings.alwaysMergeEmptyNamespace);
      writer.writeTrueElement("w:alwaysShowPlaceholderText", settings.alwaysShowPlaceholderText);
      // Read from the protection settings, not from a field of the settings themselves.
      writer.writeTrueElement("w:autoFormatOverride", settings.protection.isAutoFormatOverride());
      writer.writeTrueElement("w:bookFoldPrinting", settings.bookFoldPrinting);
      writer.writeTrueElement("w:bookFoldRevPrinting", settings.bookFoldRevPrinting);
      // The sheet count follows only when either book-fold flag is set, so a count stored without
      // them is dropped.
      if (settings.bookFoldPrinting || settings.bookFoldRevPrinting) {
         writer.writeIntValue("w:bookFoldPrintingSheets", settings.bookFoldPrintingSheets);
      }

      writer.writeTrueElement("w:doNotUnderlineInvalidXML", settings.doNotUnderlineInvalidXml);
      writer.writeTrueElement("w:linkStyles", settings.linkStyles);
      writer.writeTrueElement("w:printFractionalCharacterWidth", settings.printFractionalCharacterWidth);
      writer.writeTrueElement("w:printPostScriptOverText", settings.printPostScriptOverText);
      // Document variables and protection come last, just before w:docPr is closed.
      writeDocVars(settings.documentVariables, writer);
      writeDocumentProtection(settings.protection, writer);
      writer.endElement();
   }

   /**
    * An edit mode of -1 writes nothing. Otherwise the mode becomes the w:edit keyword, and the two
    * flags become attributes. The unprotect password is formatted by formatHex and passed to
    * writeNonEmptyString.
    */
   private static void writeDocumentProtection(StylePaneSettings protection, ElementWriter writer) {
      if (protection.getEditMode() != -1) {
         writer.startElement("w:documentProtection");
         writer.writeNonEmptyString("w:edit", DocumentSettingMaps.formatProtection(protection.getEditMode()));
         writer.writeTrueAttribute("w:formatting", protection.isFormattingRestricted());
         writer.writeTrueAttribute("w:enforcement", protection.isEnforced());
         writer.writeNonEmptyString("w:unprotectPassword", FormatUtils.formatHex(protection.getUnprotectPassword()));
         writer.endElement();
      }
   }
}
