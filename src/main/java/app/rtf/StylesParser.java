/*
 * Reads a package's styles part into the document's style collection. parseStyles walks the root's
 * children: docDefaults go to the run and paragraph default readers, latentStyles to the
 * latent-style table, and each style element to parseStyle; other children are skipped. parseStyle
 * builds a Style of the declared kind, fills its flags and its run, paragraph and table
 * properties, and registers it under its name and aliases. It also queues a PropertyState with its
 * basedOn, next and link values. The queue is applied once the whole part is read, then every
 * style validates its base and the reader is popped.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class StylesParser {
  /**
   * Every switch in this class compares against positions in this array: for example 2 style, 22
   * styleId, 23 type, 25 basedOn, and 34 to 37 the table property elements. Inserting or
   * reordering names shifts every case number.
   */
  private static final StringIndexMap STYLE_ATTRIBUTES = new StringIndexMap(new String[] {"docDefaults", "latentStyles", "style", "rPrDefault", "pPrDefault", "rPr", "pPr", "count", "defLockedState", "defQFormat", "defSemiHidden", "defUIPriority", "defUnhideWhenUsed", "lsdException", "locked", "name", "qFormat", "semiHidden", "uiPriority", "unhideWhenUsed", "customStyle", "default", "styleId", "type", "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "personal", "personalCompose", "personalReply", "rsid", "tblPr", "trPr", "tcPr", "tblStylePr"});

  static void parseStyles(PackageReader packageReader) throws IOException, ParserConfigurationException, SAXException {
    XmlCursor cursor = packageReader.openPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
    if (cursor == null) {
      return;
    }
    // Collects one PropertyState per registered style, for the deferred pass after the loop.
    ElementAttributeList pending = new ElementAttributeList();
    while (cursor.findElement("styles")) {
      int index = STYLE_ATTRIBUTES.indexOf(cursor.getLocalName());
      switch (index) {
        case 0:
          parseDocDefaults(packageReader);
          break;
        case 1:
          parseLatentStyles(packageReader);
          break;
        case 2:
          parseStyle(packageReader, pending);
          break;
        default:
          cursor.skipElement();
      }
    }
    // Runs only after every style element has been read, so the stored basedOn, next and link
    // values are handled with all styles already in the collection.
    pending.applyTo(packageReader);
    // Then a base of another kind, or one that leads back to its style, is dropped.
    StyleCollection styles = packageReader.getDocumentContext().getBulletStyles();
    for (int i = 0; i < styles.getCount(); i++) {
      styles.get(i).validateBaseStyle();
    }
    // Matches the successful openPart; the early return for a missing part skips it.
    packageReader.popReader();
  }

  private static void parseStyleContent(PackageReader packageReader, Style style) throws IOException, ParserConfigurationException, SAXException {
    XmlCursor reader = packageReader.getReader();
    // Only ParagraphStyle instances take tblPr, trPr, tcPr and tblStylePr. For any other style
    // kind the whole element is skipped so the cursor stays aligned.
    ParagraphStyle tablePr = ColorModels.tryCast(style, ParagraphStyle.class);
    if (tablePr == null) {
      reader.skipElement();
      return;
    }
    switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
      case 34:
        TablePropertiesReader.readTableProperties(packageReader, tablePr.resetInheritedIndexes(), true);
        break;
      case 35:
        TableRowPropsReader.readTableRowProps(packageReader, tablePr.getBorderProps());
        break;
      case 36:
        TableCellReader.readCellProperties(packageReader, tablePr.getNumberingProps());
        break;
      case 37:
        // Each tblStylePr appends a new entry to the style's levels instead of replacing an
        // earlier one.
        ListUtils.append(tablePr.getLevels(), parseTableStylePrs(packageReader));
        break;
      default:
        reader.skipElement();
    }
  }

  private static void parseStyle(PackageReader packageReader, ArrayList pending) throws IOException, ParserConfigurationException, SAXException {
    RtfReader reader = packageReader.getReader();
    StyleCollection styleCollection = packageReader.getDocumentContext().getBulletStyles();
    String styleId = null;
    // Type 1 is used when the element has no type attribute.
    int type = 1;
    boolean custom = false;
    // Reads only type (23), styleId (22) and customStyle (20); other attributes are ignored.
    while (reader.hasMoreAttributes()) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 23:
          type = ValueConverter2.parseStyleType(reader.getText());
          break;
        case 22:
          styleId = reader.getText();
          break;
        case 20:
          custom = reader.isOn();
      }
    }
    Style style = Style.newStyle(type);
    // Holds the basedOn, next and link values until the pending list is applied in parseStyles.
    PropertyState obj = new PropertyState(style);
    String styleName = null;
    String aliasText = null;
    while (reader.findElement("style")) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        // Cases are positions in STYLE_ATTRIBUTES. Child elements with no case here go to
        // parseStyleContent, which reads table properties or skips them.
        case 33:
          style.setIndent(FormatUtils.parseHex(reader.getValAttribute()));
          break;
        case 25:
          obj.firstValue = reader.getValAttribute();
          break;
        case 26:
          obj.secondValue = reader.getValAttribute();
          break;
        case 19:
          style.setAutoRedefine(reader.getValBoolean());
          break;
        case 27:
          obj.thirdValue = reader.getValAttribute();
          break;
        case 15:
          styleName = reader.getValAttribute();
          break;
        case 31:
          style.setQFormat(reader.getValBoolean());
          break;
        case 5:
          RunPropertyReader.readRunProperties(packageReader, style.getCharacterProps());
          break;
        case 6:
          ParagraphPropertyReader.readParagraphProperties(packageReader, style.getParagraphProps(), style.getCharacterProps());
          break;
        case 30:
          style.setKeepLines(reader.getValBoolean());
          break;
        case 24:
          aliasText = reader.getValAttribute();
          break;
        case 14:
          style.setSemiHidden(reader.getValBoolean());
          break;
        case 18:
          style.setOutlineLevel(reader.getValInt());
          break;
        case 29:
          style.setQuickStyle(reader.getValBoolean());
          break;
        case 28:
          style.setHidden(reader.getValBoolean());
          break;
        case 17:
          style.setLocked(reader.getValBoolean());
          break;
        case 16:
          style.setUnhideWhenUsed(reader.getValBoolean());
          break;
        case 32:
          style.setPersonal(reader.getValBoolean());
          break;
        default:
          parseStyleContent(packageReader, style);
      }
    }
    // A missing name falls back to the styleId: styleId Heading1 with no name element gives the
    // name Heading1.
    if ((!StringUtil.hasText(styleName)) && (StringUtil.hasText(styleId))) {
      styleName = styleId;
    }
    if (StringUtil.hasText(styleName)) {
      StyleIdAssigner.apply(styleName, styleCollection, custom, style);

      // The index key prefers styleId, so a reference by styleId maps to the unique id assigned
      // above. A style that has only a name is keyed by that name.
      String uniqueId = !StringUtil.hasText(styleId) ? styleName : styleId;
      packageReader.putIndex(uniqueId, style.getUniqueId());
    }
    String[] aliases = null;
    // Aliases stay null without an aliases element; otherwise the text is split at commas.
    if (aliasText != null) {
      aliases = MessageFormatter.split(aliasText, ',');
    }
    // Registration and queuing depend on the style's name after StyleIdAssigner has run. A style
    // that fails this check is read but not added to the collection.
    if (StringUtil.hasText(style.getName())) {
      styleCollection.registerWithAliases(style, aliases);
      ListUtils.append(pending, obj);
    }
  }

  private static void parseDocDefaults(PackageReader packageReader) throws IOException, ParserConfigurationException, SAXException {
    XmlCursor reader = packageReader.getReader();
    // Handles rPrDefault (3) and pPrDefault (4); other children are skipped.
    while (reader.findElement("docDefaults"))
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 3:
          parseRunDefaults(packageReader);
          break;
        case 4:
          parseParaDefaults(packageReader);
          break;
        default:
          reader.skipElement();
      }
  }

  private static void parseRunDefaults(PackageReader packageReader) {
    XmlCursor reader = packageReader.getReader();
    while (reader.findElement("rPrDefault")) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 5:
          // Run defaults go into the collection's character defaults.
          RunPropertyReader.readRunProperties(packageReader, packageReader.getDocumentContext().getBulletStyles().getCharDefaults());
          break;
        default:
          reader.skipElement();
      }
    }
  }

  private static void parseParaDefaults(PackageReader packageReader) throws IOException, ParserConfigurationException, SAXException {
    XmlCursor reader = packageReader.getReader();
    while (reader.findElement("pPrDefault")) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 6:
          // The character defaults are passed as the second target alongside the paragraph
          // defaults.
          ParagraphPropertyReader.readParagraphProperties(packageReader, packageReader.getDocumentContext().getBulletStyles().getParaDefaults(), packageReader.getDocumentContext().getBulletStyles().getCharDefaults());
          break;
        default:
          reader.skipElement();
      }
    }
  }

  private static void parseLatentStyles(PackageReader packageReader) {
    ControlWordTable latentStyles = packageReader.getDocumentContext().getBulletStyles().getLatentStyles();
    RtfReader reader = packageReader.getReader();
    // Sets the table-wide defaults from attributes 7 to 12. These are read before any child, so
    // every exception below starts from them.
    while (reader.hasMoreAttributes()) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 8:
          latentStyles.setHidden(reader.isOn());
          break;
        case 11:
          latentStyles.setLevel(reader.getIntValue());
          break;
        case 7:
          latentStyles.setCodepage(reader.getIntValue());
          break;
        case 9:
          latentStyles.setStrike(reader.isOn());
          break;
        case 10:
          latentStyles.setVisible(reader.isOn());
          break;
        case 12:
          latentStyles.setWrap(reader.isOn());
      }
    }
    // Only lsdException children are handled in this loop.
    while (reader.findElement("latentStyles")) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 13:
          parseLatentException(packageReader);
      }
    }
  }

  private static void parseLatentException(PackageReader packageReader) {
    ControlWordTable latentStyles = packageReader.getDocumentContext().getBulletStyles().getLatentStyles();
    // Each exception starts from the table defaults and overrides only the attributes it carries.
    boolean hidden = latentStyles.isHidden();
    boolean strike = latentStyles.isStrike();
    boolean visible = latentStyles.isVisible();
    int level = latentStyles.getLevel();
    boolean wrap = latentStyles.isWrap();
    RtfReader reader = packageReader.getReader();
    String name = "";
    while (reader.hasMoreAttributes()) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 15:
          name = reader.getText();
          break;
        case 14:
          hidden = reader.isOn();
          break;
        case 18:
          level = reader.getIntValue();
          break;
        case 16:
          strike = reader.isOn();
          break;
        case 17:
          visible = reader.isOn();
          break;
        case 19:
          wrap = reader.isOn();
      }
    }
    int id = TableStyleMaps.parseStyleId(name);
    // A name that parseStyleId maps to 4094 adds no entry.
    if (id == 4094) {
      return;
    }
    StyleDescriptor descriptor = new StyleDescriptor(id, hidden, strike, visible, level, wrap);

    latentStyles.getEntries().add(descriptor);
  }

  private static SectionProperties parseTableStylePrs(PackageReader packageReader) throws IOException, ParserConfigurationException, SAXException {
    XmlCursor reader = packageReader.getReader();
    SectionProperties tsp = new SectionProperties();
    // Only the type attribute is used; parseCnfStyleIndex turns it into the flags.
    while (reader.hasMoreAttributes()) {
      switch (STYLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
        case 23:
          tsp.setFlags(TableStyleMaps.parseCnfStyleIndex(reader.getText()));
          break;
        default:
          break;
      }
    }
    while (reader.findElement("tblStylePr")) {
      int index = STYLE_ATTRIBUTES.indexOf(reader.getLocalName());
      switch (index) {
        case 5:
          // Each element builds a fresh property object, so a repeated element replaces the
          // earlier one.
          tsp.setProperties(new FormatProperties());
          RunPropertyReader.readRunProperties(packageReader, tsp.getProperties());
          break;
        case 6:
          tsp.setStyle(new SectionProperties2());
          // The run properties from an earlier rPr element are passed as the second target here.
          ParagraphPropertyReader.readParagraphProperties(packageReader, tsp.getStyle(), tsp.getProperties());
          break;
        case 34:
          tsp.setHeaderPart(new StyleProperties());
          TablePropertiesReader.readTableProperties(packageReader, tsp.getHeaderPart(), true);
          break;
        case 35:
          tsp.setFooterPart(new StyleProperties());
          TableRowPropsReader.readTableRowProps(packageReader, tsp.getFooterPart());
          break;
        case 36:
          tsp.setCellProperties(new ParagraphProperties());
          TableCellReader.readCellProperties(packageReader, tsp.getCellProperties());
      }
    }
    return tsp;
  }
}
