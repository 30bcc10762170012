/*
 * Reads the document settings part of a package into the DocumentSettings of the document context
 * and into its view, compatibility, protection, math, note and revision-view objects.
 * readSettingsPart opens the related settings part and seeds two defaults. It then walks each
 * child of settings, turns the child's local name into a position in settingNames, and switches on
 * that position. Simple elements are read from their val attribute on the spot. Container elements
 * go to helpers that loop over the current element's attributes with hasMoreAttributes or over its
 * children with findElement, skipping anything unrecognised. Every helper advances the same reader
 * in place, and the part is released with popReader after the loop.
 */
package app.rtf;

import docs.word.format.LangCodes;
import pdf.EnumEncoder;
import pdf.StringIndexMap;
import pdf.StringUtil;

/**
 * Holds no per-call state: all members are static, so every result lands in the objects passed in.
 */
class SettingsReader {
   /**
    * Every element and attribute local name this reader recognises. Each switch below uses a
    * name's position in this array as its case label, so entries may only be appended; inserting
    * or reordering them would shift every later index and point cases at the wrong names. Some
    * names serve several contexts: val (106) is read under zoom, docVar, compatSetting and
    * themeFontLang; formatting (112) under documentProtection and revisionView; and name (191)
    * under docVar and compatSetting.
    */
   private static final StringIndexMap settingNames =
         new StringIndexMap(
               new String[]{"writeProtection", "alwaysMergeEmptyNamespace", "alwaysShowPlaceholderText",
                     "autoFormatOverride", "bookFoldPrinting", "bookFoldRevPrinting",
                     "bookFoldPrintingSheets", "embedSystemFonts", "printFractionalCharacterWidth",
                     "printPostScriptOverText", "removePersonalInformation", "showEnvelope",
                     "doNotValidateAgainstSchema", "saveInvalidXml", "saveXmlDataOnly", "showXMLTags",
                     "ignoreMixedContent", "useXSLTWhenSaving", "saveThroughXslt", "view", "zoom",
                     "doNotDisplayPageBoundaries", "displayBackgroundShape", "printFormsData",
                     "embedTrueTypeFonts", "saveSubsetFonts", "saveFormsData", "mirrorMargins",
                     "alignBordersAndEdges", "bordersDoNotSurroundHeader", "bordersDoNotSurroundFooter",
                     "doNotDemarcateInvalidXml", "doNotEmbedSmartTags", "gutterAtTop", "proofState",
                     "formsDesign", "attachedTemplate", "linkStyles", "documentType", "mailMerge",
                     "mathPr", "styleLockQFSet", "styleLockTheme", "stylePaneFormatFilter",
                     "stylePaneSortMethod", "trackRevisions", "doNotTrackMoves", "documentProtection",
                     "defaultTabStop", "autoHyphenation", "consecutiveHyphenLimit", "hyphenationZone",
                     "doNotHyphenateCaps", "evenAndOddHeaders", "drawingGridHorizontalSpacing",
                     "drawingGridVerticalSpacing", "displayHorizontalDrawingGridEvery",
                     "displayVerticalDrawingGridEvery", "doNotUseMarginsForDrawingGridOrigin",
                     "drawingGridHorizontalOrigin", "drawingGridVerticalOrigin", "doNotShadeFormData",
                     "noPunctuationKerning", "characterSpacingControl", "printTwoOnOne",
                     "strictFirstAndLastChars", "noLineBreaksAfter", "noLineBreaksBefore", "footnotePr",
                     "endnotePr", "compat", "docVars", "uiCompat97To2003", "revisionView", "themeFontLang",
                     "allStyles", "alternateStyleNames", "clearFormatting", "customStyles",
                     "directFormattingOnNumbering", "directFormattingOnParagraphs", "directFormattingOnRuns",
                     "directFormattingOnTables", "headingStyles", "latentStyles", "numberingStyles",
                     "stylesInUse", "tableStyles", "top3HeadingStyles", "visibleStyles", "brkBin",
                     "brkBinSub", "defJc", "dispDef", "interSp", "intLim", "intraSp", "lMargin", "mathFont",
                     "naryLim", "postSp", "preSp", "rMargin", "smallFrac", "wrapIndent", "wrapRight", "val",
                     "percent", "spelling", "grammar", "recommended", "edit", "formatting", "enforcement",
                     "cryptProviderType", "cryptAlgorithmClass", "cryptAlgorithmType", "cryptAlgorithmSid",
                     "algorithmName", "cryptSpinCount", "spinCount", "hash", "hashValue", "salt",
                     "saltValue", "adjustLineHeightInTable", "alignTablesRowByRow",
                     "allowSpaceOfSameStyleInTable", "applyBreakingRules", "autofitToFirstFixedWidthCell",
                     "autoSpaceLikeWord95", "balanceSingleByteDoubleByteWidth", "cachedColBalance",
                     "convMailMergeEsc", "displayHangulFixedWidth", "doNotAutofitConstrainedTables",
                     "doNotBreakConstrainedForcedTable", "doNotBreakWrappedTables", "doNotExpandShiftReturn",
                     "doNotLeaveBackslashAlone", "doNotSnapToGridInCell", "doNotSuppressIndentation",
                     "doNotSuppressParagraphBorders", "doNotUseEastAsianBreakRules",
                     "doNotUseHTMLParagraphAutoSpacing", "doNotUseIndentAsNumberingTabStop",
                     "doNotVertAlignCellWithSp", "doNotVertAlignInTxbx", "doNotWrapTextWithPunct",
                     "footnoteLayoutLikeWW8", "forgetLastTabAlignment", "growAutofit",
                     "layoutRawTableWidth", "layoutTableRowsApart", "lineWrapLikeWord6", "mwSmallCaps",
                     "noColumnBalance", "noExtraLineSpacing", "noLeading", "noSpaceRaiseLower", "noTabHangInd",
                     "printBodyTextBeforeHeader", "printColBlack", "selectFldWithFirstOrLastChar",
                     "shapeLayoutLikeWW8", "showBreaksInFrames", "spaceForUL", "spacingInWholePoints",
                     "splitPgBreakAndParaMark", "subFontBySize", "suppressBottomSpacing",
                     "suppressSpacingAtTopOfPage", "suppressSpBfAfterPgBrk", "suppressTopSpacing",
                     "suppressTopSpacingWP", "swapBordersFacingPages", "truncateFontHeightsLikeWP6",
                     "ulTrailSpace", "underlineTabInNumList", "useAltKinsokuLineBreakRules",
                     "useAnsiKerningPairs", "useFELayout", "useNormalStyleForList", "usePrinterMetrics",
                     "useSingleBorderforContiguousCells", "useWord2002TableStyleRules",
                     "useWord97LineBreakRules", "wpJustification", "wpSpaceWidth", "wrapTrailSpaces",
                     "compatSetting", "name", "uri", "comments", "inkAnnotations", "insDel", "markup",
                     "pos", "numFmt", "numStart", "numRestart", "footnote", "endnote", "bidi", "eastAsia"});

