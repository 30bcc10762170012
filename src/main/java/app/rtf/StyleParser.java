/*
 * Reads the children of a styles element from the XML cursor into import entries, then turns them
 * into document styles. parseStyles dispatches each child by local name, first through
 * parseStyleElement and then through its own switch, and the small readers collect attributes into
 * property objects handed to ctx.getListStyles(). After the loop, number formats are resolved and
 * applyStyles turns paragraph and text entries into registered styles or document defaults.
 * resolveParentStyles then links styles and lists to their parents.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class StyleParser {
   /**
    * Every switch in this class goes by position in this list, so inserting or reordering a name
    * changes which branch each attribute or element takes; for instance 16 is style, 25 list-style
    * and 40 citation-style-name.
    */
   private static final StringIndexMap STYLE_ATTRIBUTE_NAMES = new StringIndexMap("default-style", "notes-configuration", "marker", "stroke-dash", "gradient", "linenumbering-configuration",
      "number-lines", "style-name", "increment", "number-position", "offset", "count-empty-lines", "count-in-text-boxes", "restart-on-page", "num-format", "num-letter-sync", "style", "cx", "cy",
      "angle", "border", "start-color", "end-color", "start-intensity", "end-intensity", "list-style", "date-style", "time-style", "number-style", "currency-style", "percentage-style", "boolean-style",
      "text-style", "dots1", "dots1-length", "dots2", "dots2-length", "distance", "viewBox", "d", "citation-style-name", "citation-body-style-name", "start-value", "footnotes-position",
      "start-numbering-at", "default-style-name", "master-page-name", "num-prefix", "num-suffix", "note-continuation-notice-forward", "note-continuation-notice-backward");

   private static Style createStyle(int type, String name, Document2 doc) {
      Style named = Style.newStyle(type);
      // The name is set after StyleIdAssigner, so it is always the name passed in.
      StyleIdAssigner.apply(StyleConverter.wordStyleName(name), doc.getBulletStyles(), false, named);
      named.setName(name);
      return named;
   }

   /**
    * Called for stroke-dash elements. Attributes not taken by parseFieldValue fill a
    * TextProperties2 by position: style goes to label, and dots1 through distance go to title,
    * subtitle, footer, prefix and note. The result is passed to the list-style collection through
    * indexOf.
    */
   private static void parseLineNumbering(ImportContext ctx) {
      XmlCursor reader = ctx.getParser();
      TextProperties2 style = new TextProperties2();

      while (reader.hasMoreAttributes()) {
         if (!ImportContext.parseFieldValue(reader, style)) {
            int kind = STYLE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName());
            switch (kind) {
               case 16:
                  style.setLabel(reader.getText());
                  break;
               case 33:
                  style.setTitle(reader.getText());
                  break;
               case 34:
                  style.setSubtitle(reader.getText());
                  break;
               case 35:
                  style.setFooter(reader.getText());
                  break;
               case 36:
                  style.setPrefix(reader.getText());
                  break;
               case 37:
                  style.setNote(reader.getText());
            }
         }
      }

      ctx.getListStyles().indexOf(style, false, false);
   }

   private static void applyStyle(ImportContext ctx, MetadataHolder item) {
      // A text entry whose name appears in any list entry's items is skipped entirely.
      if (!isBookmarkReferenced(ctx, item)) {
         SectionState section = (SectionState)item;
         // A named entry becomes a type 2 style with the entry's character attributes and is
         // registered; an unnamed one instead copies its character and paragraph attributes into
         // the document defaults.
         if (StringUtil.hasText(item.getName())) {
            Style style = createStyle(2, item.getName(), ctx.getDocumentContext());
            if (section.getCursor() != null) {
               section.getCursor().copyAttrsTo((NodeAttributes)style.getCharacterProps());
            }

            ctx.getDocumentContext().getBulletStyles().registerWithAliases(style, (String[]) null);
         } else {
            if (section.getCursor() != null) {
               section.getCursor().copyAttrsTo(ctx.getDocumentContext().getBulletStyles().getCharDefaults());
            }

            if (section.getProperties() != null) {
               section.getProperties().copyAttrsTo(ctx.getDocumentContext().getBulletStyles().getParaDefaults());
            }
         }

      }
   }

   private static void applyNoteStyle(ImportContext ctx, String styleName, int type) {
      // The style name is unescaped before lookup. Nothing is done when no entry is found.
      SectionState section = (SectionState)ctx.getListStyles().findInList(StyleNames.decodeEscapes(styleName), (String)null, false, false);
      if (section == null) {
         return;
      }
      // The type code comes from parseNotes: 42 or 43 for endnotes, 38 or 29 for footnotes.
      Style style = Style.create(2, 0, type, section.getName());
      if (section.getCursor() != null) {
         section.getCursor().copyAttrsTo((NodeAttributes)style.getCharacterProps());
      }

   }

   /**
    * Returns true when the element was taken here, so parseStyles' own switch runs only on false;
    * number, currency, percentage, boolean and text styles count as taken with no call made.
    */
   static boolean parseStyleElement(ImportContext ctx, boolean hasOwner) {
      XmlCursor cursor = ctx.getParser();
      int kind = STYLE_ATTRIBUTE_NAMES.indexOf(cursor.getLocalName());
      switch (kind) {
         case 16:
            StyleBuilder2.readStyle(ctx, hasOwner);
            return true;
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         default:
            return false;
         case 25:
            ListStyleWriter.convertListStyles(ctx, hasOwner);
            return true;
         case 26:
         case 27:
            DateFormatParser.convertDateFormat(ctx, hasOwner);
            return true;
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
            return true;
      }
   }

   /**
    * Called for marker elements. Attributes go first to parseFieldValue; otherwise viewBox becomes
    * the href and d the target frame.
    */
   private static void parseFootnoteConfig(ImportContext ctx) {
      XmlCursor reader = ctx.getParser();
      LinkAttributes style = new LinkAttributes();

      while (reader.hasMoreAttributes()) {
         if (!ImportContext.parseFieldValue(reader, style)) {
            int kind = STYLE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName());
            switch (kind) {
               case 38:
                  style.setHref(reader.getText());
                  break;
               case 39:
                  style.setTargetFrame(reader.getText());
            }
         }
      }

      ctx.getListStyles().indexOf(style, false, false);
   }

   /**
    * Linear scan over every list entry; true as soon as one ListState's items contain the holder's
    * name.
    */
   private static boolean isBookmarkReferenced(ImportContext ctx, MetadataHolder holder) {
      for (int idx = 0; idx < ctx.getListStyles().count(); idx++) {
         StyleEntry item = ctx.getListStyles().getItem(idx);
         if (item instanceof ListState && ColorModels.cast(item, ListState.class).getItems().contains(holder.getName())) {
            return true;
         }
      }

      return false;
   }

   private static void parseNotes(ImportContext ctx) {
      XmlCursor cursor = ctx.getParser();
      // Without a note-class attribute, the empty default makes the whole element ignored. endnote
      // selects the endnote properties, and any other value selects the footnote ones.
      String key = cursor.getAttribute("note-class", "");
      if (!"".equals(key)) {
         NoteProperties props;
         if ("endnote".equals(key)) {
            props = ctx.getDocumentContext().getEndnoteProperties();
         } else {
            props = ctx.getDocumentContext().getFootnoteProperties();
         }

         // Format and start are reset before the attributes are read, so an element without
         // num-format or start-value still overwrites values from an earlier one.
         props.setNumberFormat(255);
         props.setNumberStart(0);

         cursor.advance();
         while (cursor.hasMoreAttributes()) {
            int kind = STYLE_ATTRIBUTE_NAMES.indexOf(cursor.getLocalName());
            switch (kind) {
               case 14:
                  props.setNumberFormat(StyleConverter.gradientTypeOf(cursor.getText()));
                  break;
               case 40:
                  applyNoteStyle(ctx, cursor.getText(), "endnote".equals(key) ? 42 : 38);
                  break;
               case 41:
                  applyNoteStyle(ctx, cursor.getText(), "endnote".equals(key) ? 43 : 29);
                  break;
               case 42:
                  // The value read is incremented, so a start-value of 0 gives a start of 1.
                  props.setNumberStart(cursor.getIntValue() + 1);
                  break;
               case 43:
                  props.setPosition(StyleConverter.referenceKindId(cursor.getText()));
                  break;
               case 44:
                  props.setNumberRestart(StyleConverter.autoIndentOf(cursor.getText()));
            }
         }
      }

   }

   /**
    * A named paragraph entry becomes a type 1 style with character and paragraph attributes, plus
    * its spacing in paragraph attribute 1280 when that is not -1. An unnamed one only updates the
    * document defaults, where spacing is not applied.
    */
   private static void applySectionStyle(ImportContext ctx, MetadataHolder item) {
      if (StringUtil.hasText(item.getName())) {
         Style style = createStyle(1, item.getName(), ctx.getDocumentContext());
         TextProperties2 section = (TextProperties2)item;
         if (section.getCursor() != null) {
            section.getCursor().copyAttrsTo((NodeAttributes)style.getCharacterProps());
         }

         if (section.getProperties() != null) {
            section.getProperties().copyAttrsTo((NodeAttributes)style.getParagraphProps());
         }

         if (section.getSpacing() != -1) {
            style.getParagraphProps().setAttr(1280, section.getSpacing());
         }

         ctx.getDocumentContext().getBulletStyles().registerWithAliases(style, (String[]) null);
      } else {
         SectionState section = (TextProperties2)item;
         if (section.getCursor() != null) {
            section.getCursor().copyAttrsTo(ctx.getDocumentContext().getBulletStyles().getCharDefaults());
         }

         if (section.getProperties() != null) {
            section.getProperties().copyAttrsTo(ctx.getDocumentContext().getBulletStyles().getParaDefaults());
         }
      }

   }

   /**
    * Paragraph entries are always applied. Text entries are applied only when unnamed or when no
    * style of that name exists yet, so an existing style is not created twice. Parents are
    * resolved after the loop, so lookups can find styles created later in it.
    */
   private static void applyStyles(ImportContext ctx) {
      for (int idx = 0; idx < ctx.getListStyles().count(); idx++) {
         StyleEntry item = ctx.getListStyles().getItem(idx);
         if (item instanceof MetadataHolder) {
            MetadataHolder holder = ColorModels.cast(item, MetadataHolder.class);
            if ("paragraph".equals(holder.getName2())) {
               applySectionStyle(ctx, holder);
            }

            if ("text".equals(holder.getName2()) && (!StringUtil.hasText(holder.getName()) || ctx.getDocumentContext().getBulletStyles().findStyle(holder.getName(), false) == null)) {
               applyStyle(ctx, holder);
            }
         }
      }

      resolveParentStyles(ctx);
   }

   private static void resolveParentStyles(ImportContext ctx) {
      for (int idx = 0; idx < ctx.getDocumentContext().getBulletStyles().getCount(); idx++) {
         Style defined = ctx.getDocumentContext().getBulletStyles().get(idx);
         // Styles with code 0 or 65 are left without a parent.
         if (defined.getStyleCode() != 0 && defined.getStyleCode() != 65) {
            StyleEntry item = ctx.getListStyles().findInList(defined.getName(), (String)null, false, false);
            if (item instanceof MetadataHolder) {
               MetadataHolder styling = ColorModels.cast(item, MetadataHolder.class);
               if (styling.getId() != null) {
                  Style parent = ctx.getDocumentContext().getBulletStyles().findStyle(styling.getId(), false);
                  // A parent is linked only if it has the same type and is not the style itself,
                  // which is checked by comparing the entry's name with its id.
                  if (parent != null && parent.getType() == defined.getType() && !MessageFormatter.areEqual(styling.getName(), styling.getId())) {
                     defined.setBaseIndex(ctx.getDocumentContext().getBulletStyles().findStyle(styling.getId(), false).getUniqueId());
                  }
               }
            }
         }
      }

      // Second pass: each list takes its first item as a text-style name. When that style's parent
      // exists and its code is not 107, the list's style record points at that parent.
      for (int idx = 0; idx < ctx.getListStyles().count(); idx++) {
         StyleEntry item = ctx.getListStyles().getItem(idx);
         if (item != null && item instanceof ListState) {
            ListState list = ColorModels.cast(item, ListState.class);
            String listStyle = (String)list.getItems().get(0);
            MetadataHolder styling = (MetadataHolder)ctx.getListStyles().findInList(listStyle, "text", false, false);
            if (styling != null && styling.getId() != null) {
               Style parent = ctx.getDocumentContext().getBulletStyles().findStyle(styling.getId(), false);
               StyleRecord format = list.getList().getStyle();
               if (parent != null && parent.getStyleCode() != 107) {
                  format.setStyleIndex(parent.getUniqueId());
               }
            }
         }
      }

   }

   /**
    * Walks the children of the styles element; number formats are resolved after every child is
    * read and before any style is built.
    */
   static void parseStyles(ImportContext ctx) {
      XmlCursor cursor = ctx.getParser();

      while (cursor.findElement("styles")) {
         if (!parseStyleElement(ctx, false)) {
            int kind = STYLE_ATTRIBUTE_NAMES.indexOf(cursor.getLocalName());
            switch (kind) {
               case 0:
                  StyleBuilder2.readStyle(ctx, false);
                  break;
               case 1:
                  parseNotes(ctx);
                  break;
               case 2:
                  parseFootnoteConfig(ctx);
                  break;
               case 3:
                  parseLineNumbering(ctx);
                  break;
               case 4:
                  parseListStyle(ctx);
                  break;
               case 5:
                  parseTextProperties(ctx);
                  break;
               default:
                  // Unknown children are skipped whole.
                  cursor.skipElement();
            }
         }
      }

      ctx.resolveNumberFormats(true, false);
      applyStyles(ctx);
   }

   /**
    * Called for linenumbering-configuration elements. Replaces the context's FlagTexts with a new
    * one and fills it from attributes 6 to 15; other attributes are ignored, and nothing is passed
    * to the list-style collection.
    */
   private static void parseTextProperties(ImportContext ctx) {
      XmlCursor cursor = ctx.getParser();
      ctx.setStyleContext(new FlagTexts());

      while (cursor.hasMoreAttributes()) {
         switch (STYLE_ATTRIBUTE_NAMES.indexOf(cursor.getLocalName())) {
            case 6:
               ctx.getStyleContext().setTrueValue(cursor.getText());
               break;
            case 7:
               ctx.getStyleContext().setIgnoredJ(cursor.getText());
               break;
            case 8:
               ctx.getStyleContext().setValue(cursor.getText());
               break;
            case 9:
               ctx.getStyleContext().setIgnoredC(cursor.getText());
               break;
            case 10:
               ctx.getStyleContext().setName(cursor.getText());
               break;
            case 11:
               ctx.getStyleContext().setIgnoredE(cursor.getText());
               break;
            case 12:
               ctx.getStyleContext().setIgnoredF(cursor.getText());
               break;
            case 13:
               ctx.getStyleContext().setFalseValue(cursor.getText());
               break;
            case 14:
               ctx.getStyleContext().setIgnoredH(cursor.getText());
               break;
            case 15:
               ctx.getStyleContext().setIgnoredI(cursor.getText());
         }
      }

   }

   /**
    * Called for gradient elements. parseFieldValue gets the first try, then style through
    * end-intensity map in order to the FormatStyle setters.
    */
   private static void parseListStyle(ImportContext ctx) {
      XmlCursor reader = ctx.getParser();
      FormatStyle style = new FormatStyle();

      while (reader.hasMoreAttributes()) {
         if (!ImportContext.parseFieldValue(reader, style)) {
            int kind = STYLE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName());
            switch (kind) {
               case 16:
                  style.setStyle(reader.getText());
                  break;
               case 17:
                  style.setTitle(reader.getText());
                  break;
               case 18:
                  style.setDescription(reader.getText());
                  break;
               case 19:
                  style.setLabel(reader.getText());
                  break;
               case 20:
                  style.setFormat(reader.getText());
                  break;
               case 21:
                  style.setTextColor(reader.getText());
                  break;
               case 22:
                  style.setBackgroundColor(reader.getText());
                  break;
               case 23:
                  style.setFontFamily(reader.getText());
                  break;
               case 24:
                  style.setAlignment(reader.getText());
            }
         }
      }

      ctx.getListStyles().indexOf(style, false, false);
   }
}
