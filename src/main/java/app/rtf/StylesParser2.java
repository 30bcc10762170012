/*
 * Reads a styles part into the document's style collection. The top-level loop sends latentStyles
 * and style elements to their parsers and skips anything else. Each style is built from its
 * attributes first and then its child elements, and only named styles are registered. Each
 * registered style also gets a PropertyState holding its basedOn, next and link values, which is
 * queued in a list. That list is applied only after the whole part has been read, and then every
 * style's base is validated.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class StylesParser2 {

    /**
     * Map of tag names.
     */
    private static final StringIndexMap STYLE_TAGS;

    static {
        // Each name's position is the number used by the switches below, so the order must not
        // change; for example, "pPr" must stay at 22 and "tblStylePr" at 28.
        STYLE_TAGS = new StringIndexMap(
                "versionOfBuiltInStylenames",
                "latentStyles",
                "style",
                "defLockedState",
                "latentStyleCount",
                "lsdException",
                "locked",
                "name",
                "type",
                "default",
                "styleId",
                "aliases",
                "basedOn",
                "next",
                "link",
                "autoRedefine",
                "hidden",
                "semiHidden",
                "personal",
                "personalCompose",
                "personalReply",
                "rsid",
                "pPr",
                "rPr",
                "uiName",
                "tblPr",
                "trPr",
                "tcPr",
                "tblStylePr");
    }

    /**
     * Parse the top level styles part.
     */
    static void parseStyles(DocumentBinaryReader context) throws IOException, ParserConfigurationException, SAXException {
        // Collects one PropertyState per registered style so that cross-style references are
        // handled after every style exists.
        ElementAttributeList entries = new ElementAttributeList();

        HashMap baseStyles = new HashMap();

        XmlCursor xmlReader = context.getSettings();
        while (xmlReader.findElement("styles")) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 0: // versionOfBuiltInStylenames
                    break;

                case 1: // LatentStyles
                    parseLatentStyles(context);
                    break;

                case 2: // Style
                    parseStyle(context, entries, baseStyles);
                    break;

                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        // Runs only after all styles have been registered, so basedOn, next and link values can
        // name styles that appear later in the part.
        entries.applyTo(context);
        // Then a base of another kind, or one that leads back to its style, is dropped.
        StyleCollection styles = context.getDocumentContext().getBulletStyles();
        for (int i = 0; i < styles.getCount(); i++) {
            styles.get(i).validateBaseStyle();
        }
    }

    /**
     * Parses a style subtree.
     */
    private static void parseStyleChild(DocumentBinaryReader docxRoot, Style style) throws IOException, ParserConfigurationException, SAXException {
        // Table property groups are read only when the style casts to ParagraphStyle. For any
        // other style, the child is skipped so that the reader moves past it.
        XmlCursor xmlReader = docxRoot.getSettings();
        ParagraphStyle paraStyle = ColorModels.tryCast(style, ParagraphStyle.class);
        if (paraStyle == null) {
            xmlReader.skipElement();
            return;
        }

        switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
            case 25: // tblPr
                TblPrReader.readTblPr(paraStyle.resetInheritedIndexes(), docxRoot, true);
                break;

            case 26: // trPr
                int[] styles = new int[1];
                TableRowPropertiesReader.readRowProperties(paraStyle.getBorderProps(), docxRoot, styles);
                break;

            case 27: // tcPr
                TableCellReader.readCellProperties(docxRoot, paraStyle.getNumberingProps());
                break;

            case 28: // tblStylePr
                // Every tblStylePr adds one more conditional format to the style's list, in
                // document order.
                ListUtils.append(paraStyle.getLevels(), parseTableStyleConditions(docxRoot));
                break;

            default:
                xmlReader.skipElement();
                break;
        }
    }

    /**
     * Parses a style description block.
     */
    private static void parseStyle(DocumentBinaryReader docxRoot, ArrayList entries, HashMap baseStyles) throws IOException, ParserConfigurationException, SAXException {
        // Attributes are read before any child element. The type code must be known before
        // Style.newStyle is called, and styleId may be replaced later by the name. Without a type
        // attribute the code stays 1.
        StyleCollection styleSet = docxRoot.getDocumentContext().getBulletStyles();
        RtfReader xmlReader = docxRoot.getSettings();
        int styleId = 1;
        String styleDefault = null;

        while (xmlReader.hasMoreAttributes()) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 8: // type
                    styleId = FormatCodes2.sectionTypeCode(xmlReader.getText());
                    break;

                case 10: // styleId
                    styleDefault = xmlReader.getText();
                    break;
            }
        }

        Style baseStyle = Style.newStyle(styleId);
        PropertyState rallocStyle = new PropertyState(baseStyle);
        String aliasList = null;

        while (xmlReader.findElement("style")) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 6: // "locked"
                    baseStyle.setSemiHidden(xmlReader.getValBoolean());
                    break;

                case 7: // "name"
                    // A blank name is ignored. When no styleId attribute was read, the name
                    // becomes the lookup key; for example, a style with only the name "Heading 1"
                    // is indexed under "Heading 1" and mapped to its unique id.
                    String styleName = xmlReader.getValAttribute();
                    if (StringUtil.hasText(styleName)) {
                        StyleIdAssigner.apply(styleName, styleSet, false, baseStyle);

                        if (!StringUtil.hasText(styleDefault)) {
                            styleDefault = styleName;
                        }

                        docxRoot.putIndex(styleDefault, baseStyle.getUniqueId());
                    }
                    break;

                case 11: // "aliases"
                    aliasList = xmlReader.getValAttribute();
                    break;

                case 12: // "basedOn"
                    rallocStyle.firstValue = xmlReader.getValAttribute();
                    break;

                case 13: // "next"
                    rallocStyle.secondValue = xmlReader.getValAttribute();
                    break;

                case 14: // "link"
                    rallocStyle.thirdValue = xmlReader.getValAttribute();
                    break;

                case 15: // "autoRedefine"
                    baseStyle.setHidden(xmlReader.getValBoolean());
                    break;

                case 16: // "hidden"
                    baseStyle.setQuickStyle(xmlReader.getValBoolean());
                    break;

                case 17: // "semiHidden"
                    baseStyle.setLocked(xmlReader.getValBoolean());
                    break;

                case 18: // "personal"
                    baseStyle.setKeepLines(xmlReader.getValBoolean());
                    break;

                case 19: // "personalCompose"
                    baseStyle.setQFormat(xmlReader.getValBoolean());
                    break;

                case 20: // "personalReply"
                    baseStyle.setPersonal(xmlReader.getValBoolean());
                    break;

                case 21: // "rsid"
                    // The rsid value is converted through FormatUtils.parseValue before it is
                    // stored.
                    baseStyle.setIndent(FormatUtils.parseValue(xmlReader.getValAttribute()));
                    break;

                case 22: // pPr
                    // Paragraph properties may also set character properties, so both objects of
                    // the style are passed.
                    ParagraphPropertyReader.readParagraphProperties(docxRoot, baseStyle.getParagraphProps(), baseStyle.getCharacterProps());
                    break;

                case 23: // rPr
                    RunPropertyReader.readRunProperties(docxRoot, baseStyle.getCharacterProps());
                    break;

                // A uiName replaces the style name only when it has text, so an empty uiName keeps
                // the name set earlier.
                case 24: // uiName
                    String styleUiName = xmlReader.getValAttribute();
                    if (StringUtil.hasText(styleUiName)) {
                        baseStyle.setName(styleUiName);
                    }
                    break;

                default:
                    // Children not listed here go to parseStyleChild, which reads only the table
                    // groups and skips everything else.
                    parseStyleChild(docxRoot, baseStyle);
                    break;
            }
        }

        String[] aliasArray = null;

        // Aliases are split on commas; without an aliases element, null is passed when the style
        // is registered.
        if (aliasList != null) {
            aliasArray = MessageFormatter.split(aliasList, ',');
        }

        // A style that ends with a blank name is neither registered nor queued, so its basedOn,
        // next and link values are never applied.
        if (StringUtil.hasText(baseStyle.getName())) {
            styleSet.registerWithAliases(baseStyle, aliasArray);
            ListUtils.append(entries, rallocStyle);
        }
    }

    /**
     * Parse the latent styles subtree.
     */
    private static void parseLatentStyles(DocumentBinaryReader docxRoot) {
        // The two attributes set table-wide defaults, which parseLatentStyle later uses as
        // starting values for each exception.
        ControlWordTable exceptions = docxRoot.getDocumentContext().getBulletStyles().getLatentStyles();
        RtfReader xmlReader = docxRoot.getSettings();

        while (xmlReader.hasMoreAttributes()) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 3: // defLockedState
                    exceptions.setHidden(xmlReader.isOn());
                    break;

                case 4: // latentStyleCount
                    exceptions.setCodepage(xmlReader.getIntValue());
                    break;
            }
        }

        while (xmlReader.findElement("latentStyles")) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 5: // lsdException
                    parseLatentStyle(docxRoot);
                    break;
            }
        }
    }

    /**
     * Parse the exception subtree.
     */
    private static void parseLatentStyle(DocumentBinaryReader docxRoot) {
        // Each exception starts from the table's defaults, and only the locked and name attributes
        // can override them; the other four values are always copied from the table.
        ControlWordTable exceptions = docxRoot.getDocumentContext().getBulletStyles().getLatentStyles();
        RtfReader xmlReader = docxRoot.getSettings();

        boolean hidden = exceptions.isHidden();
        boolean strike = exceptions.isStrike();
        boolean visible = exceptions.isVisible();
        int col = exceptions.getLevel();
        String name = "";
        boolean shadow = exceptions.isWrap();

        while (xmlReader.hasMoreAttributes()) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 6: // locked
                    hidden = xmlReader.isOn();
                    break;

                case 7: // name
                    name = xmlReader.getText();
                    break;
            }
        }

        int style = TableStyleMaps.parseStyleId(name);

        // Names that resolve to 4094 are skipped.
        if (style != 4094) {
            exceptions.getEntries().add(new StyleDescriptor(style, hidden, strike, visible, col, shadow));
        }
    }

    /**
     * Parse a conditional format property subtree.
     */
    private static SectionProperties parseTableStyleConditions(DocumentBinaryReader docxRoot) throws IOException, ParserConfigurationException, SAXException {
        // The type attribute is converted into flags through parseCnfStyleIndex. Each property
        // group then gets a fresh container before it is read, so a repeated child replaces the
        // earlier one.
        XmlCursor xmlReader = docxRoot.getSettings();
        SectionProperties result = new SectionProperties();

        while (xmlReader.hasMoreAttributes()) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 8: // type
                    result.setFlags(TableStyleMaps.parseCnfStyleIndex(xmlReader.getText()));
                    break;
            }
        }

        while (xmlReader.findElement("tblStylePr")) {
            switch (STYLE_TAGS.indexOf(xmlReader.getLocalName())) {
                case 22: // pPr
                    result.setStyle(new SectionProperties2());
                    // The paragraph reader receives whatever character properties already exist.
                    // If an rPr comes after this pPr, it installs a new FormatProperties, and the
                    // values this step wrote there are no longer referenced.
                    ParagraphPropertyReader.readParagraphProperties(docxRoot, result.getStyle(), result.getProperties());
                    break;

                case 23: // rPr
                    result.setProperties(new FormatProperties());
                    RunPropertyReader.readRunProperties(docxRoot, result.getProperties());
                    break;

                case 25: // tblPr
                    result.setHeaderPart(new StyleProperties());
                    TblPrReader.readTblPr(result.getHeaderPart(), docxRoot, true);
                    break;

                case 26: // trPr
                    result.setFooterPart(new StyleProperties());
                    int[] styles = new int[1];
                    TableRowPropertiesReader.readRowProperties(result.getFooterPart(), docxRoot, styles);
                    break;

                case 27: // tcPr
                    result.setCellProperties(new ParagraphProperties());
                    TableCellReader.readCellProperties(docxRoot, result.getCellProperties());
                    break;
            }
        }

        return result;
    }
}