   // Handles only the current attribute; callers iterate over the attributes.
   private static void readShadingAttributes(RtfReader reader,
         KeyDerivation keyDerivation) {
      // Assigned, and written back at the end, only when the attribute is cryptAlgorithmSid (117)
      // or algorithmName (118). Every other case returns before the assignment below, so a spin
      // count, hash or salt attribute never disturbs an algorithm id set earlier.
      int algorithmId;
      switch (settingNames.indexOf(reader.getLocalName())) {
         case 117: {
            // cryptAlgorithmSid gives the id as a number, whereas algorithmName is text that
            // KeyDerivation.getAlgorithmId maps to an id; if both appear, whichever is read later
            // wins.
            algorithmId = reader.getIntValue();
            break;
         }
         case 118: {
            algorithmId = KeyDerivation.getAlgorithmId(reader.getText());
            break;
         }
         // cryptSpinCount and spinCount both land in iterationCount, just as the hash and salt
         // pairs below share one field each, so the later spelling read overwrites the earlier
         // one.
         case 119:
         case 120: {
            keyDerivation.iterationCount = reader.getIntValue();
            return;
         }
         case 121:
         case 122: {
            keyDerivation.derivedKey = EnumEncoder.decode(reader.getText());
            return;
         }
         case 123:
         case 124: {
            keyDerivation.salt = EnumEncoder.decode(reader.getText());
            return;
         }
         // Positions outside 117–124, including 114–116 and any unknown name, leave the key
         // settings untouched, which is what lets callers route every attribute they do not handle
         // themselves to this method.
         default: {
            return;
         }
      }
      keyDerivation.algorithmId = algorithmId;
   }

