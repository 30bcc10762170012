/*
 * Reads paragraph properties from the current element of the import parser into a node's
 * TextProperties2 and a new SectionProperties2. convertParagraph first walks the element's
 * attributes, offering each one to four ImportContext parsers before matching it against
 * propertyNames. It then walks the child elements for tab stops and drop caps. At the end of the
 * attribute pass, writeBorderProperties turns the border, padding and size values gathered on the
 * node into attributes. The collected set is attached to the node only when it is not empty, and
 * is merged into any set the node already has.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class ParagraphStyleConverter {
   /**
    * Lookup table whose positions are the case labels in the switches below, from 0 for
    * page-number to 38 for style-name; inserting or reordering an entry shifts every later case.
    */
   private final static StringIndexMap propertyNames = new StringIndexMap(
      "page-number",
      "text-align-last",
      "line-number",
      "number-lines",
      "master-page-name",
      "text-align",
      "writing-mode",
      "text-indent",
      "line-height",
      "line-height-at-least",
      "keep-together",
      "keep-with-next",
      "background-color",
      "text-autospace",
      "punctuation-wrap",
      "vertical-align",
      "snap-to-layout-grid",
      "hyphenation-ladder-count",
      "tab-stop-distance",
      "shadow",
      "widows",
      "orphans",
      "tab-stops",
      "drop-cap",
      "background-image",
      "tab-stop",
      "type",
      "leader-style",
      "leader-text",
      "char",
      "position",
      "leader-type",
      "leader-text-style",
      "leader-width",
      "leader-color",
      "lines",
      "distance",
      "length",
      "style-name");

   static void convertParagraph(ImportContext ib, TextProperties2 z) {
      SectionProperties2 pd = new SectionProperties2();
      parseParagraphAttributes(ib, z, pd);
      parseParagraphChildren(ib, z, pd);
      // Nothing is attached when no property was found, so the node's existing properties stay as
      // they are.
      if (pd.size2() > 0) {
         if (z.getProperties() == null)
            z.setProperties(pd);
         else
            pd.copyAttrsTo((NodeAttributes) z.getProperties());
      }
   }

   /**
    * Reads the attributes of one tab-stop element. Leader style and leader text are combined into
    * a leader only when at least one is non-blank, while type and char always set the tab type.
    */
   private static LengthValue parseTabStop(ImportContext ib, double pageWidth) {
      LengthValue c = new LengthValue();
      XmlCursor z = ib.getParser();
      String s = "";
      String s1 = "";
      String s2 = "";
      String s3 = "";
      while (z.hasMoreAttributes())
         switch (propertyNames.indexOf(z.getLocalName())) {
            case 26:
               s2 = z.getText();
               break;
            case 27:
               s = z.getText();
               break;
            case 28:
               s1 = z.getText();
               break;
            case 29:
               s3 = z.getText();
               break;
            case 30:
               // The parsed position is offset by the reference width passed in, converted from cm
               // to twips.
               c.setPosition(StyleNames.parseLengthToTwips(z.getText())
                     + StyleNames.cmToTwips(pageWidth));
               break;
         }
      if (!StringUtil.isBlank(s) || !StringUtil.isBlank(s1))
         c.setLeader(StyleConverter.paragraphBreakOf(s, s1));
      c.setType(StyleConverter.decorationOf(s2, s3));
      return c;
   }

   private static void parseParagraphAttributes(ImportContext ib, TextProperties2 z, SectionProperties2 pd) {
      XmlCursor g = ib.getParser();
      String s = null;
      // b1 is a false Boolean, so the lr-tb and simple cases store false.
      Boolean b1 = false;
      String s1 = null;
      boolean b = false;
      int i = 0;
      int i2 = 0;
      boolean b2 = false;
      while (g.hasMoreAttributes()) {
         // The four ImportContext parsers are tried in order, and the first one that claims the
         // attribute ends the check; only unclaimed attributes reach the switch.
         if (!(
               ImportContext.parseBreakAttrs(g, z, pd) ||
               ImportContext.parseMarginAttrs(g, z.getShading()) ||
               ImportContext.parseBorders(g, z.getBorders()) ||
               ImportContext.parseSpacing(g, z.getShadow())))
            switch (propertyNames.indexOf(g.getLocalName())) {
               case 0:
                  // The value "auto" is ignored; any other value becomes the node's font name.
                  if (!"auto".equals(g.getText()))
                     z.setFontName(g.getText());
                  break;
               case 1:
                  s1 = g.getText();
                  break;
               case 2:
                  z.setFontSize(g.getIntValue());
                  break;
               case 3:
                  // A true value here clears the locked flag on the paragraph set.
                  if ("true".equals(g.getText()))
                     pd.setLocked(false);
                  break;
               case 4:
                  if (!StringUtil.isBlank(g.getText()))
                     z.setMasterPageName(StyleNames.decodeEscapes(g.getText()));
                  break;
               case 5:
                  // text-align is kept in s and combined with the writing direction after the
                  // loop, so attribute order does not change the result.
                  s = g.getText();
                  break;
               case 6:
                  b = "rl-tb".equals(g.getText());
                  if ("rl-tb".equals(g.getText()))
                     pd.setAttr(1560, true);
                  if ("lr-tb".equals(g.getText()))
                     pd.setAttr(1560, b1);
                  break;
               case 7:
                  pd.setIndent(StyleNames.parseLengthToTwips(g.getText()));
                  break;
               case 8:
                  if (!"normal".equals(g.getText())) {
                     // A normal line height leaves 1180 and 1190 unset. A value ending in % also
                     // sets 1190 to 2, while line-height-at-least sets 1190 to 0 together with a
                     // length in twips.
                     pd.setAttr(1180, StyleNames.parseOpacityInt(g.getText()));
                     if (g.getText().endsWith("%"))
                        pd.setAttr(1190, 2);
                  }
                  break;
               case 9:
                  pd.setAttr(1190, 0);
                  pd.setAttr(1180, StyleNames.parseLengthToTwips(g.getText()));
                  break;
               case 10:
                  if ("always".equals(g.getText()))
                     pd.setAttr(1040, true);
                  break;
               case 11:
                  if ("always".equals(g.getText()))
                     pd.setAttr(1050, true);
                  break;
               case 12:
                  if (!"transparent".equals(g.getText()))
                     pd.setAttr(1460,
                           StyleNames.applyFillColor(g.getText(), (ShadingSpec) pd.getAttr(1460)));
                  break;
               case 13:
                  pd.setAttr(1240, "ideograph-alpha".equals(g.getText()));
                  break;
               case 14:
                  if ("simple".equals(g.getText()))
                     pd.setAttr(1090, b1);
                  break;
               case 15:
                  int i1 = StyleConverter.valignId(g.getText());
                  // A vertical alignment that maps to 2 is not stored.
                  if (i1 != 2)
                     pd.setAttr(1510, i1);
                  break;
               case 16:
                  if ("true".equals(g.getText()))
                     pd.setAttr(1260, true);
                  break;
               case 17:
                  if ("no-limit".equals(g.getText()))
                     pd.setAttr(1410, true);
                  break;
               case 18:
                  // The default tab distance goes into the document-wide settings only for a node
                  // without a name.
                  if (z.getName() == null)
                     ib.getDocumentContext().getFillSettings().defaultTabStop =
                           StyleNames.parseLengthToTwips(g.getText());
                  break;
               case 19:
                  b2 = StyleNames.isBorderVisible(g.getText());
                  break;
               case 20:
                  i = g.getIntValue();
                  break;
               case 21:
                  i2 = g.getIntValue();
                  break;
            }
      }
      // Attribute 1020 is set from text-align and the direction only when text-align appeared; a
      // text-align-last of justify below overrides it with 4 in either case.
      if (s != null)
         pd.setAttr(1020, StyleConverter.tabLeaderOf(s, b));
      // widows and orphans both set to 2
      boolean b3 = i == 2 && i2 == 2;
      // For the nameless or Standard style, both values equal to 2 turns document widow control
      // on, and either value below 2 turns it off; an absent value counts as 0. Both at least 2
      // but not both 2, for example 3 and 2, leaves it unchanged. Other named styles get 1470 only
      // when both are 2.
      if (z.getName() == null || "Standard".equals(z.getName())) {
         if (i >= 2 && i2 >= 2) {
            if (b3)
               ib.getDocumentContext().getFillSettings().defaultStyleWidowControl = true;
         } else
            ib.getDocumentContext().getFillSettings().defaultStyleWidowControl = false;
      } else if (b3)
         pd.setAttr(1470, true);
      if ("justify".equals(s1))
         pd.setAttr(1020, 4);
      writeBorderProperties(pd, z, b2);
   }

   /**
    * Wraps Border.createBorder with the padding and sets the outlined flag from whether the shadow
    * attribute was visible.
    */
   private static LineStyle buildLineStyle(Border border, double padding, boolean outlined) {
      LineStyle b = Border.createBorder(border, padding, 0);
      b.setOutlined(outlined);
      return b;
   }

   private static void writeBorderProperties(SectionProperties2 pdBorder, TextProperties2 atParagraph, boolean bVisible) {
      UnitSlots borders = atParagraph.getBorders();
      Insets insets = atParagraph.getShadow();
      DocumentContext c = atParagraph.getShading();
      // Each side is stored when it has a border or a nonzero padding: first with left padding to
      // 1350, second with top to 1370, third with right to 1360, fourth with bottom to 1380. Sizes
      // from the node's layout and styles are converted from cm to twips and stored only when
      // their flags are set.
      if (!(borders.getFirst() == null && insets.getLeft() == 0))
         pdBorder.setAttr(1350, buildLineStyle(borders.getFirst(), insets.getLeft(), bVisible));
      if (c.getLayout().isEnabled())
         pdBorder.setAttr(1200, StyleNames.cmToTwips(c.getLayout().getWidth()));
      if (!(borders.getSecond() == null && insets.getTop() == 0))
         pdBorder.setAttr(1370, buildLineStyle(borders.getSecond(), insets.getTop(), bVisible));
      if (c.getLayout().isVisible())
         pdBorder.setAttr(1220, StyleNames.cmToTwips(c.getLayout().getHeight()));
      if (!(borders.getThird() == null && insets.getRight() == 0))
         pdBorder.setAttr(1360, buildLineStyle(borders.getThird(), insets.getRight(), bVisible));
      if (c.getStyles().isWidthSet())
         pdBorder.setAttr(1160, StyleNames.cmToTwips(c.getStyles().getWidth()));
      if (!(borders.getFourth() == null && insets.getBottom() == 0))
         pdBorder.setAttr(1380, buildLineStyle(borders.getFourth(), insets.getBottom(), bVisible));
      if (c.getStyles().isHeightSet())
         pdBorder.setAttr(1150, StyleNames.cmToTwips(c.getStyles().getHeight()));
   }

   private static void ignoreElement(ImportContext ib, TextProperties2 tnode) {
   }

   /**
    * Reads the drop-cap element's attributes: lines goes to setTabStop, distance goes to 1500 in
    * twips, and length is either the keyword word or an integer count.
    */
   private static void parseParagraphElements(ImportContext ib, SectionProperties2 pd, TextProperties2 z) {
      XmlCursor xmlCursor = ib.getParser();
      while (xmlCursor.hasMoreAttributes())
         switch (propertyNames.indexOf(xmlCursor.getLocalName())) {
            case 35:
               pd.setTabStop(xmlCursor.getIntValue());
               break;
            case 36:
               pd.setAttr(1500, StyleNames.parseLengthToTwips(xmlCursor.getText()));
               break;
            case 37:
               if ("word".equals(xmlCursor.getText()))
                  z.setDropCapWholeWord(true);
               else
                  z.setDropCapLength(xmlCursor.getIntValue());
         }
   }

   private static TabStopList parseTabStops(ImportContext ib, double refWidth) {
      TabStopList tabStops = new TabStopList();
      XmlCursor z = ib.getParser();
      // Each element reached through findElement("tab-stops") that is a tab-stop is parsed and
      // added in order; any other element is skipped.
      while (z.findElement("tab-stops"))
         switch (propertyNames.indexOf(z.getLocalName())) {
            case 25:
               tabStops.addTabStop(parseTabStop(ib, refWidth));
               break;
            default:
               z.skipElement();
         }
      return tabStops;
   }

   private static void parseParagraphChildren(ImportContext ib, TextProperties2 z, SectionProperties2 pd2) {
      XmlCursor cur = ib.getParser();
      // For the child elements, tab-stops becomes the TabStopList stored in 1140, drop-cap is read
      // by parseParagraphElements, background-image goes to ignoreElement, and anything else is
      // skipped.
      while (cur.findElement("paragraph-properties"))
         switch (propertyNames.indexOf(cur.getLocalName())) {
            case 22:
               // The reference width here is the same style width that writeBorderProperties
               // stores as 1160.
               pd2.setAttr(1140, parseTabStops(ib, z.getShading().getStyles().getWidth()));
               break;
            case 23:
               parseParagraphElements(ib, pd2, z);
               break;
            case 24:
               ignoreElement(ib, z);
               break;
            default:
               cur.skipElement();
         }
   }
}
