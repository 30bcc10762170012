/*
 * Reads and writes a binary list table, a level-override table and a list-name table, each located
 * through offsets and lengths held in a FileInformationBlock. read and write store that block and
 * the reader or writer in fields that every private helper uses, so the helpers work only inside
 * those two calls. Each table is laid out as a count, then all fixed headers, then the variable
 * per-item data, and reader and writer keep the same field order.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.ListUtils;

//定义样式列表读写器
class StyleSheetCodec2 {
   private SessionHandler sessionHandler;
   private OpStreamWriter opWriter;
   private FileInformationBlock docProps;
   private ListLevelList listLevels;
   private BinaryReader reader;
   private BinaryWriter writer;

   StyleSheetCodec2(FontList fontList, NameTable nameTable, ListLevelList listLevels) {
      this.listLevels = listLevels;
      this.sessionHandler = new SessionHandler(null, nameTable);
      //设置OP写入流
      this.opWriter = new OpStreamWriter(fontList, nameTable);
   }

   /**
    * Header layout: an int, two ignored ints, the override count byte, an ignored byte and an
    * ignored short, matching what writeStyle produces. The count is read unsigned and capped at 9,
    * so a stored 12 creates nine overrides numbered 0 to 8.
    */
   private StyleContext readStyle(int styleIndex) {
      //设置样式上下文
      StyleContext context = new StyleContext(this.listLevels.getDocument(), styleIndex);
      context.setStyleIndex(this.reader.readInt());
      context.setStyleIndex(context.getStyle().getOutlineLevel());
      this.reader.readInt();
      this.reader.readInt();
      int stateCount = Math.min(this.reader.readByte() & 255, 9);

      for (int i = 0; i < stateCount; ++i) {
         ListUtils.append(context.getOverrides(), new ListLevelOverride(this.listLevels.getDocument(), i));
      }

      this.reader.readByte();
      this.reader.readShort();
      return context;
   }

   private void readListTemplates() {
      // A zero length means there is no list table, and listLevels is left untouched. All list
      // headers precede any level data, so every header is read before the first list's levels.
      if (this.docProps.listTableLength != 0) {
         this.reader.getStream().setOffset((long)this.docProps.listTableOffset);
         short listCount = this.reader.readShort();

         int i;
         for (i = 0; i < listCount; ++i) {
            this.listLevels.addList(this.readListTemplate());
         }

         for (i = 0; i < listCount; ++i) {
            this.readListLevels(this.listLevels.getList(i));
         }

      }
   }

   private void writeStyle(StyleContext style) {
      this.writer.writeInt(style.getStyleIndex());
      this.writer.writeInt(0);
      this.writer.writeInt(0);
      // The byte cast keeps only the low 8 bits of the count, and the reader caps the count at 9.
      this.writer.writeByte((byte)style.getOverrides().size());
      this.writer.writeByte((byte)0);
      this.writer.writeShort((short)0);
   }

   /**
    * Reads one level record in the order writeStyleProps writes it. The flag byte holds the
    * alignment in bits 0-1 and one boolean in each higher bit. The nine bullet-position bytes are
    * skipped because nothing here reads them.
    */
   private void readStyleProps(ListLevel listList) {
      listList.setStartValue(this.reader.readInt());
      listList.setNumberFormat(this.reader.readByte() & 255);
      int flags = this.reader.readByte() & 255;
      listList.setAlignment(flags & 3);
      listList.setLegacy((flags & 4) != 0);
      boolean hasRestart = (flags & 8) != 0;
      listList.bold = (flags & 16) != 0;
      listList.italic = (flags & 32) != 0;
      listList.strike = (flags & 64) != 0;
      listList.hidden = (flags & 128) != 0;
      this.reader.skipBytes(9);
      listList.setFollowChar(this.reader.readByte() & 255);
      listList.leftIndent = this.reader.readInt();
      listList.firstIndent = this.reader.readInt();
      // The first length is for the character data and the second for the paragraph data, but the
      // paragraph bytes come first in the stream.
      int followLength = this.reader.readByte() & 255;
      int paragraphLength = this.reader.readByte() & 255;
      // Undoes the plus-one encoding from writeStyleProps. A stored 0 gives -1, and the value is
      // applied only when flag bit 8 is set.
      int restartValue = this.reader.readShort() - 1;
      if (hasRestart) {
         listList.setRestartValue(restartValue);
      }

      ByteArrayKey paragraphData = new ByteArrayKey(this.reader, paragraphLength);
      // Paragraph data fills the number style before the spacing conversion runs; character data
      // then fills the attributes.
      this.sessionHandler.restore(paragraphData.getBytes(), listList.getNumberStyle(), null);
      LegacySpacingConverter.convert(listList.getNumberStyle(), false);
      ByteArrayKey characterData = new ByteArrayKey(this.reader, followLength);
      this.opWriter.loadFieldData(characterData.getBytes(), listList.getAttributes(), null);
      listList.setText(XmlException.readStringFlagged(this.reader, true, false));
      // Must run after the character data is loaded, because attributes 480 and 490 arrive there.
      applyLegacyIndent(listList);
   }

   /**
    * Only flag bits 16 and 32 are read, and a full level record follows only when the format is
    * overridden.
    */
   private void readListLevel(ListLevelOverride ruleState) {
      ruleState.startAt = this.reader.readInt();
      int flags = this.reader.readByte() & 255;
      ruleState.startOverridden = (flags & 16) != 0;
      ruleState.formatOverridden = (flags & 32) != 0;
      ruleState.startValue = this.reader.readShort();
      ruleState.endValue = this.reader.readByte() & 255;
      if (ruleState.formatOverridden) {
         this.readStyleProps(ruleState.getSection());
      }

   }

   /**
    * Stores the 1-based position of each special character in the name, at most nine, and leaves
    * unused slots at 0. Example: special characters at indexes 0 and 3 give 1, 4, 0, 0 and so on.
    * A position above 127 wraps when cast to a byte.
    */
   private static byte[] encodeBulletChars(String text) {
      //创建一个9大小的数组
      byte[] chars = new byte[9];
      int index = 0;

      for(int i = 0; i < text.length(); ++i) {
         if (ListLevel.isSpecialChar(text.charAt(i))) {
            chars[index++] = (byte)(i + 1);
            if (index >= chars.length) {
               return chars;
            }
         }
      }

      return chars;
   }

   private int writeListTemplates() {
      int listCount = this.listLevels.getListCount();
      // An empty list set writes nothing and reports length 0, which read treats as no table.
      if (listCount == 0) {
         return 0;
      } else {
         //记录起始位置
         int startOffset = (int)this.writer.getOutput().getOffset();
         this.writer.writeShort((short)this.listLevels.getListCount());

         int i;
         for(i = 0; i < this.listLevels.getListCount(); ++i) {
            this.writeListTemplate(this.listLevels.getList(i));
         }
         //列表表格的字节长度(不含级别数据)
         int listLength = (int)this.writer.getOutput().getOffset() - startOffset;

         for(i = 0; i < this.listLevels.getListCount(); ++i) {
            this.writeListLevels(this.listLevels.getList(i));
         }

         return listLength;
      }
   }

   /**
    * Read-side counterpart of writeStyleEntriesLong: skips the leading int, then reads one level
    * record per override in list order.
    */
   private void writeStyleEntries(StyleContext context) {
      this.reader.readInt();
      Iterator iterator = context.getOverrides().iterator();
      while(iterator.hasNext()) {
         ListLevelOverride state = (ListLevelOverride)iterator.next();
         this.readListLevel(state);
      }

   }

   /**
    * The flag layout mirrors readListLevel. The level number is ORed in without masking.
    */
   private void writeListLevel(ListLevelOverride ruleState) {
      this.writer.writeInt(ruleState.startAt);
      int flags = 0;
      int levelFlags = ruleState.getSection().getLevel();
      flags |= levelFlags;
      flags |= (ruleState.startOverridden ? 16 : 0);
      flags |= (ruleState.formatOverridden ? 32 : 0);
      this.writer.writeByte((byte)flags);
      this.writer.writeShort((short)ruleState.startValue);
      this.writer.writeByte((byte)ruleState.endValue);
      if (ruleState.formatOverridden) {
         this.writeStyleProps(ruleState.getSection());
      }

   }

   private void writeStyleEntriesLong(StyleContext context) {
      // Writes the constant 4294967295 in the int that the reader skips.
      this.writer.writeLowInt(4294967295L);
      Iterator iterator = context.getOverrides().iterator();
      while(iterator.hasNext()) {
         ListLevelOverride state = (ListLevelOverride)iterator.next();
         this.writeListLevel(state);
      }

   }

   /**
    * Same layout as readStyleProps. applyRestartFlag runs before the attributes are encoded, so
    * attributes 480 and 490 travel inside the character data; it also changes the level's
    * attributes.
    */
   private void writeStyleProps(ListLevel style) {
      this.writer.writeInt(style.getStartValue());
      this.writer.writeByte((byte)style.getNumberFormat());
      int flags = 0;
      flags |= style.getAlignment() & 255;
      flags |= (style.isLegacy() ? 4 : 0);
      flags |= (style.hasRestartValue() ? 8 : 0);
      flags |= (style.bold ? 16 : 0);
      flags |= (style.italic ? 32 : 0);
      flags |= (style.strike ? 64 : 0);
      flags |= (style.hidden ? 128 : 0);
      this.writer.writeByte((byte)flags);
      byte[] listChars = encodeBulletChars(style.getName());
      this.writer.writeBytes(listChars);
      this.writer.writeByte((byte)style.getSuffix());
      this.writer.writeInt(style.leftIndent);
      this.writer.writeInt(style.firstIndent);
      applyRestartFlag(style);
      ByteArrayKey attrs = this.opWriter.createOp(style.getAttributes(), null, false);
      this.writer.writeByte((byte)attrs.getBytes().length);
      ByteArrayKey numberStyle = this.sessionHandler.createRecord(style.getNumberStyle(), null);
      this.writer.writeByte((byte)numberStyle.getBytes().length);
      // Restart is stored plus one, with 0 meaning none; restart 2 is written as 3.
      int restartLimit = style.hasRestartValue() ? style.getRestartValue() + 1 : 0;
      this.writer.writeShort((short)restartLimit);
      this.writer.writeBytes(numberStyle.getBytes());
      this.writer.writeBytes(attrs.getBytes());
      XmlException.writeString(style.getName(), Integer.MAX_VALUE, this.writer, true, false);
   }

   /**
    * Header layout: outline level, list id, nine level-style shorts, then an unsigned flag short.
    * Bit 1 wins over bit 16 when choosing the kind: bit 1 set gives 0, otherwise bit 16 gives 2,
    * otherwise 1.
    */
   private StyleRecord readListTemplate() {
      int outlineLevel = this.reader.readInt();
      int listId = this.reader.readInt();
      int[] levelStyles = new int[9];
      boolean hasDefaultWidth = true;
      int i = 0;

      while(i < levelStyles.length) {
         levelStyles[i] = this.reader.readShort();
         if (levelStyles[i] != 0) {
            hasDefaultWidth = false;
         }
         ++i;
      }

      //全部为0时使用默认值4095
      if (hasDefaultWidth) {
         for(i = 0; i < levelStyles.length; ++i) {
            levelStyles[i] = 4095;
         }
      }
      //获取短数字
      int shortValue = this.reader.readUnsignedShort() & 65535;
      int kind = 0;
      if ((shortValue & 1) != 0) {
         kind = 0;
      } else if ((shortValue & 16) != 0) {
         kind = 2;
      } else {
         kind = 1;
      }

      StyleRecord style = new StyleRecord(this.listLevels.getDocument(), outlineLevel, kind, listId);

      for(i = 0; i < style.getProperties().size(); ++i) {
         style.getProperties().get(i).styleIndex = levelStyles[i];
      }

      return style;
   }

   /**
    * Always writes nine style shorts and pads levels beyond the list's own with 4095, so a
    * one-level list writes its index followed by eight 4095 values. The kind maps back to the flag
    * bits that readListTemplate tests, and any other kind throws.
    */
   private void writeListTemplate(StyleRecord record) {
      this.writer.writeInt(record.getOutlineLevel());
      this.writer.writeInt(record.getListId());

      int flags;
      for(flags = 0; flags < 9; ++flags) {
         int width;
         if (flags < record.getProperties().size()) {
            width = record.getProperties().get(flags).styleIndex;
         } else {
            width = 4095;
         }

         this.writer.writeShort((short)width);
      }

      flags = 0;
      switch(record.getIndex()) {
      case 0:
         flags = 1;
         break;
      case 1:
         flags = 0;
         break;
      case 2:
         flags = 16;
         break;
      default:
         throw new IllegalStateException("Unknown list type.");
      }

      this.writer.writeShortFromInt(flags);
   }

   private void writeListLevels(StyleRecord record) {
      for(int i = 0; i < record.getProperties().size(); ++i) {
         this.writeStyleProps(record.getProperties().get(i));
      }
   }

   private void readListLevels(StyleRecord thisList) {
      for(int i = 0; i < thisList.getProperties().size(); ++i) {
         this.readStyleProps(thisList.getProperties().get(i));
      }

   }

   /**
    * Reads the override table as an int count, then every header, then every override's level
    * records. Headers get 1-based indexes, so the third one gets 3.
    */
   private void readStyleNames() {
      if (this.docProps.overrideTableLength != 0) {
         ByteStream stream = this.reader.getStream();
         long offset = this.docProps.overrideTableOffset;
         stream.seekFrom(offset, 0);
         int count = this.reader.readInt();

         int i;
         for(i = 0; i < count; ++i) {
            this.listLevels.addLevel(this.readStyle(i + 1));
         }

         for(i = 0; i < count; ++i) {
            this.writeStyleEntries(this.listLevels.get(i));
         }

      }
   }

   /**
    * Names are matched to lists by position; extra names are ignored, and lists beyond the name
    * count keep their current names.
    */
   private void applyStyleNames() {
      ArrayList<String> names = new ArrayList<>();
      StringListWriter.writeRange(this.reader, this.docProps.listNamesOffset, this.docProps.listNamesLength, names);
      int count = Math.min(names.size(), this.listLevels.getListCount());

      for(int i = 0; i < count; ++i) {
         StyleRecord record = this.listLevels.getList(i);
         String text = names.get(i);
         record.setName(text);
      }

   }

   /**
    * Gathers each list's name in list order for StringListWriter, whose return value is stored as
    * the names length.
    */
   private int countStyleNames() {
      ArrayList<String> names = new ArrayList<>();

      for(int i = 0; i < this.listLevels.getListCount(); ++i) {
         ListUtils.append(names, this.listLevels.getList(i).getName());
      }

      return StringListWriter.countEntries(this.writer, names);
   }

   /**
    * Gives attribute 490 a value whose bit 1 applyLegacyIndent tests on the way back.
    */
   private static void applyRestartFlag(ListLevel style) {
      NodeAttributes attributes = style.getAttributes();
      int sc;
      if (style.isRestartEnabled()) {
         attributes.setAttr(480, style.getRestartValue());
         sc = 1;
      } else {
         attributes.setAttr(480, 0);
         sc = 0;
      }

      attributes.setAttr(490, sc);
   }

   /**
    * Takes 480 as the legacy indent only when both attributes exist and 490 has bit 1 set. Both
    * are then removed in every case, so they do not remain in the level's attributes.
    */
   private static void applyLegacyIndent(ListLevel style) {
      Object attr490 = style.getAttributes().getAttr(490);
      Object attr480 = style.getAttributes().getAttr(480);
      if (attr490 != null && attr480 != null && ((Integer)attr490 & 1) != 0) {
         style.setLegacyIndent((Integer)attr480);
      }

      style.getAttributes().removeAttr(490);
      style.getAttributes().removeAttr(480);
   }

   /**
    * Unlike writeListTemplates, the returned length covers the headers and every level record.
    */
   private int writeStyleCount() {
      int count = this.listLevels.getLevelCount();
      if (count == 0) {
         return 0;
      } else {
         int startOffset = (int)this.writer.getOutput().getOffset();
         this.writer.writeInt(this.listLevels.getLevelCount());

         int i;
         for(i = 0; i < this.listLevels.getLevelCount(); ++i) {
            this.writeStyle(this.listLevels.get(i));
         }

         for(i = 0; i < this.listLevels.getLevelCount(); ++i) {
            this.writeStyleEntriesLong(this.listLevels.get(i));
         }

         i = (int)this.writer.getOutput().getOffset() - startOffset;
         return i;
      }
   }

   /**
    * The lists must be loaded before applyStyleNames, which assigns names to them by position.
    */
   void read(FileInformationBlock docProps, BinaryReader reader) {
      this.docProps = docProps;
      this.reader = reader;
      this.readListTemplates();
      this.readStyleNames();
      this.applyStyleNames();
   }

   /**
    * Each section starts where the previous one ended. Its offset is recorded before writing and
    * its length comes from the writer's return value, so an empty section keeps its offset with
    * length 0.
    */
   void write(FileInformationBlock docProps, BinaryWriter writer) {
      this.docProps = docProps;
      this.writer = writer;
      this.docProps.listTableOffset = (int)this.writer.getOutput().getOffset();
      this.docProps.listTableLength = this.writeListTemplates();
      this.docProps.overrideTableOffset = (int)this.writer.getOutput().getOffset();
      this.docProps.overrideTableLength = this.writeStyleCount();
      this.docProps.listNamesOffset = (int)this.writer.getOutput().getOffset();
      this.docProps.listNamesLength = this.countStyleNames();
   }
}
