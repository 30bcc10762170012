/*
 * Serializes a document's settings into one binary record and parses such a record back into the
 * document. writeSheetRecord packs booleans and small numbers from DocumentSettings, footnote and
 * endnote properties, built-in properties, render options and protection into 16- and 32-bit flag
 * words, mixed with counts, margins and fixed filler, and returns how many bytes it wrote.
 * readSheetRecord seeks to a given offset and reads a matching sequence of fields, skipping those
 * it does not restore. It reads the later blocks only when the version argument reaches each
 * threshold (500, 544, 594, 616, 674). packFlags and unpackFlags turn CompatSettings into one
 * 32-bit word and back, and selectVersion resets the compatibility defaults before any of them are
 * read.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.MessageFormatter;

/**
 * Holds only static methods and no fields, so the methods share data only through the Document2,
 * writer and reader passed to them.
 */
class SheetRecordCodec {
   /**
    * Always writes every block, whatever version a reader later uses. An edit mode outside -1..3
    * makes it throw IllegalStateException after most of the record is already in the output.
    */
   static int writeSheetRecord(Document2 doc, BinaryWriter writer) {
      DocumentSettings s = doc.getFillSettings();
      // The start offset is kept so that the return value is the record's length: the offset after
      // the last write minus this one.
      int start = (int)writer.getOutput().getOffset();
      int flags = 0;
      // Bit 0 is set if either facingPages or evenAndOddHeaders is true, and the reader sets both
      // from it, so they come back equal. The footnote position goes to bit 5 and up; the reader
      // masks with 96, so positions 0-3 survive. For example, position 2 gives 2 << 5 = 64.
      flags |= s.facingPages || s.evenAndOddHeaders ? 1 : 0;
      flags |= s.widowControl ? 2 : 0;
      flags |= s.mailMerge.getDepth() != 0 ? 4 : 0;
      flags |= doc.getFootnoteProperties().getPosition() << 5;
      writer.writeShortFromInt(flags);
      flags = 0;
      // Restart goes in bits 0-1 and format from bit 2 upward. For example, restart 1 with format
      // 4 gives 1 | 16 = 17, and the reader recovers 17 & 3 = 1 and 17 >> 2 = 4.
      flags |= doc.getFootnoteProperties().getNumberRestart();
      flags |= doc.getFootnoteProperties().getNumberFormat() << 2;
      writer.writeShortFromInt(flags);
      flags = 0;
      // The fixed 241 is always present; the reader looks only at bits 11, 12, 14 and 15 of this
      // word.
      flags |= 241;
      // Inverted: bit 11 is set when doNotHyphenateCaps is false, and the reader turns a clear bit
      // back into true.
      flags |= s.doNotHyphenateCaps ? 0 : 2048;
      flags |= s.hyphenateAuto ? 4096 : 0;
      flags |= s.linkStyles ? 16384 : 0;
      // The char literal here has the value 0x8000, so it sets bit 15; the same literal marks bit
      // 15 throughout this class.
      flags |= s.trackRevisions ? '耀' : 0;
      writer.writeShortFromInt(flags);
      flags = 0;
      flags |= 128;
      flags |= s.paginateHiddenText ? 4 : 0;
      flags |= s.paginateFieldResults ? 8 : 0;
      // Edit modes 1 and 3 both set bit 4. The reader maps bit 4 to mode 1, and mode 3 is restored
      // only from bit 0 of the version-616 flag word.
      boolean commentsLocked = s.protection.getEditMode() == 1 || s.protection.getEditMode() == 3;
      flags |= commentsLocked ? 16 : 0;
      flags |= s.mirrorMargins ? 32 : 0;
      flags |= s.protection.getEditMode() == 2 ? 512 : 0;
      flags |= s.protection.isWriteProtected() ? 1024 : 0;
      flags |= s.isShowRevisions() ? 2048 : 0;
      flags |= s.printRevisions ? 4096 : 0;
      // Bits 4, 9 and 14 each encode one edit mode. A mode of -1 sets none of them.
      flags |= s.protection.getEditMode() == 0 ? 16384 : 0;
      flags |= s.embedTrueTypeFonts ? '耀' : 0;
      writer.writeShortFromInt(flags);
      CompatSettings c = s.compatSettings;
      // The same compatibility word is written three times: here as 16 bits, which the reader
      // skips, and later as 32-bit words read in the 500 and 544 blocks.
      flags = packFlags(c);
      writer.writeShortFromInt(flags);
      writer.writeShortFromInt(s.defaultTabStop);
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(s.hyphenationZone);
      writer.writeShortFromInt(s.consecutiveHyphenLimit);
      writer.writeShortFromInt(0);
      // The three times fill the slots that the reader skips with three readUnsignedInt calls.
      DateTimeCodec.writeOrEmpty(doc.getBuiltInProperties().getCreateTime(), writer);
      DateTimeCodec.writeOrEmpty(doc.getBuiltInProperties().getLastPrinted(), writer);
      DateTimeCodec.writeOrEmpty(doc.getBuiltInProperties().getLastSavedTime(), writer);
      // The cast keeps only the low 16 bits of the revision number.
      writer.writeShort((short)doc.getBuiltInProperties().getRevisionNumber());
      writer.writeInt(doc.getBuiltInProperties().getTotalEditingTime());
      writer.writeInt(doc.getBuiltInProperties().getPages());
      writer.writeInt(doc.getBuiltInProperties().getWords());
      writer.writeShort((short)1);
      writer.writeInt(doc.getBuiltInProperties().getCharacters());
      flags = 0;
      // Uses the same split as the footnote word: restart in bits 0-1 and format from bit 2.
      flags |= doc.getEndnoteProperties().getNumberRestart();
      flags |= doc.getEndnoteProperties().getNumberFormat() << 2;
      writer.writeShortFromInt(flags);
      flags = 0;
      // The endnote position takes the low bits, which the reader masks with 3. The form options
      // use bits 10-12, and shading is stored inverted.
      flags |= doc.getEndnoteProperties().getPosition();
      flags |= s.printFormsData ? 1024 : 0;
      flags |= s.saveFormsData ? 2048 : 0;
      flags |= !s.doNotShadeFormData ? 4096 : 0;
      writer.writeShortFromInt(flags);
      // These fixed values match the six fields, int, int, int, short, int, int, that the reader
      // skips before the password.
      writer.writeInt(1);
      writer.writeInt(0);
      writer.writeInt(0);
      writer.writeShort((short)1);
      writer.writeInt(1);
      writer.writeInt(1);
      writer.writeInt(s.protection.getUnprotectPassword());
      flags = 0;
      // Indent width takes bits 0-2, page zoom bits 3-11 and start offset bits 12-13 (the reader's
      // masks are 7, 4088 and 0x3000). For example, indent 2, zoom 100 and offset 1 give 2 | 800 |
      // 4096 = 4898, which the reader splits back into 2, 100 and 1.
      flags |= doc.getRenderOptions().getIndentWidth();
      flags |= doc.getRenderOptions().getPageZoom() << 3;
      flags |= doc.getRenderOptions().getStartOffset() << 12;
      flags |= s.gutterAtTop ? '耀' : 0;
      writer.writeShortFromInt(flags);
      flags = packFlags(c);
      writer.writeLowInt((long)flags);
      writer.writeShortFromInt(s.autoFormatDocumentType);
      flags = 0;
      // justificationMode is shifted into bits 1-2 and read back with mask 6, so values 0-3
      // survive.
      flags |= s.kerningPunctuation ? 1 : 0;
      flags |= s.justificationMode << 1;
      flags |= s.customKinsoku ? 8 : 0;
      flags |= s.printTwoOnOne ? 32 : 0;
      writer.writeShortFromInt(flags);
      // The title and author occupy fixed buffers of 101 and 51 chars. Longer text is cut at that
      // size, and unused slots stay '\0'. Because whole buffers are always written, the record's
      // layout does not depend on the text. For example, "Report" writes length 6, then 6 chars
      // and 95 zeros.
      char[] titleChars = new char[101];
      int titleLength = 0;
      if (s.titleText != null) {
         titleLength = Math.min(101, s.titleText.length());
         MessageFormatter.getChars(s.titleText, 0, titleChars, 0, titleLength);
      }

      char[] authorChars = new char[51];
      int authorLength = 0;
      if (s.authorText != null) {
         authorLength = Math.min(51, s.authorText.length());
         MessageFormatter.getChars(s.authorText, 0, authorChars, 0, authorLength);
      }

      // The lengths come before the buffers, because the reader uses them to trim its fixed-size
      // reads.
      writer.writeShort((short)titleLength);
      writer.writeShort((short)authorLength);
      writer.writeChars(titleChars);
      writer.writeChars(authorChars);
      // The casts keep only the low 16 bits of each margin.
      writer.writeShort((short)s.marginLeft);
      writer.writeShort((short)s.marginRight);
      writer.writeShort((short)s.marginTop);
      writer.writeShort((short)s.marginBottom);
      flags = 0;
      // lineSpacing takes bits 0-6 (the reader masks with 127), and zoomMode takes bits 8-14 (the
      // reader masks with 0x7f00).
      flags |= s.lineSpacing;
      flags |= s.gridTurnedOff ? 128 : 0;
      flags |= s.zoomMode << 8;
      flags |= s.gridFollowsMargins ? '耀' : 0;
      writer.writeShortFromInt(flags);
      flags = 0;
      // outlineLevel goes into bits 1-4. grammarCheckState 0 sets neither bit 5 nor bit 6; 1 sets
      // both; any other nonzero value sets only bit 5. The reader maps these back to 0, 1 and 2,
      // so state 2 gives 32, which reads back as 2.
      flags |= s.outlineLevel << 1;
      flags |= s.grammarCheckState != 0 ? 32 : 0;
      flags |= s.grammarCheckState == 1 ? 64 : 0;
      flags |= s.saveSubsetFonts ? 128 : 0;
      flags |= s.reservedOption ? 256 : 0;
      flags |= s.htmlDocument ? 512 : 0;
      flags |= 1024;
      flags |= s.snapBorder ? 2048 : 0;
      flags |= !s.doNotIncludeHeader ? 4096 : 0;
      flags |= !s.doNotIncludeFooter ? 8192 : 0;
      writer.writeShortFromInt(flags);
      writer.writeShortFromInt(0);
      // Two shorts and two ints make up the 12 bytes the reader skips. Two zero ints then come
      // before the current page.
      writer.writeShortFromInt(16);
      writer.writeShortFromInt(25);
      writer.writeInt(100);
      writer.writeInt(25);
      writer.writeInt(0);
      writer.writeInt(0);
      writer.writeInt(doc.getCurrentPage());
      writer.writeInt(0);
      // The 30 zero bytes match the reader's skipBytes(30).
      writer.writeBytes(new byte[30]);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeInt(0);
      writer.writeInt(0);
      writer.writeInt(0);
      // Both number formats are also written here as full shorts. For version 500 and later, the
      // reader takes these instead of the values packed into the earlier flag words.
      writer.writeShort((short)doc.getFootnoteProperties().getNumberFormat());
      writer.writeShort((short)doc.getEndnoteProperties().getNumberFormat());
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(s.clickParagraphStyle);
      flags = 0;
      flags |= s.envelopeVisible ? 2 : 0;
      // Bit 28 is always set here. The reader decodes the web options in this word only when bit
      // 28 is present. targetScreenSize takes bits 12-15, and pixelsPerInch takes bits 18-27; for
      // example, 96 << 18 = 25165824.
      flags |= 268435456;
      flags |= !s.doNotRelyOnCss ? 512 : 0;
      flags |= s.relyOnVml ? 1024 : 0;
      flags |= s.allowPng ? 2048 : 0;
      flags |= s.targetScreenSize << 12;
      flags |= !s.doNotOrganizeInFolder ? 65536 : 0;
      flags |= !s.doNotUseLongFileNames ? 131072 : 0;
      flags |= s.pixelsPerInch << 18;
      writer.writeInt(flags);
      writer.writeLowInt((long)packFlags(c));
      flags = 0;
      // The reader decodes this second compatibility word in stages: bits 0-9 from version 544,
      // bits 10-15 from 594, bits 16-17 from 616 and bits 18-31 from 674. Bit 3 is inverted from
      // isCompact.
      flags |= c.isQueue() ? 1 : 0;
      flags |= c.isBold() ? 2 : 0;
      flags |= c.isWidow() ? 4 : 0;
      flags |= !c.isCompact() ? 8 : 0;
      flags |= c.isColumn() ? 16 : 0;
      flags |= c.isShaded() ? 32 : 0;
      flags |= c.isWrap() ? 64 : 0;
      flags |= c.isEmbed() ? 128 : 0;
      flags |= c.isFrame() ? 256 : 0;
      flags |= c.isOverflowAlt() ? 512 : 0;
      flags |= !c.isPrint() ? 0 : 1024;
      flags |= c.isStretch() ? 2048 : 0;
      flags |= c.isPage() ? 4096 : 0;
      flags |= c.isHidden() ? 8192 : 0;
      flags |= c.isAnchor() ? 16384 : 0;
      flags |= c.isValid() ? '耀' : 0;
      flags |= c.isNewlineAlt() ? 65536 : 0;
      flags |= c.isDash() ? 131072 : 0;
      flags |= c.isKernAlt() ? 262144 : 0;
      flags |= c.isXml() ? 524288 : 0;
      flags |= c.isFixedAlt() ? 1048576 : 0;
      flags |= c.isKeep() ? 2097152 : 0;
      flags |= c.isTab() ? 4194304 : 0;
      flags |= c.isNewline() ? 8388608 : 0;
      flags |= c.isHyphenate() ? 16777216 : 0;
      flags |= c.isLegacyAlt() ? 33554432 : 0;
      flags |= c.isMirror() ? 67108864 : 0;
      flags |= c.isUnit() ? 134217728 : 0;
      flags |= c.isYield() ? 268435456 : 0;
      flags |= c.isOverflow() ? 536870912 : 0;
      flags |= c.isZero() ? 1073741824 : 0;
      flags |= c.isIndexAlt() ? -2147483648 : 0;
      writer.writeLowInt((long)flags);
      // A word of its own holding one bit. The reader uses only its bit 0, and only from version
      // 674.
      writer.writeLowInt((long)(c.isKern() ? 1 : 0));
      // The five zero words match the five ints the reader skips before the XML option word.
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      flags = 0;
      // Bit 27 is always set; the reader restores the four XML options only when it sees bit 27.
      flags |= doc.getRenderOptions().isExpanded() ? 131072 : 0;
      flags |= s.removePersonalInformation ? 8388608 : 0;
      flags |= 134217728;
      flags |= s.validateXml ? 268435456 : 0;
      flags |= s.saveInvalidXml ? 536870912 : 0;
      flags |= !s.doNotShowXmlErrors ? 1073741824 : 0;
      flags |= s.alwaysMergeEmptyNamespace ? -2147483648 : 0;
      writer.writeLowInt((long)flags);
      // This zero word is the int that the version-594 block of the reader skips first.
      writer.writeLowInt(0L);
      flags = 0;
      // doNotEmbedSmartTags is stored inverted in bit 3. The display options use bits 11-15.
      flags |= s.doNotEmbedSystemFonts ? 1 : 0;
      flags |= !s.doNotEmbedSmartTags ? 8 : 0;
      flags |= s.saveSmartTagsAsXml ? 16 : 0;
      flags |= s.bookFoldPrinting ? 64 : 0;
      flags |= s.bookFoldRevPrinting ? 128 : 0;
      flags |= s.hideFormattingConsistency ? 2048 : 0;
      flags |= s.showMarkup ? 4096 : 0;
      flags |= s.showComments ? 8192 : 0;
      flags |= s.showInsertionsAndDeletions ? 16384 : 0;
      flags |= s.showFormatting ? '耀' : 0;
      writer.writeShortFromInt(flags);
      writer.writeShortFromInt(s.defaultTableStyle);
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(s.formattingFilter);
      writer.writeShortFromInt(s.bookFoldPrintingSheets);
      // The eight zero words come before rootRevisionSaveId, and the reader skips eight ints to
      // reach it.
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt(0L);
      writer.writeLowInt((long)s.rootRevisionSaveId);
      flags = 0;
      // A restricted formatting setting writes bits 1 and 5 together (2 | 32 = 34). The reader
      // restores the restriction only when both bits are set.
      flags |= s.protection.getEditMode() == 3 ? 1 : 0;
      flags |= s.protection.isFormattingRestricted() ? 2 | 32 : 0;
      flags |= s.protection.isAutoFormatOverride() ? 4 : 0;
      flags |= s.removeWordMl ? 8 : 0;
      flags |= s.applyCustomTransform ? 16 : 0;
      flags |= s.ignoreMixedContent ? 128 : 0;
      flags |= s.showPlaceholderText ? 256 : 0;
      flags |= s.styleLockTheme ? 2048 : 0;
      flags |= s.styleLockQuickStyleSet ? 4096 : 0;
      writer.writeLowInt((long)flags);
      flags = 0;
      // Bit 3 marks enforcement, and the switch writes the edit mode into bits 4-6. For example,
      // mode 2 with enforcement gives 8 | 32 = 40, and mode -1 with enforcement gives 8 | 112 =
      // 120. The reader does not decode bits 3-6.
      flags |= s.readingModeInkLockDown ? 1 : 0;
      flags |= s.showInkAnnotations ? 2 : 0;
      flags |= s.filterDateTime ? 4 : 0;
      flags |= !s.protection.isEnforced() ? 0 : 8;
      switch(s.protection.getEditMode()) {
      case -1:
         flags |= s.protection.isEnforced() ? 112 : 48;
         break;
      case 0:
         flags |= 0;
         break;
      case 1:
         flags |= 16;
         break;
      case 2:
         flags |= 32;
         break;
      case 3:
         flags |= 48;
         break;
      // Any other edit mode ends the write here, with everything up to the previous word already
      // in the output.
      default:
         throw new IllegalStateException("Unknown document protection type.");
      }

      flags |= doc.getRenderOptions().isWrapText() ? 128 : 0;
      writer.writeShortFromInt(flags);
      // The trailing zero fields match the shorts and ints that the version-616 block of the
      // reader skips at its end.
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(0);
      writer.writeLowInt(0L);
      writer.writeShortFromInt(0);
      writer.writeShortFromInt(0);
      writer.writeLowInt(0L);
      return (int)writer.getOutput().getOffset() - start;
   }

