/*
 * Produces the CSS for an HTML export. writeExtraCss builds a stylesheet block from the document's
 * paragraph and character defaults, its style at index 0 and each kept style of the collection.
 * The write overrides emit inline style attributes or class names for tables, rows, sections,
 * paragraphs and runs. Rule text comes from StyleWriter2, StyleMapper and CssStyleBuilder filling
 * a CssStyle, which toCssString then serialises. writeParagraph records the paragraph font size in
 * fontSize and the later writeBlock calls compare against it, so a paragraph must be written
 * before its runs.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.NameKeyedMap;
import pdf.MessageFormatter;
import pdf.StringBuilderUtil;
import pdf.StringUtil;

class HtmlStyleWriter extends CssStyleWriter {
   /**
    * Paragraph attribute ids that writeExtraCss moves out of the defaults into the rule for the
    * heading-tag selector list, so the body rule no longer carries them.
    */
   private static int[] paragraphBorderIds = {
         1150,
         1160,
         1200,
         1220
   };

   /**
    * Ids that also appear in paragraphBorderIds and are copied into the li/table rule; the copy
    * must happen before the move removes them from the defaults.
    */
   private static int[] innerBorderIds = {
         1200,
         1220
   };

   /**
    * Character attribute ids taken from the default character properties and applied to every
    * heading style before its own properties.
    */
   private static int[] spacingIds = {
         190,
         60
   };

   /**
    * Font size of the last paragraph written, converted with unit code 4. It is 0 when that
    * paragraph's CSS had no font-size, which turns off the size comparison in writeBlock.
    */
   private double fontSize;
   /**
    * Maps style ids to class names and alias names; built once from the document's style
    * collection.
    */
   private StyleIdMapper classNames;

   HtmlStyleWriter(HtmlExporter ib) {
      super(ib);
      classNames = new StyleIdMapper(getContext().getDocument().getBulletStyles());
   }

   // Orders the styles into five groups; heading styles stay sorted by id.
   private static ArrayList sortStyledElements(StyleCollection s) {
      int count = s.getCount();
      HashMap map = new HashMap<>(count);
      ArrayList styles = new ArrayList<>(count);
      // counters[k] is the index just past group k in styles, so group k runs from counters[k-1]
      // (0 for group 0) up to counters[k]-1.
      int[] counters = new int[5];
      Iterator iterator = s.iterator();
      while (iterator.hasNext()) {
         Style styleProperties = (Style)iterator.next();
         // Only the first style with a given unique id is kept; later ones with the same id are
         // skipped.
         if (map.containsKey(styleProperties.getUniqueId()))
            continue;
         map.put(styleProperties.getUniqueId(), null);
         int k = -1;
         switch (styleProperties.getType()) {
            case 1:
               // Type 1 styles go to group 0 when they are headings, to group 1 when their outline
               // level is nonzero, and are dropped otherwise. Type 2 goes to group 2, type 4 to
               // group 3 and type 3 to group 4; any other type is dropped.
               k = styleProperties.isHeadingStyle() ? 0 :
                     (styleProperties.getOutlineLevel() != 0 ? 1 : -1);
               break;
            case 2:
               k = 2;
               break;
            case 3:
               k = 4;
               break;
            case 4:
               k = 3;
               break;
         }

         if (k < 0)
            continue;
         // Inserts at the end of group k, then adds one to every counter from k to 4 because the
         // later groups shift right; for group 0 the index walks back past larger ids. Example: a
         // heading with id 5 gives counters [1,1,1,1,1]; a type 2 style goes to index 1, giving
         // [1,1,2,2,2]; a heading with id 3 starts at 1, moves to 0 because 3 < 5, and leaves
         // [2,2,3,3,3].
         int i2 = counters[k];
         if (k == 0)
            while (i2 > 0 && styleProperties.getUniqueId() < ((Style)styles.get(i2 - 1)).getUniqueId())
               --i2;
         styles.add(i2, styleProperties);
         while (k < 5)
            counters[k++]++;
      }

      return styles;
   }

   /**
    * Copies each listed attribute that the source has into the target; ids absent from the source
    * leave the target unchanged.
    */
   private static void copyProperties(int[] ids, NodeAttributes source, NodeAttributes target) {
      for (int id : ids) {
         int index = source.indexOfKey(id);
         if (index >= 0)
            target.setAttr(id, source.getValueAt(index));
      }
   }

   /**
    * Works like copyProperties but also removes each copied entry from the source.
    */
   private static void moveProperties(int[] ids, NodeAttributes source, NodeAttributes target) {
      for (int id : ids) {
         int index = source.indexOfKey(id);
         if (index >= 0) {
            target.setAttr(id, source.getValueAt(index));
            source.removeEntryAt(index);
         }
      }
   }

   // Returns whether a rule was written.
   private boolean writeRule(StringBuilder builder, String selector, SectionProperties2 pdBorder,
         FormatProperties atCharacter, boolean dashed) {
      // Paragraph properties count only when there is an entry other than a lone attribute 1000; a
      // set holding just 1000 is treated as empty.
      boolean hasParagraphProps = pdBorder != null && pdBorder.size() > 0 && (pdBorder.size() != 1
            || pdBorder.keyAt(0) != 1000);
      boolean hasCharProps = atCharacter != null && atCharacter.size() > 0;
      boolean hasStyle = hasParagraphProps || hasCharProps;
      if (hasStyle) {
         CssStyle style = new CssStyle();
         if (hasParagraphProps) {
            boolean hasWideElements;
            // Wide list elements are checked only for paragraphs with a nonzero getFootnoteCount
            // that are not heading levels. The flag is true for a picture list level, or for a
            // bullet label under the compact setting that is not direct-only.
            if (pdBorder.getFootnoteCount() != 0 && !StyleUtils.isHeadingLevel(pdBorder)) {
               ListLevelList listTable = getContext().getDocument().getListLevels();
               ListLevel ref = new ListFormat(pdBorder, listTable).getLevel();
               hasWideElements = ref.isPicture()
                     || (StyleUtils.isBulletLabel(ref, getSettings().isCompact())
                          && !ParagraphAttributes.isDirectOnly(ref));
            } else
               hasWideElements = false;
            StyleWriter2.applyParagraphStyle(pdBorder, style, dashed, 0.0, false, hasWideElements,
                  getSettings().isLegacyLayout());
         }
         if (hasCharProps)
            StyleWriter2.applyCharStyle(atCharacter, style, 3, dashed, false, true, getPageStyles());
         applyFontScale(style);
         String properties = style.toCssString(isAutoIndent());
         // Even with properties present, no rule is written when the serialised CSS is blank, and
         // the method then returns false.
         hasStyle = !StringUtil.isBlank(properties);
         if (hasStyle) {
            StringBuilderUtil.appendFormat(builder, "{0}{1} {{ {2} }}", indent, selector, properties);
            // Only the first rule written is prefixed with indent; after that indent holds
            // lineBreak, so each later rule starts with lineBreak.
            indent = lineBreak;
         }
      }
      return hasStyle;
   }

   /**
    * Type 2 styles get the span-qualified class prefix; all other types use a bare class prefix.
    */
   private static String getPrefix(int styleType) {
      switch (styleType) {
         case 1:
            return ".";
         case 2:
            return "span.";
         default:
            return ".";
      }
   }

   private String getSelector(Style styleProperties) {
      int k = styleProperties.getUniqueId();
      int styleType = styleProperties.getType();
      String prefix = getPrefix(styleType);
      String selector = "";
      if (styleType == 1) {
         selector = HtmlExporter.headingTag(k);
         // A type 1 style whose heading tag is "p" keeps that tag only for id 0; any other such
         // style falls back to its class selector.
         if (k != 0 && "p".equals(selector))
            selector = "";
      }
      if (StringUtil.isBlank(selector))
         selector = prefix + classNames.getStyleName(k);
      // Each alias from getStyleRefs is appended with the same prefix. Example: a type 2 style
      // named Body with aliases {"A"} yields "span.Body, span.A".
      String[] selectors = classNames.getStyleRefs(k);
      if (selectors != null) {
         int i = selectors.length;
         for (int k1 = 0; k1 < i; ++k1)
            selector = MessageFormatter.format("{0}, {1}{2}", selector, prefix, selectors[k1]);
      }
      return selector;
   }

   private static String getListTableSelector(Document2 ce) {
      ListLevelList listLevels = ce.getListLevels();
      boolean hasLists = listLevels != null && listLevels.getLevelCount() != 0;
      boolean hasTables = ce.selectNode("//Table") != null;
      // Yields "li, table", "li", "table" or an empty string; the caller writes no rule for the
      // empty case.
      return hasLists ? (hasTables ? "li, table" : "li") : (hasTables ? "table" : "");
   }

   /**
    * Builds a comma-separated selector list from the heading tag of every style by joining the
    * keys of a NameKeyedMap, with no separator before the first key; for keys h1 and p it gives
    * "h1, p".
    */
   private static String buildFontFaceList(StyleCollection s) {
      NameKeyedMap registry = new NameKeyedMap();
      Iterator iterator = s.iterator();
      while (iterator.hasNext()) {
         Style styleProperties = (Style)iterator.next();
         String tag = HtmlExporter.headingTag(styleProperties.getUniqueId());
         registry.add(tag, null);
      }

      StringBuilder buf = new StringBuilder(registry.size() * 5);
      Iterator keys = registry.keys().iterator();
      String format = "{0}";
      while (keys.hasNext()) {
         String key = (String)keys.next();
         StringBuilderUtil.appendFormat(buf, format, key);
         format = ", {0}";
      }

      return buf.toString();
   }

   @Override
   void writeTable(TableElement table, double headerMargin) {
      String style;
      style = CssStyleBuilder.tableCss(table, headerMargin, getSettings().getLayoutMode());
      addStyleAttribute(style);
   }

   @Override
   void writeList(ContentNode row) {
      String style;
      style = CssStyleBuilder.rowCss(row.getLayoutHelper());
      addStyleAttribute(style);
   }

   @Override
   void writeFrame(ListLevel ap, double frameWidth) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      addStyleAttribute(StyleMapper.buildListStyle(getContext(), ap, frameWidth));
   }

   @Override
   void writeHyperlink(PropertyHolder2 holder) {
      addStyleAttribute(CssStyleBuilder.cellCss(holder, getSettings().getLayoutMode()));
   }

   @Override
   void writeSectionHeader(SectionNode section) {
      super.writeSectionHeader(section);
      CssStyle style = new CssStyle();
      // The compact flag is passed on only for sections that are not the first.
      StyleMapper.applyTextDirection(section.getDocumentHolder(),
            style, !section.isFirst() && getSettings().isCompact());
      addStyleAttribute(style.toCssString(isAutoIndent()));
   }

   @Override
   void writeParagraph(ParagraphElement ch, SectionProperties2 pd, boolean nextEdge) {
      // A nonzero value from getColumns sends the paragraph to applyFontScaleFor, and a value
      // above 6 also adds a class attribute named from it.
      int styleCode = ch.getParaProps().getColumns();
      ParagraphElement paragraph = null;
      if (styleCode != 0) {
         if (styleCode > 6)
            getWriter().addAttribute("class", classNames.getStyleName(styleCode));
         paragraph = ch;
      }
      // One-element arrays act as out parameters filled by computeBounds; only leftMargin and
      // fixedWidth are used afterwards.
      double[] lastIndent = { 0.0 };
      double[] leftMargin = { 0.0 };
      boolean[] fixedWidth = { false };
      ch.computeBounds(lastIndent, leftMargin, fixedWidth);
      CssStyle style = new CssStyle();
      StyleWriter2.applyParagraphStyle(ch, style, false, leftMargin[0],
            fixedWidth[0], nextEdge, getSettings().isLegacyLayout());
      CssValue cw = style.getValue("font-size");
      // Read before applyFontScaleFor runs on the style.
      fontSize = cw != null ? cw.convertTo(4) : 0.0;
      applyFontScaleFor(style, paragraph, false);
      String properties = style.toCssString(isAutoIndent());
      addStyleAttribute(properties);
   }

   @Override
   void writeBlock(TextProperties3 block, int endPos, boolean nextEdge) {
      int styleId = block.getStyleIndex();
      // Style id 10 gets no class attribute; every other id is written, escaped, as its class
      // name.
      if (styleId != 10) {
         getWriter().write(" class=\"");
         getWriter().writeEscaped(classNames.getStyleName(styleId));
         getWriter().write("\"");
      }
      IndexedStore fd = block.getStyle();
      CssStyle style = new CssStyle();
      StyleWriter2.applyCharStyle(fd, style, endPos, false, true, nextEdge, getPageStyles());
      // When the run's own CSS has no font-size and its size differs from the stored paragraph
      // size, that size is written explicitly; when fontSize is 0 nothing is added.
      if (fontSize != 0 && style.getValue("font-size") == null) {
         double size = block.getFontSize();
         if (size != fontSize)
            style.setUnit("font-size", size, 4);
      }
      applyFontScale(style);
      String properties = style.toCssString(isAutoIndent());
      writeInlineStyle(properties);
   }

   @Override
   protected void writeExtraCss(StringBuilder builder) {
      Document2 ce = getContext().getDocument();
      StyleCollection styleCollection = ce.getBulletStyles();
      SectionProperties2 pd1
            = new SectionProperties2();
      FormatProperties atCharacter = new FormatProperties();
      // The defaults are combined with the style at index 0 to form the base for the body rule.
      styleCollection.getParaDefaults().copyAttrs(pd1, true);
      styleCollection.getCharDefaults().copyAttrs(atCharacter, true);
      Style styleProperties = styleCollection.getStyleByIndex(0, true);
      styleProperties.applyParagraphProps(pd1, 2);
      styleProperties.applyCharacterProps(atCharacter, 0);
      NodeAttributes headingCharacter = new FormatProperties();
      // Saved before the body rule is written so heading styles can later start from these default
      // character values.
      copyProperties(spacingIds, atCharacter, headingCharacter);
      SectionProperties2 pdBorder
            = null,
            pdBorder1 = null;
      if (pd1.size() > 0) {
         pdBorder = new SectionProperties2();
         pdBorder1 = new SectionProperties2();
         // The copy runs before the move because every innerBorderIds entry is also in
         // paragraphBorderIds, and moving first would strip them from pd1 before they reach
         // pdBorder1. When pd1 is empty both border sets stay null and their rules write nothing.
         copyProperties(innerBorderIds, pd1, pdBorder1);
         moveProperties(paragraphBorderIds, pd1, pdBorder);
      }
      // Whether the body rule was written decides the dashed flag of the next two rules, which get
      // the opposite value; each style rule uses false.
      boolean dashed = writeRule(builder, "body", pd1, atCharacter, true);
      writeRule(builder, buildFontFaceList(styleCollection), pdBorder, null, !dashed);
      String listTableSelector = getListTableSelector(ce);
      if (!StringUtil.isBlank(listTableSelector))
         writeRule(builder, listTableSelector, pdBorder1, null, !dashed);
      ArrayList styles = sortStyledElements(styleCollection);
      for (int n = 0; n < styles.size(); ++n) {
         styleProperties = (Style) styles.get(n);
         if (pd1.size() != 0)
            pd1.clear();
         if (atCharacter.size() != 0)
            atCharacter.clear();
         // pd1 and atCharacter are reused for each style and cleared first, so nothing carries
         // over from the previous style. Headings then receive the saved defaults, which their own
         // properties can override.
         if (styleProperties.isHeadingStyle())
            headingCharacter.copyAttrs(atCharacter, false);
         styleProperties.applyParagraphProps(pd1, 2);
         styleProperties.applyCharacterProps(atCharacter, 0);
         writeRule(builder, getSelector(styleProperties), pd1, atCharacter, false);
      }
   }
}
