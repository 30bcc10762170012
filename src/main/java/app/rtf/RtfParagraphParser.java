/*
 * Interprets paragraph-level RTF control words and writes each one as a keyed attribute on the
 * layout state of the current resource context. That context is either the one passed in or the
 * owner's top char-map entry. matchesFirst finds the word's index in a fixed table: low indices
 * set attributes, borders, shading, frames and tab stops, and the rest go to
 * handleParagraphControl, which fills a CellProperties attached to the state. matchesSecond tries
 * a chain of value tables instead. Tab kind and leader build up in a buffer until \tx or \tb
 * commits a stop. Byte groups must first be opened by a group control that picks and resets their
 * buffer.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.Encoding;
import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.StringUtil;

class RtfParagraphParser extends TokenMatcher {
   /**
    * Table order fixes the case numbers used in matchesFirst and handleParagraphControl, from 0
    * for \pard to 69 for \pnrpnbr; inserting or reordering a word shifts every later case.
    */
   private static final StringIndexMap CONTROL_WORDS;

   static {
      CONTROL_WORDS = new StringIndexMap("\\pard", "\\intbl", "\\itap",
         "\\hyphpar", "\\noline", "\\nowidctlpar", "\\pagebb",
         "\\sbys", "\\s", "\\fi", "\\sb", "\\sa", "\\sbauto", "\\saauto",
         "\\nosnaplinegrid", "\\nooverflow", "\\nowwrap", "\\aspalpha", "\\aspnum",
         "\\pararsid", "\\keep", "\\keepn", "\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb",
         "\\brdrbtw", "\\brdrbar", "\\ls", "\\ilvl", "\\dropcapt", "\\dropcapli", "\\contextualspace",
         "\\ltrpar", "\\rtlpar", "\\li", "\\ri", "\\lin", "\\rin", "\\sl", "\\slmult", "\\level",
         "\\outlinelevel", "\\tqr", "\\tqc", "\\tqdec", "\\tb", "\\tx", "\\absw", "\\absh",
         "\\posnegx", "\\posx", "\\posnegy", "\\posy", "\\nowrap", "\\abslock", "\\dfrmtxtx",
         "\\dfrmtxty", "\\shading", "\\cbpat", "\\cfpat", "\\pnrauth", "\\pnrdate", "\\pnrnot",
         "\\pnrstart", "\\pnrstop", "\\pnrxst", "\\pnrrgb", "\\pnrnfc", "\\pnrpnbr");
   }

   /**
    * Bytes collected for group type 0; created only when that group starts.
    */
   private ArrayList binaryBytes;
   /**
    * Attached to the state by ensureParagraph, and dropped by reset so the next use builds a fresh
    * one.
    */
   private CellProperties paragraph;
   /**
    * Pending tab stop: position 0 plus the kind and leader gathered so far.
    */
   private LengthValue textBuffer = new LengthValue(0, 0, 0);
   /**
    * Count of bytes written into the spans array, at most 36.
    */
   private int tabIndex;
   /**
    * Count of bytes written into the paragraph's byte array, at most 9.
    */
   private int borderIndex;
   /**
    * Count of bytes taken into the widths array, at most 18.
    */
   private int shadingIndex;
   private int shadingValue; // collects two bytes before they are stored as one value
   private int groupType; // selects which buffer the following byte values fill
   private ResourceProvider context;

   RtfParagraphParser(ExportContext owner) {
      super(owner);
   }

   RtfParagraphParser(ExportContext owner, ResourceProvider context) {
      super(owner);
      this.context = context;
   }

   /**
    * Maps the sign of a value: negative gives 1, positive gives 0 and zero gives 2.
    */
   private int toAlignment(int value) {
      return value < 0 ? 1 : (value > 0 ? 0 : 2);
   }

   private SectionProperties2 targetState() {
      return this.getContext().getLayout();
   }

   private void reset() {
      // resetAttrs clears every key (as \plain does for the run state); reset() would only
      // re-apply a tracked revision and leave the keys set.
      this.targetState().resetAttrs();
      // Besides the attributes, \pard also clears the pending tab stop, the bookmark depth and the
      // paragraph properties.
      this.textBuffer = new LengthValue(0, 0, 0);
      this.getOwner().getBookmarks().clearDepth();
      this.paragraph = null;
   }

   private void flushBinary() {
      // the first two collected bytes are skipped
      int length = this.binaryBytes.size() - 2;
      // With two or fewer bytes collected nothing is stored. Example: five bytes give the three
      // bytes at positions 2 to 4, decoded as Unicode text.
      if (length > 0) {
         byte[] bytes = new byte[length];

         for (int index = 0; index < length; ++index) {
            bytes[index] = (Byte) this.binaryBytes.get(index + 2);
         }

         CellProperties target = this.paragraph;
         Encoding encoding = Encoding.getUnicode();
         String text = encoding.getString(bytes);
         target.setPattern(text);
      }
   }

   private boolean handleParagraphControl(RtfLexer lexer) {
      switch (CONTROL_WORDS.indexOf(lexer.readBufferedText())) {
      // \pnrauth takes the author name at the numeric index from the owner's paragraph table.
      case 61:
         this.ensureParagraph();
         this.paragraph.setName(this.getOwner().getParaTable().getAuthor(lexer.getNumericValue()));
         break;
      case 62:
         this.ensureParagraph();
         this.paragraph.setDate(DateTimeConverter.decodeDateTime(lexer.getNumericValue()));
         break;
      case 63:
         // Must follow ensureParagraph, which marks the properties locked; this case then unlocks
         // them and hides them.
         this.ensureParagraph();
         this.paragraph.setLocked(false);
         this.paragraph.setHidden(true);
         break;
      case 64:
         this.handleGroupControl(lexer);
         break;
      case 65:
         this.handleGroupEnd(lexer);
         break;
      case 66:
         // The cast keeps only the low 8 bits of the value.
         ListUtils.append(this.binaryBytes, Byte.valueOf((byte)lexer.getNumericValue()));
         break;
      case 67:
         // Bytes past the ninth are ignored.
         if (this.borderIndex < 9) {
            this.paragraph.getBytes()[this.borderIndex++] = (byte)lexer.getNumericValue();
         }
         break;
      case 68:
         // Pairs of bytes are combined low byte first: an even index shifts by 0 and an odd index
         // by 8, and each odd index stores the pair and clears the buffer. Example: 0x34 then 0x12
         // store 0x1234 in widths[0]. Eighteen bytes fill nine values.
         if (this.shadingIndex < 18) {
            this.shadingValue |= (lexer.getNumericValue() & 255) << (1 & this.shadingIndex) * 8;
            if (StringUtil.isOdd(this.shadingIndex)) {
               this.paragraph.getWidths()[this.shadingIndex / 2] = this.shadingValue;
               this.shadingValue = 0;
            }

            ++this.shadingIndex;
         }
         break;
      case 69:
         // Four bytes go into each int, low byte first, for nine ints. Example: tabIndex 5 writes
         // into slot 1 shifted by 8 bits; the new byte is ORed into what the slot already holds.
         if (this.tabIndex < 36) {
            int slot = this.tabIndex / 4;
            int[] spans = this.paragraph.getSpans();
            int current = spans[slot];
            int shifted = (lexer.getNumericValue() & 255) << (3 & this.tabIndex) * 8;
            spans[slot] = current | shifted;
            ++this.tabIndex;
         }
         break;
      default:
         return false;
      }

      return true;
   }

   private void ensureParagraph() {
      if (this.paragraph == null) {
         this.paragraph = new CellProperties();
      }

      // Runs on every revision control, not just on creation, so the properties stay locked and
      // attached to the current state.
      this.paragraph.setLocked(true);
      this.targetState().setFootnoteBody(this.paragraph);
   }

   private void handleGroupControl(RtfLexer lexer) {
      // Only the counter of the chosen group is restarted; other values are recorded but start
      // nothing.
      this.groupType = lexer.getNumericValue();
      switch (this.groupType) {
      case 0:
         this.binaryBytes = new ArrayList();
         break;
      case 1:
         this.borderIndex = 0;
         break;
      case 2:
         this.shadingValue = this.shadingIndex = 0;
         break;
      case 3:
         this.tabIndex = 0;
      }

   }

   private ResourceProvider getContext() {
      // Read on every call, so without an explicit context it follows whatever is on top of the
      // char map at that moment.
      return this.context == null ? this.getOwner().getCharMap().top() : this.context;
   }

   private void handleGroupEnd(RtfLexer lexer) {
      // Only the byte-list group produces output when it closes.
      if (this.groupType == 0) {
         this.flushBinary();
      }

   }

   private ShadingSpec newBitmap() {
      // All three shading controls and the pattern-table lookup write into this one spec under key
      // 1460.
      return StyleHelper.getOrCreate(this.targetState(), 1460);
   }

   private void finishRun(RtfLexer lexer) {
      // The tab list is created on the first stop committed to the state.
      if (this.targetState().getFootnoteSpan() == null) {
         this.targetState().setFootnoteSettings(new TabStopList());
      }

      // The stop takes its position from \tx (or \tb) and the kind and leader collected before it.
      this.targetState().getFootnoteSpan().addTabStop(new LengthValue(lexer.getNumericValue(),
            this.textBuffer.getAlignment(), this.textBuffer.getLeader()));
      // Cleared so that a kind and leader apply to one stop only.
      this.textBuffer = new LengthValue(0, 0, 0);
   }

   @Override
   protected boolean matchesFirst(RtfLexer lexer) {
      int index = CONTROL_WORDS.indexOf(lexer.readBufferedText());
      byte zero = 0;
      Boolean off = false;
      Boolean on = true;
      int value;
      switch(index) {
      case 0:
         this.reset();
         return true;
      case 1:
         this.getOwner().getBookmarks().ensureDepth();
         return true;
      case 2:
         this.getOwner().getBookmarks().setDepth(lexer.getNumericValue());
         return true;
      case 3:
         // Stored inverted: hyphenation turned on stores false.
         this.targetState().setAttr(1410, !lexer.isOn());
         return true;
      case 4:
         this.targetState().setAttr(1130, on);
         return true;
      case 5:
         this.targetState().setAttr(1470, off);
         return true;
      case 6:
         this.targetState().setAttr(1060, on);
         return true;
      case 7:
         this.targetState().setAttr(1030, on);
         return true;
      case 8:
         // The style number is resolved through the owner before it is stored.
         this.targetState().setAttr(1000, this.getOwner().visit(lexer.getNumericValue(), 0));
         return true;
      case 9:
         this.targetState().setAttr(1170, lexer.getNumericValue());
         return true;
      case 10:
         this.targetState().setAttr(1200, lexer.getNumericValue());
         return true;
      case 11:
         this.targetState().setAttr(1220, lexer.getNumericValue());
         return true;
      case 12:
         this.targetState().setAttr(1210, lexer.isOn());
         return true;
      case 13:
         this.targetState().setAttr(1230, lexer.isOn());
         return true;
      case 14:
         this.targetState().setAttr(1260, off);
         return true;
      case 15:
         this.targetState().setAttr(1090, off);
         return true;
      case 16:
         this.targetState().setAttr(1080, off);
         return true;
      case 17:
         this.targetState().setAttr(1240, lexer.isOn());
         return true;
      case 18:
         this.targetState().setAttr(1250, lexer.isOn());
         return true;
      case 19:
         this.targetState().setAttr(1580, lexer.getNumericValue());
         return true;
      case 20:
         this.targetState().setAttr(1040, on);
         return true;
      case 21:
         this.targetState().setAttr(1050, on);
         return true;
      case 22:
         // Each border side prepares its own entry under its own key.
         this.getOwner().initOutput(this.targetState(), 1360);
         return true;
      case 23:
         this.getOwner().initOutput(this.targetState(), 1380);
         return true;
      case 24:
         this.getOwner().initOutput(this.targetState(), 1350);
         return true;
      case 25:
         this.getOwner().initOutput(this.targetState(), 1370);
         return true;
      case 26:
         this.getOwner().initOutput(this.targetState(), 1390);
         return true;
      case 27:
         this.getOwner().initOutput(this.targetState(), 1400);
         return true;
      case 28:
         this.targetState().setAttr(1120, lexer.getNumericValue());
         return true;
      case 29:
         this.targetState().setAttr(1110, lexer.getNumericValue());
         return true;
      case 30:
         this.targetState().setAttr(1440, lexer.getNumericValue());
         return true;
      case 31:
         this.targetState().setAttr(1450, lexer.getNumericValue());
         return true;
      case 32:
         this.targetState().setAttr(1022, on);
         return true;
      case 33:
         this.targetState().setAttr(1560, off);
         return true;
      case 34:
         this.targetState().setAttr(1560, on);
         return true;
      case 35:
         this.targetState().setAttr(1620, lexer.getNumericValue());
         return true;
      case 36:
         this.targetState().setAttr(1630, lexer.getNumericValue());
         return true;
      case 37:
         this.targetState().setAttr(1160, lexer.getNumericValue());
         return true;
      case 38:
         this.targetState().setAttr(1150, lexer.getNumericValue());
         return true;
      case 39:
         // The magnitude is the spacing, and the sign picks the mode. Example: \sl-240 stores 240
         // and mode 1, while \sl240 stores 240 and mode 0.
         value = lexer.getNumericValue();
         this.targetState().setAttr(1180, Math.abs(value));
         this.targetState().setAttr(1190, value < 0 ? 1 : zero);
         return true;
      case 40:
         // Turning the multiple on overrides the mode with 2; turning it off leaves the mode from
         // \sl.
         if (lexer.isOn()) {
            this.targetState().setAttr(1190, 2);
         }

         return true;
      case 41:
      case 42:
         this.targetState().setAttr(1280, lexer.getNumericValue());
         return true;
      case 43:
         this.textBuffer.setType(2);
         return true;
      case 44:
         this.textBuffer.setType(1);
         return true;
      case 45:
         this.textBuffer.setType(3);
         return true;
      case 46:
         // \tb sets kind 4 and falls through, so it commits a stop at its own position just as \tx
         // does.
         this.textBuffer.setType(4);
      case 47:
         this.finishRun(lexer);
         return true;
      case 48:
         this.targetState().setAttr(1310, lexer.getNumericValue());
         return true;
      case 49:
         // Example: \absh-300 stores height 300 and rule 1, while \absh0 stores 0 and rule 2.
         this.targetState().setAttr(1420, Math.abs(lexer.getNumericValue()));
         this.targetState().setAttr(1430, this.toAlignment(lexer.getNumericValue()));
         return true;
      case 50:
      case 51:
         this.targetState().setAttr(1292, lexer.getNumericValue());
         return true;
      case 52:
      case 53:
         this.targetState().setAttr(1302, lexer.getNumericValue());
         return true;
      case 54:
         this.targetState().setAttr(1340, 3);
         return true;
      case 55:
         this.targetState().setAttr(1520, lexer.isOn());
         return true;
      case 56:
         this.targetState().setAttr(1500, lexer.getNumericValue());
         return true;
      case 57:
         this.targetState().setAttr(1490, lexer.getNumericValue());
         return true;
      case 58:
         StyleHelper.setFromTag(this.newBitmap(), lexer);
         return true;
      case 59:
         StyleHelper.setPrimary(this.getOwner(), this.newBitmap(), lexer);
         return true;
      case 60:
         StyleHelper.setSecondary(this.getOwner(), this.newBitmap(), lexer);
         return true;
      default:
         // Indices from 61 on, and words the table does not hold, are tried as revision and
         // byte-group controls, which report false when they are unknown.
         return this.handleParagraphControl(lexer);
      }
   }

   @Override
   protected boolean matchesSecond(RtfLexer lexer) {
      // The first table that knows the word decides it; later tables are not consulted.
      Object value = ControlWordTables.getQCodeValue(lexer.readBufferedText());
      if (value != null) {
         this.targetState().setAttr(1610, (Integer)value);
         return true;
      } else {
         value = ControlWordTables.getFontAlignValue(lexer.readBufferedText());
         if (value != null) {
            this.targetState().setAttr(1510, (Integer)value);
            return true;
         } else {
            value = ControlWordTables.getTabLeaderValue(lexer.readBufferedText());
            if (value != null) {
               // A leader replaces the pending stop, keeping its kind and setting the leader.
               this.textBuffer = new LengthValue(0, this.textBuffer.getAlignment(), ((Integer)value).intValue());
               return true;
            } else {
               value = ControlWordTables.getPosXValue(lexer.readBufferedText());
               if (value != null) {
                  this.targetState().setAttr(1290, (Integer)value);
                  return true;
               } else {
                  value = ControlWordTables.getPosYValue(lexer.readBufferedText());
                  if (value != null) {
                     this.targetState().setAttr(1300, (Integer)value);
                     return true;
                  } else {
                     value = ControlWordTables.getFrameHRelValue(lexer.readBufferedText());
                     if (value != null) {
                        this.targetState().setAttr(1320, (Integer)value);
                        return true;
                     } else {
                        value = ControlWordTables.getFrameVRelValue(lexer.readBufferedText());
                        if (value != null) {
                           this.targetState().setAttr(1330, (Integer)value);
                           return true;
                        } else {
                           value = ControlWordTables.getPatternValue(lexer.readBufferedText());
                           if (value != null) {
                              StyleHelper.setIndex(this.newBitmap(), (Integer)value);
                              return true;
                           } else {
                              value = ControlWordTables.getTextDirValue(lexer.readBufferedText());
                              if (value != null) {
                                 this.targetState().setAttr(1480, (Integer)value);
                                 return true;
                              } else {
                                 return false;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