   /**
    * Maps 32 CompatSettings getters to bits 0-31, one bit each. Five of them are inverted (rule,
    * quick, overlapAlt, justify and span), so a false getter sets the bit. For example, settings
    * with every getter false pack to bits 12-15 and 20, which is 4096 + 8192 + 16384 + 32768 +
    * 1048576 = 1110016.
    */
   private static int packFlags(CompatSettings settings) {
      int flags = 0;
      flags |= settings.isMerge() ? 1 : 0;
      flags |= settings.isLine() ? 2 : 0;
      flags |= settings.isXtra() ? 4 : 0;
      flags |= settings.isRuleAlt() ? 8 : 0;
      flags |= settings.isOutline() ? 16 : 0;
      flags |= settings.isIndex() ? 32 : 0;
      flags |= settings.isLigatures() ? 64 : 0;
      flags |= settings.isZoom() ? 128 : 0;
      flags |= settings.isMirrorAlt() ? 256 : 0;
      flags |= settings.isKeepAlt() ? 512 : 0;
      flags |= settings.isRow() ? 1024 : 0;
      flags |= settings.isWrapAlt() ? 2048 : 0;
      flags |= !settings.isRule() ? 4096 : 0;
      flags |= !settings.isQuick() ? 8192 : 0;
      flags |= !settings.isOverlapAlt() ? 16384 : 0;
      flags |= !settings.isJustify() ? '耀' : 0;
      flags |= settings.isYellow() ? 65536 : 0;
      flags |= settings.isText() ? 131072 : 0;
      flags |= settings.isNote() ? 262144 : 0;
      flags |= settings.isKey() ? 524288 : 0;
      flags |= !settings.isSpan() ? 1048576 : 0;
      flags |= settings.isHook() ? 2097152 : 0;
      flags |= settings.isCompactAlt() ? 4194304 : 0;
      flags |= settings.isHiddenAlt() ? 8388608 : 0;
      flags |= settings.isView() ? 16777216 : 0;
      flags |= settings.isGrid() ? 33554432 : 0;
      flags |= settings.isUnderline() ? 67108864 : 0;
      flags |= settings.isJoin() ? 134217728 : 0;
      flags |= settings.isWidth() ? 268435456 : 0;
      flags |= settings.isQuickAlt() ? 536870912 : 0;
      flags |= settings.isPrintAlt() ? 1073741824 : 0;
      flags |= settings.isLigaturesAlt() ? -2147483648 : 0;
      return flags;
   }