   /**
    * Walks the remaining attributes of the stylePaneFormatFilter element and routes each
    * style-filter name at positions 75–89 (allStyles through visibleStyles) to its own setter on
    * flags. val and any other name match no case and are ignored here, because the caller reads
    * val itself before building flags.
    */
   private static void readProtectionFlags(RtfReader reader, BitFlags flags) {
      while (reader.hasMoreAttributes()) {
         boolean flag;
         // Each matched attribute passes its on/off state straight to one setter, so an attribute
         // that is off is applied as false rather than skipped.
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 75: {
               flag = reader.isOn();
               flags.setFlag1(flag);
               break;
            }
            case 76: {
               flag = reader.isOn();
               flags.setFlag32768(flag);
               break;
            }
            case 77: {
               flag = reader.isOn();
               flags.setFlag4096(flag);
               break;
            }
            case 78: {
               flag = reader.isOn();
               flags.setFlag2(flag);
               break;
            }
            case 79: {
               flag = reader.isOn();
               flags.setFlag1024(flag);
               break;
            }
            case 80: {
               flag = reader.isOn();
               flags.setFlag512(flag);
               break;
            }
            case 81: {
               flag = reader.isOn();
               flags.setFlag256(flag);
               break;
            }
            case 82: {
               flag = reader.isOn();
               flags.setFlag2048(flag);
               break;
            }
            case 83: {
               flag = reader.isOn();
               flags.setFlag32(flag);
               break;
            }
            case 84: {
               flag = reader.isOn();
               flags.setFlag4(flag);
               break;
            }
            case 85: {
               flag = reader.isOn();
               flags.setFlag64(flag);
               break;
            }
            case 86: {
               flag = reader.isOn();
               flags.setFlag8(flag);
               break;
            }
            case 87: {
               flag = reader.isOn();
               flags.setFlag128(flag);
               break;
            }
            case 88: {
               flag = reader.isOn();
               flags.setFlag8192(flag);
               break;
            }
            case 89: {
               flag = reader.isOn();
               flags.setFlag16384(flag);
               break;
            }
         }
      }
   }

   /**
    * Reads proofState attributes. Index 108 ("spelling") fills spelling and 109 ("grammar")
    * fills grammar, both through viewTypeFlag. Other attributes are ignored.
    */
   private static void readDocumentDates(RtfReader reader,
         DocumentSettings settings) {
      // The loop ends when proofState has no attributes left; a missing spelling or grammar
      // attribute leaves the matching field as it was.
      while (reader.hasMoreAttributes()) {
         int index = settingNames.indexOf(reader.getLocalName());
         switch (index) {
            case 108: {
               settings.spelling = FormatValueMaps.viewTypeFlag(reader.getText());
               break;
            }
            case 109: {
               settings.grammar = FormatValueMaps.viewTypeFlag(reader.getText());
               break;
            }
         }
      }
   }

   /**
    * Collects the docVar children of docVars into vars, keyed by each child's name attribute. The
    * outer loop runs while findElement("docVars") reports another child, and each pass handles
    * that one child.
    */
   private static void readDocVars(RtfReader reader, PropertyMap vars) {
      while (reader.findElement("docVars")) {
         // Other children are passed over with skipElement, which moves the reader past their
         // content before the next findElement call.
         if (!"docVar".equals(reader.getLocalName())) {
            reader.skipElement();
            continue;
         }
         // Reset for each docVar so a name or value never carries over from the previous variable.
         String name = null;
         String value = null;
         while (reader.hasMoreAttributes()) {
            int index = settingNames.indexOf(reader.getLocalName());
            switch (index) {
               case 106: {
                  value = reader.getText();
                  break;
               }
               case 191: {
                  name = reader.getText();
                  break;
               }
            }
         }
         // A docVar without a name attribute is dropped. One with a name but no val is still
         // stored, with a null value.
         if (name != null) {
            vars.setProperty(name, value);
         }
      }
   }

   /**
    * Reads zoom attributes. val (106) becomes the start offset through parseZoom, and percent
    * (107) becomes the page zoom through parseIntOrPercent.
    */
   private static void readDefaultStyleFlags(RtfReader reader, ViewOptions2 view) {
      // Only val and percent are used here; any other zoom attribute is passed over, and an absent
      // attribute leaves the view's current value in place.
      while (reader.hasMoreAttributes()) {
         int index = settingNames.indexOf(reader.getLocalName());
         switch (index) {
            case 106: {
               view.setStartOffset(FormatValueMaps.parseZoom(reader.getText()));
               break;
            }
            case 107: {
               view.setPageZoom(reader.parseIntOrPercent(reader.getText()));
               break;
            }
         }
      }
   }

   /**
    * Reads the children of compat. Each boolean element at positions 125–189 sets the option with
    * the same number from its val attribute; compatSetting (190) adds a named entry; anything else
    * is skipped whole. For example, growAutofit sits at position 151, so it calls setOption151
    * with its val.
    */
   private static void readCompatSettings(RtfReader reader, CompatSettings compat) {
      while (reader.findElement("compat")) {
         boolean flag;
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 125: {
               flag = reader.getValBoolean();
               compat.setOption125(flag);
               break;
            }
            case 126: {
               flag = reader.getValBoolean();
               compat.setOption126(flag);
               break;
            }
            case 127: {
               flag = reader.getValBoolean();
               compat.setOption127(flag);
               break;
            }
            case 128: {
               flag = reader.getValBoolean();
               compat.setOption128(flag);
               break;
            }
            case 129: {
               flag = reader.getValBoolean();
               compat.setOption129(flag);
               break;
            }
            case 130: {
               flag = reader.getValBoolean();
               compat.setOption130(flag);
               break;
            }
            case 131: {
               flag = reader.getValBoolean();
               compat.setOption131(flag);
               break;
            }
            case 132: {
               flag = reader.getValBoolean();
               compat.setOption132(flag);
               break;
            }
            case 133: {
               flag = reader.getValBoolean();
               compat.setOption133(flag);
               break;
            }
            case 134: {
               flag = reader.getValBoolean();
               compat.setOption134(flag);
               break;
            }
            case 135: {
               flag = reader.getValBoolean();
               compat.setOption135(flag);
               break;
            }
            case 136: {
               flag = reader.getValBoolean();
               compat.setOption136(flag);
               break;
            }
            case 137: {
               flag = reader.getValBoolean();
               compat.setOption137(flag);
               break;
            }
            case 138: {
               flag = reader.getValBoolean();
               compat.setOption138(flag);
               break;
            }
            case 139: {
               flag = reader.getValBoolean();
               compat.setOption139(flag);
               break;
            }
            case 140: {
               flag = reader.getValBoolean();
               compat.setOption140(flag);
               break;
            }
            case 141: {
               flag = reader.getValBoolean();
               compat.setOption141(flag);
               break;
            }
            case 142: {
               flag = reader.getValBoolean();
               compat.setOption142(flag);
               break;
            }
            case 143: {
               flag = reader.getValBoolean();
               compat.setOption143(flag);
               break;
            }
            case 144: {
               flag = reader.getValBoolean();
               compat.setOption144(flag);
               break;
            }
            case 145: {
               flag = reader.getValBoolean();
               compat.setOption145(flag);
               break;
            }
            case 146: {
               flag = reader.getValBoolean();
               compat.setOption146(flag);
               break;
            }
            case 147: {
               flag = reader.getValBoolean();
               compat.setOption147(flag);
               break;
            }
            case 148: {
               flag = reader.getValBoolean();
               compat.setOption148(flag);
               break;
            }
            case 149: {
               flag = reader.getValBoolean();
               compat.setOption149(flag);
               break;
            }
            case 150: {
               flag = reader.getValBoolean();
               compat.setOption150(flag);
               break;
            }
            case 151: {
               flag = reader.getValBoolean();
               compat.setOption151(flag);
               break;
            }
            case 152: {
               flag = reader.getValBoolean();
               compat.setOption152(flag);
               break;
            }
            case 153: {
               flag = reader.getValBoolean();
               compat.setOption153(flag);
               break;
            }
            case 154: {
               flag = reader.getValBoolean();
               compat.setOption154(flag);
               break;
            }
            case 155: {
               flag = reader.getValBoolean();
               compat.setOption155(flag);
               break;
            }
            case 156: {
               flag = reader.getValBoolean();
               compat.setOption156(flag);
               break;
            }
            case 157: {
               flag = reader.getValBoolean();
               compat.setOption157(flag);
               break;
            }
            case 158: {
               flag = reader.getValBoolean();
               compat.setOption158(flag);
               break;
            }
            case 159: {
               flag = reader.getValBoolean();
               compat.setOption159(flag);
               break;
            }
            case 160: {
               flag = reader.getValBoolean();
               compat.setOption160(flag);
               break;
            }
            case 161: {
               flag = reader.getValBoolean();
               compat.setOption161(flag);
               break;
            }
            case 162: {
               flag = reader.getValBoolean();
               compat.setOption162(flag);
               break;
            }
            case 163: {
               flag = reader.getValBoolean();
               compat.setOption163(flag);
               break;
            }
            case 164: {
               flag = reader.getValBoolean();
               compat.setOption164(flag);
               break;
            }
            case 165: {
               flag = reader.getValBoolean();
               compat.setOption165(flag);
               break;
            }
            case 166: {
               flag = reader.getValBoolean();
               compat.setOption166(flag);
               break;
            }
            case 167: {
               flag = reader.getValBoolean();
               compat.setOption167(flag);
               break;
            }
            case 168: {
               flag = reader.getValBoolean();
               compat.setOption168(flag);
               break;
            }
            case 169: {
               flag = reader.getValBoolean();
               compat.setOption169(flag);
               break;
            }
            case 170: {
               flag = reader.getValBoolean();
               compat.setOption170(flag);
               break;
            }
            case 171: {
               flag = reader.getValBoolean();
               compat.setOption171(flag);
               break;
            }
            case 172: {
               flag = reader.getValBoolean();
               compat.setOption172(flag);
               break;
            }
            case 173: {
               flag = reader.getValBoolean();
               compat.setOption173(flag);
               break;
            }
            case 174: {
               flag = reader.getValBoolean();
               compat.setOption174(flag);
               break;
            }
            case 175: {
               flag = reader.getValBoolean();
               compat.setOption175(flag);
               break;
            }
            case 176: {
               flag = reader.getValBoolean();
               compat.setOption176(flag);
               break;
            }
            case 177: {
               flag = reader.getValBoolean();
               compat.setOption177(flag);
               break;
            }
            case 178: {
               flag = reader.getValBoolean();
               compat.setOption178(flag);
               break;
            }
            case 179: {
               flag = reader.getValBoolean();
               compat.setOption179(flag);
               break;
            }
            case 180: {
               flag = reader.getValBoolean();
               compat.setOption180(flag);
               break;
            }
            case 181: {
               flag = reader.getValBoolean();
               compat.setOption181(flag);
               break;
            }
            case 182: {
               flag = reader.getValBoolean();
               compat.setOption182(flag);
               break;
            }
            case 183: {
               flag = reader.getValBoolean();
               compat.setOption183(flag);
               break;
            }
            case 184: {
               flag = reader.getValBoolean();
               compat.setOption184(flag);
               break;
            }
            case 185: {
               flag = reader.getValBoolean();
               compat.setOption185(flag);
               break;
            }
            case 186: {
               flag = reader.getValBoolean();
               compat.setOption186(flag);
               break;
            }
            case 187: {
               flag = reader.getValBoolean();
               compat.setOption187(flag);
               break;
            }
            case 188: {
               flag = reader.getValBoolean();
               compat.setOption188(flag);
               break;
            }
            case 189: {
               flag = reader.getValBoolean();
               compat.setOption189(flag);
               break;
            }
            // compatSetting keeps its data in name, uri and val attributes, so readCompatEntry
            // iterates them instead of reading a single val.
            case 190: {
               readCompatEntry(compat, reader);
               break;
            }
            // Unknown children go through skipElement so that their content is passed over before
            // the next findElement call.
            default: {
               reader.skipElement();
               break;
            }
         }
      }
   }

   /**
    * Reads the three language attributes of themeFontLang. bidi (203) goes to heightLimit,
    * eastAsia (204) to depthLimit and val (106) to widthLimit, each parsed with
    * LangCodes.parseLocaleId. An attribute that is not present keeps its field's existing value.
    */
   private static void readThemeFonts(RtfReader reader, SizeSettings sizeSettings) {
      while (reader.hasMoreAttributes()) {
         int index = settingNames.indexOf(reader.getLocalName());
         switch (index) {
            case 203: {
               sizeSettings.heightLimit = LangCodes.parseLocaleId(reader.getText(), true);
               break;
            }
            case 204: {
               sizeSettings.depthLimit = LangCodes.parseLocaleId(reader.getText(), true);
               break;
            }
            // val reuses the shared position 106 and is parsed here as a locale id like the other
            // two, not as a number or zoom value.
            case 106: {
               sizeSettings.widthLimit = LangCodes.parseLocaleId(reader.getText(), true);
               break;
            }
         }
      }
   }

   /**
    * Reads the children of mathPr, each carrying its setting in a val attribute. Positions 90–105
    * map to one setter each, using a parser chosen per element: FormatValueMaps or ValueConverter2
    * parsers for brkBin, brkBinSub, defJc, intLim and naryLim; integers for the spacing, margin
    * and indent elements; booleans for dispDef, smallFrac and wrapRight; plain text for mathFont.
    * Any other child is skipped.
    */
   private static void readMathProperties(RtfReader reader, MathProperties math) {
      while (reader.findElement("mathPr")) {
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 90: {
               // The position in settingNames, not the setter's name, ties each element to its
               // field; for example, brkBin at 90 is parsed by FormatValueMaps.parsePlacement and
               // stored through setFirstIndent.
               math.setFirstIndent(FormatValueMaps.parsePlacement(reader.getValAttribute()));
               break;
            }
            case 91: {
               math.setLineRule(FormatValueMaps.parseDash(reader.getValAttribute()));
               break;
            }
            case 92: {
               math.setLineSpacing(ValueConverter2.parseEnumValue(reader.getValAttribute()));
               break;
            }
            case 93: {
               boolean flag = reader.getValBoolean();
               math.setWidowControl(flag);
               break;
            }
            case 94: {
               int value = reader.getValInt();
               math.setLeftBorder(value);
               break;
            }
            case 95: {
               math.setPageAlignment(ValueConverter2.parseEnumName(reader.getValAttribute()));
               break;
            }
            case 96: {
               int value = reader.getValInt();
               math.setRightBorder(value);
               break;
            }
            case 97: {
               int value = reader.getValInt();
               math.setLeftIndent(value);
               break;
            }
            case 98: {
               String text = reader.getValAttribute();
               math.setFontName(text);
               break;
            }
            case 99: {
               math.setTextDirection(ValueConverter2.parseEnumName(reader.getValAttribute()));
               break;
            }
            case 100: {
               int value = reader.getValInt();
               math.setSpaceAfter(value);
               break;
            }
            case 101: {
               int value = reader.getValInt();
               math.setSpaceBefore(value);
               break;
            }
            case 102: {
               int value = reader.getValInt();
               math.setRightIndent(value);
               break;
            }
            case 103: {
               boolean flag = reader.getValBoolean();
               math.setBidi(flag);
               break;
            }
            case 104: {
               int value = reader.getValInt();
               math.setPageWidth(value);
               break;
            }
            case 105: {
               boolean flag = reader.getValBoolean();
               math.setHidden(flag);
               break;
            }
            default: {
               reader.skipElement();
               break;
            }
         }
      }
   }

   /**
    * Reads the documentProtection attributes. edit (111) is mapped to a mode by
    * FormatValueMaps.parseTrackedChanges, formatting (112) and enforcement (113) are on/off flags,
    * and every other attribute is handed to readShadingAttributes.
    */
   private static void readStylePaneSettings(RtfReader reader,
         StylePaneSettings protection) {
      while (reader.hasMoreAttributes()) {
         boolean flag;
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 111: {
               int value = FormatValueMaps.parseTrackedChanges(reader.getText());
               protection.setEditMode(value);
               break;
            }
            case 112: {
               flag = reader.isOn();
               protection.setFormattingRestricted(flag);
               break;
            }
            case 113: {
               flag = reader.isOn();
               protection.setEnforced(flag);
               break;
            }
            // Routing all other names here keeps the crypt, spin count, hash and salt handling for
            // positions 117–124 in one method, shared with writeProtection through
            // readProofSettings.
            default: {
               readShadingAttributes(reader, protection.getHashSettings());
               break;
            }
         }
      }
   }

   /**
    * Reads the children of a footnotePr or endnotePr element into attributes under numeric keys.
    * elementName both selects the key offset and names the element whose end stops the findElement
    * loop. pos, numFmt, numStart and numRestart each set one key; footnote and endnote children
    * fall to the default branch and are skipped, like any other element.
    */
   static void readNotePr(RtfReader reader, String elementName, NodeAttributes attributes) {
      int attrKey;
      // endnote attribute keys lie 100 above the footnote ones
      int offset;
      // For example, numStart inside endnotePr is stored under key 2520 + 100 = 2620, and inside
      // footnotePr under 2520. Any element name other than endnotePr, footnotePr included, gets
      // offset 0.
      if ("endnotePr".equals(elementName)) {
         offset = 100;
      } else {
         offset = 0;
      }
      while (reader.findElement(elementName)) {
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 197: {
               int value = StyleEnumMapper.parseColumnBreak(reader.getValAttribute());
               // The base keys are pos 2500, numRestart 2510, numStart 2520 and numFmt 2530; the
               // offset is added to each base.
               attributes.setAttr(offset + 2500, Integer.valueOf(value));
               break;
            }
            case 198: {
               int value = ValueConverter2.parseNumberFormat(reader.getValAttribute());
               attributes.setAttr(offset + 2530, Integer.valueOf(value));
               break;
            }
            case 199: {
               attrKey = offset + 2520;
               int value = reader.getValInt();
               attributes.setAttr(attrKey, Integer.valueOf(value));
               break;
            }
            case 200: {
               attrKey = offset + 2510;
               int value = StyleEnumMapper.parseRestartMode(reader.getValAttribute());
               attributes.setAttr(attrKey, Integer.valueOf(value));
               break;
            }
            default: {
               reader.skipElement();
               break;
            }
         }
      }
   }

   /**
    * Builds one CompatSettingEntry from a compatSetting element's name, uri and val attributes and
    * adds it to the compat entries. Each field starts as an empty string, so a missing attribute
    * yields an empty field rather than null, and an entry is added even when no attribute matched.
    * Repeated compatSetting elements each add their own entry.
    */
   private static void readCompatEntry(CompatSettings compat, RtfReader reader) {
      String name = "";
      String uri = "";
      String value = "";
      while (reader.hasMoreAttributes()) {
         int index = settingNames.indexOf(reader.getLocalName());
         switch (index) {
            case 106: {
               value = reader.getText();
               break;
            }
            case 191: {
               name = reader.getText();
               break;
            }
            case 192: {
               uri = reader.getText();
               break;
            }
         }
      }
      compat.getEntries().add(new CompatSettingEntry(name, uri, value));
   }
   
   /**
    * Entry point that reads the part reached through the settings relationship type into the fill
    * settings of the document context. When no such part exists, it returns at once: the defaults
    * below are not applied and popReader is not called, because nothing was opened.
    */
   static void readSettingsPart(PackageReader packageReader) {
      RelationshipReader reader;
      reader =
            packageReader.openRelatedPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings");
      if (reader == null) {
         return;
      }
      // Scratch holder for the boolean just read; each case assigns it before use, so nothing
      // carries over from one element to the next.
      boolean flag;
      // settings, view and compat are fetched once, so every case and helper writes into the same
      // objects.
      DocumentBase document = packageReader.getDocumentContext();
      DocumentSettings settings = document.getFillSettings();
      ViewOptions2 view = settings.viewOptions;
      CompatSettings compat = settings.compatSettings;
      // Applied before the loop so that a matching element read later overwrites them:
      // noPunctuationKerning starts true and the view's indent width starts at 1.
      settings.noPunctuationKerning = true;
      view.setIndentWidth(1);
      // Each pass handles one child of settings, dispatched on its position in settingNames; a
      // child whose position has no case is skipped whole by the default branch.
      while (reader.findElement("settings")) {
         switch (settingNames.indexOf(reader.getLocalName())) {
            // writeProtection carries its data in attributes, which readProofSettings reads into
            // settings.writeProtection.
            case 0: {
               readProofSettings(reader, settings);
               break;
            }
            case 1: {
               settings.alwaysMergeEmptyNamespace = reader.getValBoolean();
               break;
            }
            case 2: {
               settings.alwaysShowPlaceholderText = reader.getValBoolean();
               break;
            }
            case 3: {
               flag = reader.getValBoolean();
               // autoFormatOverride is stored on the protection object rather than directly on
               // settings.
               settings.protection.setAutoFormatOverride(flag);
               break;
            }
            case 4: {
               flag = reader.getValBoolean();
               settings.bookFoldPrinting = flag;
               break;
            }
            case 5: {
               flag = reader.getValBoolean();
               settings.bookFoldRevPrinting = flag;
               break;
            }
            case 6: {
               int value = reader.getValInt();
               settings.bookFoldPrintingSheets = value;
               break;
            }
            case 7: {
               flag = reader.getValBoolean();
               settings.embedSystemFonts = !flag;
               break;
            }
            case 8: {
               flag = reader.getValBoolean();
               settings.printFractionalCharacterWidth = flag;
               break;
            }
            case 9: {
               flag = reader.getValBoolean();
               settings.printPostScriptOverText = flag;
               break;
            }
            case 10: {
               flag = reader.getValBoolean();
               settings.removePersonalInformation = flag;
               break;
            }
            case 11: {
               flag = reader.getValBoolean();
               settings.showEnvelope = flag;
               break;
            }
            case 12: {
               flag = reader.getValBoolean();
               settings.doNotValidateAgainstSchema = !flag;
               break;
            }
            case 13: {
               flag = reader.getValBoolean();
               settings.saveInvalidXml = flag;
               break;
            }
            case 14: {
               flag = reader.getValBoolean();
               settings.saveXmlDataOnly = flag;
               break;
            }
            case 15: {
               flag = reader.getValBoolean();
               settings.showXmlTags = flag;
               break;
            }
            case 16: {
               flag = reader.getValBoolean();
               settings.ignoreMixedContent = flag;
               break;
            }
            case 17: {
               flag = reader.getValBoolean();
               settings.useXsltWhenSaving = flag;
               break;
            }
            // saveThroughXslt and attachedTemplate (36) carry a relationship id; resolveTarget
            // turns it into that relationship's target before it is stored.
            case 18: {
               String target =
                     packageReader.resolveTarget(reader.getIdAttribute());
               settings.saveThroughXslt = target;
               break;
            }
            case 19: {
               // view's val is mapped by FormatValueMaps.parseViewTypeCode and replaces the
               // default indent width of 1 set before the loop.
               int value = FormatValueMaps.parseViewTypeCode(reader.getValAttribute());
               view.setIndentWidth(value);
               break;
            }
            case 20: {
               // zoom keeps its values in attributes, so readDefaultStyleFlags reads them instead
               // of a single val.
               readDefaultStyleFlags(reader, view);
               break;
            }
            case 21: {
               flag = reader.getValBoolean();
               view.setShowGrid(flag);
               break;
            }
            case 22: {
               flag = reader.getValBoolean();
               view.setWrapText(flag);
               break;
            }
            case 23: {
               flag = reader.getValBoolean();
               settings.printFormsData = flag;
               break;
            }
            case 24: {
               flag = reader.getValBoolean();
               settings.embedTrueTypeFonts = flag;
               break;
            }
            case 25: {
               flag = reader.getValBoolean();
               settings.saveSubsetFonts = flag;
               break;
            }
            case 26: {
               flag = reader.getValBoolean();
               settings.saveFormsData = flag;
               break;
            }
            case 27: {
               flag = reader.getValBoolean();
               settings.mirrorMargins = flag;
               break;
            }
            case 28: {
               flag = reader.getValBoolean();
               settings.alignBordersAndEdges = flag;
               break;
            }
            case 29: {
               flag = reader.getValBoolean();
               settings.bordersDoNotSurroundHeader = flag;
               break;
            }
            case 30: {
               flag = reader.getValBoolean();
               settings.bordersDoNotSurroundFooter = flag;
               break;
            }
            case 31: {
               flag = reader.getValBoolean();
               settings.doNotDemarcateInvalidXml = flag;
               break;
            }
            case 32: {
               flag = reader.getValBoolean();
               settings.doNotEmbedSmartTags = flag;
               break;
            }
            case 33: {
               flag = reader.getValBoolean();
               settings.gutterAtTop = flag;
               break;
            }
            case 34: {
               // proofState is read attribute by attribute into spelling and grammar.
               readDocumentDates(reader, settings);
               break;
            }
            case 35: {
               flag = reader.getValBoolean();
               // formsDesign's value is stored on the view through setAutoSave rather than on
               // settings.
               view.setAutoSave(flag);
               break;
            }
            case 36: {
               String template =
                     packageReader.resolveTarget(reader.getIdAttribute());
               settings.attachedTemplate = template;
               break;
            }
            case 37: {
               flag = reader.getValBoolean();
               settings.linkStyles = flag;
               break;
            }
            case 38: {
               int value =
                     FormatValueMaps.parseMailType(reader.getValAttribute());
               settings.documentType = value;
               break;
            }
            case 39: {
               // Mail merge is handed the package reader rather than the local part reader, unlike
               // every other helper here.
               MailMergeReader.readMailMerge(packageReader, settings.mailMerge);
               break;
            }
            case 40: {
               // mathPr has its own child elements, which readMathProperties walks until the end
               // of mathPr.
               readMathProperties(reader, settings.mathProperties);
               break;
            }
            case 41: {
               flag = reader.getValBoolean();
               settings.styleLockQuickStyleSet = flag;
               break;
            }
            case 42: {
               flag = reader.getValBoolean();
               settings.styleLockTheme = flag;
               break;
            }
            case 43: {
               // A val with text is parsed as hex into formattingFilter; with no text the field
               // keeps its previous value. In both cases protectionFlags is rebuilt from that
               // value, and the element's named attributes are then applied on top by
               // readProtectionFlags, so they are applied last.
               String filter = reader.getValAttribute();
               if (StringUtil.hasText(filter)) {
                  settings.formattingFilter =
                        FormatUtils.parseHex(filter);
               }
               settings.protectionFlags =
                     new BitFlags(settings.formattingFilter);
               readProtectionFlags(reader, settings.protectionFlags);
               break;
            }
            case 44: {
               // stylePaneSortMethod's val is mapped to an int code by
               // FormatValueMaps.parseStyleProperty.
               int value =
                     FormatValueMaps.parseStyleProperty(reader.getValAttribute());
               settings.stylePaneSortMethod = value;
               break;
            }
            case 45: {
               flag = reader.getValBoolean();
               settings.trackRevisions = flag;
               break;
            }
            case 46: {
               flag = reader.getValBoolean();
               settings.doNotTrackMoves = flag;
               break;
            }
            case 47: {
               // documentProtection attributes, including its key-derivation fields, are read into
               // settings.protection.
               readStylePaneSettings(reader, settings.protection);
               break;
            }
            case 48: {
               int value = reader.getValInt();
               settings.defaultTabStop = value;
               break;
            }
            case 49: {
               flag = reader.getValBoolean();
               settings.autoHyphenation = flag;
               break;
            }
            case 50: {
               int value = reader.getValInt();
               settings.consecutiveHyphenLimit = value;
               break;
            }
            case 51: {
               int value = reader.getValInt();
               settings.hyphenationZone = value;
               break;
            }
            case 52: {
               flag = reader.getValBoolean();
               settings.doNotHyphenateCaps = flag;
               break;
            }
            case 53: {
               flag = reader.getValBoolean();
               settings.evenAndOddHeaders = flag;
               break;
            }
            case 54: {
               int value = reader.getValInt();
               settings.drawingGridHorizontalSpacing = value;
               break;
            }
            case 55: {
               int value = reader.getValInt();
               settings.drawingGridVerticalSpacing = value;
               break;
            }
            case 56: {
               int value = reader.getValInt();
               settings.displayHorizontalDrawingGridEvery = value;
               break;
            }
            case 57: {
               int value = reader.getValInt();
               settings.displayVerticalDrawingGridEvery = value;
               break;
            }
            case 58: {
               flag = reader.getValBoolean();
               // The element is worded negatively and the field positively, so the value is stored
               // inverted: val true leaves useMarginsForDrawingGridOrigin false.
               settings.useMarginsForDrawingGridOrigin = !flag;
               break;
            }
            case 59: {
               int value = reader.getValInt();
               settings.drawingGridHorizontalOrigin = value;
               break;
            }
            case 60: {
               int value = reader.getValInt();
               settings.drawingGridVerticalOrigin = value;
               break;
            }
            case 61: {
               flag = reader.getValBoolean();
               settings.doNotShadeFormData = flag;
               break;
            }
            case 62: {
               flag = reader.getValBoolean();
               // Stored inverted: an element with val true sets noPunctuationKerning to false,
               // replacing the default true applied before the loop.
               settings.noPunctuationKerning = !flag;
               break;
            }
            case 63: {
               int value =
                     FormatValueMaps.parsePunctuation(reader.getValAttribute());
               settings.characterSpacingControl = value;
               break;
            }
            case 64: {
               flag = reader.getValBoolean();
               settings.printTwoOnOne = flag;
               break;
            }
            case 65: {
               flag = reader.getValBoolean();
               settings.strictFirstAndLastChars = flag;
               break;
            }
            case 66: {
               // noLineBreaksAfter and noLineBreaksBefore keep their val text exactly as read,
               // with no parsing.
               String text = reader.getValAttribute();
               settings.noLineBreaksAfter = text;
               break;
            }
            case 67: {
               String text = reader.getValAttribute();
               settings.noLineBreaksBefore = text;
               break;
            }
            case 68:
            case 69: {
               // Both note property elements share one branch; the element's own local name is
               // passed so readNotePr can choose the key offset and know which element ends its
               // loop.
               readNotePr(reader, reader.getLocalName(), settings.notePr);
               break;
            }
            case 70: {
               // compat's children are read by readCompatSettings into the same compat object that
               // case 72 below also writes.
               readCompatSettings(reader, compat);
               break;
            }
            case 71: {
               // Document variables go into the PropertyMap returned by document.getSections(),
               // not into settings.
               readDocVars(reader, document.getSections());
               break;
            }
            case 72: {
               flag = reader.getValBoolean();
               // uiCompat97To2003 sits directly under settings, yet it is stored as compat option
               // 72, next to the options read from the compat element.
               compat.setOption72(flag);
               break;
            }
            case 73: {
               // revisionView's attributes are read by readNoteNumbering into the revisionView
               // fields of settings.
               readNoteNumbering(reader, settings);
               break;
            }
            case 74: {
               // themeFontLang's three attributes are parsed into the size settings object held in
               // settings.themeFontLang.
               readThemeFonts(reader, settings.themeFontLang);
               break;
            }
            default: {
               reader.skipElement();
               break;
            }
         }
      }
      // Releases the reader obtained from openRelatedPart; this is reached only on the path where
      // a part was opened.
      packageReader.popReader();
   }

   /**
    * Reads the writeProtection attributes. recommended (110) becomes an on/off flag, and every
    * other attribute goes to readShadingAttributes, which fills the write protection's hash
    * settings from the algorithm, spin count, hash and salt attributes and ignores the rest.
    */
   private static void readProofSettings(RtfReader reader, DocumentSettings settings) {
      while (reader.hasMoreAttributes()) {
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 110: {
               settings.writeProtection.setRecommended(reader.isOn());
               break;
            }
            default: {
               readShadingAttributes(reader, settings.writeProtection.getHashSettings());
               break;
            }
         }
      }
   }

   /**
    * Reads the revisionView attributes into five flags on settings: comments, inkAnnotations,
    * insDel and markup at positions 193–196, and formatting at the shared position 112. An
    * attribute that is absent leaves its field unchanged, and unknown names are ignored.
    */
   private static void readNoteNumbering(RtfReader reader,
         DocumentSettings settings) {
      while (reader.hasMoreAttributes()) {
         boolean flag;
         switch (settingNames.indexOf(reader.getLocalName())) {
            case 193: {
               flag = reader.isOn();
               settings.revisionViewComments = flag;
               break;
            }
            case 194: {
               flag = reader.isOn();
               settings.revisionViewInkAnnotations = flag;
               break;
            }
            case 195: {
               flag = reader.isOn();
               settings.revisionViewInsDel = flag;
               break;
            }
            case 196: {
               flag = reader.isOn();
               settings.revisionViewMarkup = flag;
               break;
            }
            // formatting is matched by position 112, the same entry documentProtection uses for
            // its own formatting attribute.
            case 112: {
               flag = reader.isOn();
               settings.revisionViewFormatting = flag;
               break;
            }
         }
      }
   }
}