   /**
    * Sets one CompatSettings property for each bit 0-31. At bits 12-15 and 20 a clear bit means
    * true. It overwrites every property it touches, so when both the 500 and 544 blocks call it,
    * the second word's values are the ones that stay.
    */
   private static void unpackFlags(int flags, CompatSettings settings) {
      settings.setJoin((flags & 1) != 0);
      settings.setIndex((flags & 2) != 0);
      settings.setUnit((flags & 4) != 0);
      settings.setOverflowAlt((flags & 8) != 0);
      settings.setLine((flags & 16) != 0);
      settings.setFrame((flags & 32) != 0);
      settings.setHyphenate((flags & 64) != 0);
      settings.setWidth((flags & 128) != 0);
      settings.setJustifyAlt((flags & 256) != 0);
      settings.setZoom((flags & 512) != 0);
      settings.setOutline((flags & 1024) != 0);
      settings.setYellow((flags & 2048) != 0);
      settings.setOverflow((flags & 4096) == 0);
      settings.setNewline((flags & 8192) == 0);
      settings.setKeepAlt((flags & 16384) == 0);
      settings.setLegacy((flags & '耀') == 0);
      settings.setView((flags & 65536) != 0);
      settings.setQueue((flags & 131072) != 0);
      settings.setKey((flags & 262144) != 0);
      settings.setHook((flags & 524288) != 0);
      settings.setPage((flags & 1048576) == 0);
      settings.setEmbed((flags & 2097152) != 0);
      settings.setXtra((flags & 4194304) != 0);
      settings.setCompactAlt((flags & 8388608) != 0);
      settings.setSpan((flags & 16777216) != 0);
      settings.setDash((flags & 33554432) != 0);
      settings.setRule((flags & 67108864) != 0);
      settings.setGrid((flags & 134217728) != 0);
      settings.setText((flags & 268435456) != 0);
      settings.setNewlineAlt((flags & 536870912) != 0);
      settings.setMirrorAlt((flags & 1073741824) != 0);
      settings.setIndexAlt((flags & -2147483648) != 0);
   }

   /**
    * Changes the document's settings in place. Fields that the given version does not carry keep
    * their earlier values, except the compatibility settings, which selectVersion replaces. Below
    * version 500, reading stops after the gutter word.
    */
   static void readSheetRecord(BinaryReader r, int offset, int version, Document2 doc) {
      DocumentSettings s = doc.getFillSettings();
      ByteStream stream = r.getStream();
      stream.seekFrom(offset, 0);
      int bits = 65535 & r.readUnsignedShort();
      // Both facingPages and evenAndOddHeaders come from the single bit 0.
      s.facingPages = s.evenAndOddHeaders = (bits & 1) != 0;
      s.widowControl = (bits & 2) != 0;
      doc.getFootnoteProperties().setPosition((bits & 96) >> 5);
      bits = 65535 & r.readUnsignedShort();
      doc.getFootnoteProperties().setNumberRestart(bits & 3);
      // The format is everything above bit 1, so 17 gives 17 >> 2 = 4.
      doc.getFootnoteProperties().setNumberFormat((bits & '\uffff') >> 2);
      bits = 65535 & r.readUnsignedShort();
      s.doNotHyphenateCaps = (bits & 2048) == 0;
      s.hyphenateAuto = (bits & 4096) != 0;
      s.linkStyles = (bits & 16384) != 0;
      s.trackRevisions = (bits & '耀') != 0;
      bits = 65535 & r.readUnsignedShort();
      s.paginateHiddenText = (bits & 4) != 0;
      s.paginateFieldResults = (bits & 8) != 0;
      // Bits 4, 9 and 14 are tested in that order, so if several are set the last one wins. If
      // none is set, the edit mode stays as it was before the call.
      if ((bits & 16) != 0) {
         s.protection.setEditMode(1);
      }

      s.mirrorMargins = (bits & 32) != 0;
      if ((bits & 512) != 0) {
         s.protection.setEditMode(2);
      }

      s.protection.setWriteProtected((bits & 1024) != 0);
      s.setShowRevisions((bits & 2048) != 0);
      s.printRevisions = (bits & 4096) != 0;
      if ((bits & 16384) != 0) {
         s.protection.setEditMode(0);
      }

      s.embedTrueTypeFonts = (bits & '耀') != 0;
      // Skips the 16-bit copy of the compatibility word; the 32-bit copies are read later.
      r.readUnsignedShort();
      s.defaultTabStop = 65535 & r.readUnsignedShort();
      r.readUnsignedShort();
      s.hyphenationZone = 65535 & r.readUnsignedShort();
      s.consecutiveHyphenLimit = 65535 & r.readUnsignedShort();
      r.readUnsignedShort();
      // The three dates and the document statistics are skipped, so this reader leaves the
      // built-in properties unchanged.
      r.readUnsignedInt();
      r.readUnsignedInt();
      r.readUnsignedInt();
      r.readShort();
      r.readInt();
      r.readInt();
      r.readInt();
      r.readShort();
      r.readInt();
      bits = 65535 & r.readUnsignedShort();
      doc.getEndnoteProperties().setNumberRestart(bits & 3);
      doc.getEndnoteProperties().setNumberFormat((bits & '\uffff') >> 2);
      bits = 65535 & r.readUnsignedShort();
      doc.getEndnoteProperties().setPosition(bits & 3);
      s.printFormsData = (bits & 1024) != 0;
      s.saveFormsData = (bits & 2048) != 0;
      s.doNotShadeFormData = (bits & 4096) == 0;
      // Skips the six fixed fields that sit before the unprotect password.
      r.readInt();
      r.readInt();
      r.readInt();
      r.readShort();
      r.readInt();
      r.readInt();
      s.protection.setUnprotectPassword(r.readInt());
      bits = 65535 & r.readUnsignedShort();
      doc.getRenderOptions().setIndentWidth(bits & 7);
      doc.getRenderOptions().setPageZoom((bits & 4088) >> 3);
      // The mask char has the value 0x3000, so the start offset is bits 12-13 and ranges 0-3.
      doc.getRenderOptions().setStartOffset((bits & '　') >> 12);
      s.gutterAtTop = (bits & '耀') != 0;
      // selectVersion must run before any compat block is read, because it replaces s.compatSettings with
      // a fresh default object; c is taken only after that, and settings that an older record does
      // not carry keep those defaults.
      selectVersion(s, version);
      CompatSettings c = s.compatSettings;
      int flags;
      // Each newer record version appends another block of settings.
      if (version >= 500) {
         flags = r.readInt();
         unpackFlags(flags, c);
         bits = 65535 & r.readUnsignedShort();
         s.autoFormatDocumentType = bits;
         flags = 65535 & r.readUnsignedShort();
         s.kerningPunctuation = (flags & 1) != 0;
         s.justificationMode = (flags & 6) >> 1;
         s.customKinsoku = (flags & 24) != 0;
         s.printTwoOnOne = (flags & '\u0020') != 0;
         // The stored lengths trim the fixed 101- and 51-char buffers. A length outside 0..101 or
         // 0..51 makes the String constructor throw IndexOutOfBoundsException.
         short titleLength = r.readShort();
         short authorLength = r.readShort();
         char[] titleChars = XmlException.readChars(r, true, 101);
         char[] authorChars = XmlException.readChars(r, true, 51);
         s.titleText = new String(titleChars, 0, titleLength);
         s.authorText = new String(authorChars, 0, authorLength);
         s.marginLeft = r.readShort();
         s.marginRight = r.readShort();
         s.marginTop = r.readShort();
         s.marginBottom = r.readShort();
         flags = 65535 & r.readUnsignedShort();
         s.lineSpacing = flags & 127;
         s.gridTurnedOff = (flags & 128) != 0;
         s.zoomMode = (flags & '\u7f00') >> 8;
         s.gridFollowsMargins = (flags & '耀') != 0;
         flags = 65535 & r.readUnsignedShort();
         s.outlineLevel = (flags & 30) >> 1;
         // Bit 5 alone gives state 2, bits 5 and 6 together give state 1, and a clear bit 5 gives
         // 0, whatever bit 6 holds.
         if ((flags & 32) != 0) {
            s.grammarCheckState = (flags & 64) != 0 ? 1 : 2;
         } else {
            s.grammarCheckState = 0;
         }

         s.saveSubsetFonts = (flags & 128) != 0;
         s.reservedOption = (flags & 256) != 0;
         s.htmlDocument = (flags & 512) != 0;
         s.snapBorder = (flags & 2048) != 0;
         s.doNotIncludeHeader = (flags & 4096) == 0;
         s.doNotIncludeFooter = (flags & 8192) == 0;
         flags = 65535 & r.readUnsignedShort();
         s.forcePageSizePagination = (flags & 1) != 0;
         s.minFontSizePagination = (flags & 2) != 0;
         // Skips the 12 bytes of fixed values and two more ints to reach the current page.
         r.skipBytes(12);
         r.readInt();
         r.readInt();
         doc.setCurrentPage(r.readInt());
         r.readInt();
         r.skipBytes(30);
         r.readUnsignedInt();
         r.readUnsignedInt();
         r.readInt();
         r.readInt();
         r.readUnsignedInt();
         // These full-width formats replace the ones taken from the shifted flag fields earlier.
         doc.getFootnoteProperties().setNumberFormat(r.readShort());
         doc.getEndnoteProperties().setNumberFormat(r.readShort());
         r.readUnsignedShort();
         r.readUnsignedShort();
      }

      if (version >= 544) {
         r.readUnsignedShort();
         s.clickParagraphStyle = 65535 & r.readUnsignedShort();
         flags = r.readInt();
         s.envelopeVisible = (flags & 2) != 0;
         // The web options are decoded only when bit 28 is set; otherwise they keep their earlier
         // values.
         if ((flags & 268435456) != 0) {
            s.doNotRelyOnCss = (flags & 512) == 0;
            s.relyOnVml = (flags & 1024) != 0;
            s.allowPng = (flags & 2048) != 0;
            s.targetScreenSize = (flags & '\uf000') >> 12;
            s.doNotOrganizeInFolder = (flags & 65536) == 0;
            s.doNotUseLongFileNames = (flags & 131072) == 0;
            // The mask covers bits 18-27, so pixelsPerInch ranges 0-1023.
            s.pixelsPerInch = (flags & 268173312) >> 18;
         }

         flags = r.readInt();
         // Replaces the values set by the version-500 call to unpackFlags.
         unpackFlags(flags, c);
         flags = r.readInt();
         c.setNote((flags & 1) != 0);
         c.setYield((flags & 2) != 0);
         c.setTab((flags & 4) != 0);
         c.setCompact((flags & 8) == 0);
         c.setZero((flags & 16) != 0);
         c.setShaded((flags & 32) != 0);
         c.setWrap((flags & 64) != 0);
         c.setBold((flags & 128) != 0);
         c.setColumn((flags & 256) != 0);
         c.setLigaturesAlt((flags & 512) != 0);
         // Higher bits of the same word are applied only from the version that carries them. For
         // an older record they keep the defaults that selectVersion chose.
         if (version >= 594) {
            c.setMirror((flags & 1024) != 0);
            c.setPrint((flags & 2048) != 0);
            c.setMerge((flags & 4096) != 0);
            c.setHidden((flags & 8192) != 0);
            c.setXml((flags & 16384) != 0);
            c.setStretch((flags & '耀') != 0);
         }

         if (version >= 616) {
            c.setKernAlt((flags & 65536) != 0);
            c.setAnchor((flags & 131072) != 0);
         }

         if (version >= 674) {
            c.setFixedAlt((flags & 262144) != 0);
            c.setUnderline((flags & 524288) != 0);
            c.setShadedAlt((flags & 1048576) != 0);
            c.setKeep((flags & 2097152) != 0);
            c.setQuick((flags & 4194304) != 0);
            c.setKern((flags & 8388608) != 0);
            c.setOverlap((flags & 16777216) != 0);
            c.setHiddenAlt((flags & 33554432) != 0);
            c.setJustify((flags & 67108864) != 0);
            c.setRow((flags & 134217728) != 0);
            c.setValid((flags & 268435456) != 0);
            c.setLigatures((flags & 536870912) != 0);
            c.setWidow((flags & 1073741824) != 0);
            c.setOverlapAlt((flags & -2147483648) != 0);
         }

         // Only bit 0 of this word is used, and only from version 674.
         flags = r.readInt();
         if (version >= 674) {
            c.setFixed((flags & 1) != 0);
         }

         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         // The four XML options are decoded only when bit 27 is set.
         flags = r.readInt();
         doc.getRenderOptions().setExpanded((flags & 131072) != 0);
         s.removePersonalInformation = (flags & 8388608) != 0;
         if ((flags & 134217728) != 0) {
            s.validateXml = (flags & 268435456) != 0;
            s.saveInvalidXml = (flags & 536870912) != 0;
            s.doNotShowXmlErrors = (flags & 1073741824) == 0;
            s.alwaysMergeEmptyNamespace = (flags & -2147483648) != 0;
         }
      }

      if (version >= 594) {
         r.readInt();
         flags = 65535 & r.readUnsignedShort();
         s.doNotEmbedSystemFonts = (flags & 1) != 0;
         s.doNotEmbedSmartTags = (flags & 8) == 0;
         s.saveSmartTagsAsXml = (flags & 16) != 0;
         s.bookFoldPrinting = (flags & 64) != 0;
         s.bookFoldRevPrinting = (flags & 128) != 0;
         s.hideFormattingConsistency = (flags & 2048) != 0;
         s.showMarkup = (flags & 4096) != 0;
         s.showComments = (flags & 8192) != 0;
         s.showInsertionsAndDeletions = (flags & 16384) != 0;
         s.showFormatting = (flags & '耀') != 0;
         s.defaultTableStyle = 65535 & r.readUnsignedShort();
         r.readUnsignedShort();
         s.formattingFilter = 65535 & r.readUnsignedShort();
         s.bookFoldPrintingSheets = 65535 & r.readUnsignedShort();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         r.readInt();
         // Reached after skipping the eight words that come before it.
         s.rootRevisionSaveId = r.readInt();
      }

      if (version >= 616) {
         flags = r.readInt();
         // Bit 0 sets edit mode 3, overriding any mode chosen from the earlier bits 4, 9 and 14.
         if ((flags & 1) != 0) {
            s.protection.setEditMode(3);
         }

         boolean styleLock = (flags & 2) != 0;
         s.protection.setAutoFormatOverride((flags & 4) != 0);
         s.removeWordMl = (flags & 8) != 0;
         s.applyCustomTransform = (flags & 16) != 0;
         boolean styleLockEnforced = (flags & 32) != 0;
         // The formatting restriction is restored only when bits 2 and 32 are both set.
         s.protection.setFormattingRestricted(styleLock && styleLockEnforced);
         s.ignoreMixedContent = (flags & 128) != 0;
         s.showPlaceholderText = (flags & 256) != 0;
         s.styleLockTheme = (flags & 2048) != 0;
         s.styleLockQuickStyleSet = (flags & 4096) != 0;
         // Only bits 0-2 and 7 of this word are decoded; the enforcement and edit-mode bits 3-6
         // are left unread.
         bits = 65535 & r.readUnsignedShort();
         s.readingModeInkLockDown = (bits & 1) != 0;
         s.showInkAnnotations = (bits & 2) != 0;
         s.filterDateTime = (bits & 4) != 0;
         doc.getRenderOptions().setWrapText((bits & 128) != 0);
         // Consumes the trailing fixed fields, so the stream ends past the whole record.
         r.readUnsignedShort();
         r.readUnsignedShort();
         r.readInt();
         r.readUnsignedShort();
         r.readUnsignedShort();
         r.readInt();
      }

      r.getStream().getOffset();
   }

   // Picks the compatibility defaults that match the record version.
   private static void selectVersion(DocumentSettings s, int version) {
      // The thresholds are tested from highest to lowest. For example, version 600 gets
      // forVersion594, and any version below 544, including 500, gets forLegacy.
      if (version >= 674) {
         s.compatSettings = CompatSettings.forVersion674();
      } else if (version >= 616) {
         s.compatSettings = CompatSettings.forVersion616();
      } else if (version >= 594) {
         s.compatSettings = CompatSettings.forVersion594();
      } else if (version >= 544) {
         s.compatSettings = CompatSettings.forVersion544();
      } else {
         s.compatSettings = CompatSettings.forLegacy();
      }
   }
}
