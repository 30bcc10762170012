/*
 * Reads run formatting elements and stores each as a numbered attribute, or through a dedicated
 * setter, on a FormatProperties. readRunProperties calls readRunProperty for each rPr match of the
 * builder's cursor. readRunProperty turns the current element's local name into a position in
 * runPropertyNames and either stores one value or hands off to a helper that loops over the
 * element's attributes. The helpers resolve attribute names through the same array and pass over
 * attributes they do not recognise, while unrecognised elements go to skipElement. Some codes can
 * be written by more than one element, so the order of elements decides the stored value.
 */
package app.rtf;

import docs.word.format.LangCodes;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class RunPropertyReader {
    private static final StringIndexMap runPropertyNames;

    static {
        // Positions serve as case labels in every method here: names up to 48 are matched as
        // elements and the rest as attributes, with color (19) and cs (34) matched in both roles.
        // Inserting or reordering a name shifts every label after it.
        runPropertyNames = new StringIndexMap(new String[]{"rStyle", "rFonts", "font", "b", "bCs", "i", "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "vanish", "snapToGrid", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "specVanish", "rPrChange", "ins", "del", "lit", "nor", "scr", "sty", "brk", "aln", "oMath", "eastAsianLayout", "id", "vert", "vertCompress", "combine", "combineBrackets", "val", "themeColor", "themeShade", "themeTint", "ascii", "hAnsi", "eastAsia", "hint", "asciiTheme", "hAnsiTheme", "eastAsiaTheme", "cstheme", "csTheme", "bidi"});
    }

    /**
     * Handles the attributes of "eastAsianLayout" (48): "id", "vert", "vertCompress", "combine"
     * and "combineBrackets". The CharFormat is stored under key 780 once, after all attributes
     * are read.
     */
    private static void readEastAsianLayout(FormatProperties properties, RtfReader reader) {
        // Each eastAsianLayout element gets a new CharFormat, so attributes missing from it are
        // not carried over from an earlier element.
        CharFormat c = new CharFormat();
        while (reader.hasMoreAttributes()) {
            switch (runPropertyNames.indexOf(reader.getLocalName())) {
                case 49: // id
                    c.setId(reader.getIntValue());
                    break;
                case 50: // vert
                    c.setVertical(reader.isOn());
                    break;
                case 51: // vertCompress
                    c.setVertCompress(reader.isOn());
                    break;
                case 52: // combine
                    c.setCombine(reader.isOn());
                    break;
                case 53: // combineBrackets
                    // combineBrackets is the one attribute here read as text and converted; the
                    // others come from getIntValue or isOn.
                    c.setBracketType(LangCodes.parseBracketType(reader.getText()));
                    break;
                default:
                    break;
            }
        }
        properties.setSection(c);
    }

    /**
     * readRunProperty runs once each time findElement("rPr") returns true, acting on whatever
     * element the cursor is left on.
     */
    static void readRunProperties(AbstractDocumentBuilder builder, FormatProperties properties) {
        XmlCursor cursor = builder.getSettings();
        while (cursor.findElement("rPr")) {
            readRunProperty(builder, properties);
        }
    }

    /**
     * Reads the attributes of the color element: val is parsed into a color under 160, while
     * themeColor, themeShade and themeTint stay raw text under 500, 510 and 520.
     */
    private static void readTextEffects(RtfReader reader, FormatProperties props) {
        while (reader.hasMoreAttributes()) {
            Object value;
            int code;
            switch (runPropertyNames.indexOf(reader.getLocalName())) {
                case 54:
                    code = 160;
                    value = FormatUtils.parseColor(reader.getText());
                    break;
                case 55:
                    code = 500;
                    value = reader.getText();
                    break;
                case 56:
                    code = 510;
                    value = reader.getText();
                    break;
                case 57:
                    code = 520;
                    value = reader.getText();
                    break;
                default:
                    // continue bypasses setAttr, which matters because code and value are
                    // unassigned on this path.
                    continue;
            }
            props.setAttr(code, value);
        }
    }

    static void readRunProperty(AbstractDocumentBuilder builder, FormatProperties properties) {
        RtfReader reader = builder.getSettings();
        // Each case is a position in runPropertyNames; most on/off elements store whatever
        // getValExpression returns, and elements with attributes of their own go to a helper.
        switch (runPropertyNames.indexOf(reader.getLocalName())) {
            case 0:
                // rStyle: the val text goes through builder.visit with 10, and the int result is
                // stored under 50.
                properties.setAttr(50, new Integer(builder.visit(reader.getValAttribute(), 10)));
                return;
            case 1:
                readBreakProperties(reader, properties);
                return;
            case 2:
                // font only fills 230 while it is still unset, so it yields to an rFonts ascii
                // attribute read earlier, though a later rFonts ascii overwrites it.
                if (!properties.hasAttr(230)) {
                    properties.setAttr(230, reader.getValAttribute());
                    return;
                }
                return;
            case 3:
                properties.setAttr(60, reader.getValExpression());
                return;
            case 4:
                properties.setAttr(250, reader.getValExpression());
                return;
            case 5:
                properties.setAttr(70, reader.getValExpression());
                return;
            case 6:
                properties.setAttr(260, reader.getValExpression());
                return;
            case 7:
                properties.setAttr(120, reader.getValExpression());
                return;
            case 8:
                properties.setAttr(110, reader.getValExpression());
                return;
            case 9:
                properties.setAttr(80, reader.getValExpression());
                return;
            case 10:
                properties.setAttr(300, reader.getValExpression());
                return;
            case 11:
                properties.setAttr(90, reader.getValExpression());
                return;
            case 12:
                properties.setAttr(100, reader.getValExpression());
                return;
            case 13:
                properties.setAttr(170, reader.getValExpression());
                return;
            case 14:
                properties.setAttr(180, reader.getValExpression());
                return;
            case 15:
                properties.setAttr(440, reader.getValExpression());
                return;
            case 16:
                properties.setAttr(130, reader.getValExpression());
                return;
            case 17:
                properties.setAttr(330, reader.getValExpression());
                return;
            case 18:
                properties.setAttr(132, reader.getValExpression());
                return;
            case 19:
                // color has several attributes rather than a single val, so readTextEffects reads
                // them.
                readTextEffects(reader, properties);
                return;
            case 20:
                // spacing rounds with getRoundedValueUnit7, while kern, position, sz and szCs use
                // getRoundedValueUnit6, and w is a plain integer.
                properties.setAttr(150, new Integer(reader.getRoundedValueUnit7()));
                return;
            case 21:
                properties.setAttr(290, new Integer(reader.getValInt()));
                return;
            case 22:
                properties.setAttr(220, new Integer(reader.getRoundedValueUnit6()));
                return;
            case 23:
                properties.setAttr(200, new Integer(reader.getRoundedValueUnit6()));
                return;
            case 24:
                properties.setAttr(190, new Integer(reader.getRoundedValueUnit6()));
                return;
            case 25:
                properties.setAttr(350, new Integer(reader.getRoundedValueUnit6()));
                return;
            case 26:
                properties.setAttr(20, LangCodes.parseColor(reader.getValAttribute()));
                return;
            case 27:
                // u goes to readLanguage, which reads its color and underline style attributes.
                readLanguage(reader, properties);
                return;
            case 28:
                properties.setAttr(310, new Integer(LangCodes.parseAnimation(reader.getValAttribute())));
                return;
            case 29:
                properties.setAttr(360, reader.readRequiredLineStyle());
                return;
            case 30:
                properties.setAttr(370, reader.readShadingSpec());
                return;
            // Position 31, fitText, has no case and reaches the default branch.
            case 32:
                properties.setAttr(210, new Integer(LangCodes.parseUnderlineFlag(reader.getValAttribute())));
                return;
            case 33:
                properties.setAttr(265, reader.getValExpression());
                return;
            case 34:
                properties.setAttr(268, reader.getValExpression());
                return;
            case 35:
                properties.setAttr(770, new Integer(LangCodes.parseEmphasisMark(reader.getValAttribute())));
                return;
            case 36:
                // lang goes to readCharWidths, which stores locale ids from its attributes.
                readCharWidths(reader, properties);
                return;
            case 37:
                properties.setAttr(10, reader.getValExpression());
                return;
            case 38:
                // Revision markers go to RevisionHelper; only rPrChange receives the whole
                // builder, while ins and del get the reader.
                RevisionHelper.readRunPropertiesChange(builder, properties);
                return;
            case 39:
                RevisionHelper.readInsertion(reader, properties);
                return;
            case 40:
                RevisionHelper.readDeletion(reader, properties);
                return;
            // lit through oMath (41 to 47) use dedicated setters on FormatProperties instead of
            // setAttr codes.
            case 41:
                properties.setEnabled(reader.getValBoolean());
                return;
            case 42:
                properties.setHidden(reader.getValBoolean());
                return;
            case 43:
                properties.setCopies(EnumConverter.parseCopies(reader.getValAttribute()));
                return;
            case 44:
                properties.setOrientation(EnumConverter.parseOrientation(reader.getValAttribute()));
                return;
            case 45:
                properties.setLayout(MathParser.parseAlignment(reader));
                return;
            case 46:
                properties.setLocked(reader.getValBoolean());
                return;
            case 47:
                properties.setReadOnly(reader.getValBoolean());
                return;
            case 48:
                readEastAsianLayout(properties, reader);
                return;
            default:
                // Unrecognised elements are handed to skipElement, whereas unknown attributes
                // inside a helper are just passed over.
                reader.skipElement();
                return;
        }
    }

    /**
     * Reads the attributes of rFonts: ascii, hAnsi and eastAsia names under 230, 240 and 235, hint
     * converted under 400, the theme font attributes under 530 to 560, and cs under 270.
     */
    private static void readBreakProperties(RtfReader reader, FormatProperties properties) {
        while (reader.hasMoreAttributes()) {
            Object value;
            int code;
            switch (runPropertyNames.indexOf(reader.getLocalName())) {
                case 58:
                    code = 230;
                    value = reader.getText();
                    break;
                case 59:
                    code = 240;
                    value = reader.getText();
                    break;
                case 60:
                    code = 235;
                    value = reader.getText();
                    break;
                case 61:
                    code = 400;
                    value = new Integer(LangCodes.parseHintType(reader.getText()));
                    break;
                case 62:
                    code = 530;
                    value = new Integer(LangCodes.parseThemeFont(reader.getText()));
                    break;
                case 63:
                    code = 540;
                    value = new Integer(LangCodes.parseThemeFont(reader.getText()));
                    break;
                case 64:
                    code = 550;
                    value = new Integer(LangCodes.parseThemeFont(reader.getText()));
                    break;
                // Both cstheme and csTheme store under 560, so whichever comes later wins.
                case 65:
                case 66:
                    code = 560;
                    value = new Integer(LangCodes.parseThemeFont(reader.getText()));
                    break;
                // As an attribute, cs stores text under 270, unlike the cs element, which stores
                // an expression under 268.
                case 34:
                    code = 270;
                    value = reader.getText();
                    break;
                default:
                    continue;
            }
            properties.setAttr(code, value);
        }
    }

    /**
     * Reads the attributes of the u element: color under 450, val as an underline style under 140,
     * and themeColor, themeShade and themeTint under 521, 522 and 523, separate from the 500, 510
     * and 520 that readTextEffects uses for the same names.
     */
    private static void readLanguage(RtfReader reader, FormatProperties properties) {
        while (reader.hasMoreAttributes()) {
            Object value;
            int code;
            switch (runPropertyNames.indexOf(reader.getLocalName())) {
                case 19:
                    code = 450;
                    value = FormatUtils.parseColor(reader.getText());
                    break;
                case 54:
                    code = 140;
                    value = LangCodes.parseUnderlineStyle(reader.getText());
                    break;
                case 55:
                    code = 521;
                    value = reader.getText();
                    break;
                case 56:
                    code = 522;
                    value = reader.getText();
                    break;
                case 57:
                    code = 523;
                    value = reader.getText();
                    break;
                default:
                    continue;
            }
            properties.setAttr(code, value);
        }
    }

    /**
     * Reads the attributes of the lang element, converting val, eastAsia and bidi with
     * parseLocaleId into codes 380, 390 and 340.
     */
    private static void readCharWidths(RtfReader reader, FormatProperties properties) {
        boolean found = false;
        while (reader.hasMoreAttributes()) {
            switch (runPropertyNames.indexOf(reader.getLocalName())) {
                case 54:
                    properties.setAttr(380, new Integer(LangCodes.parseLocaleId(reader.getText(), true)));
                    found = true;
                    break;
                case 60:
                    properties.setAttr(390, new Integer(LangCodes.parseLocaleId(reader.getText(), true)));
                    found = true;
                    break;
                case 67:
                    properties.setAttr(340, new Integer(LangCodes.parseLocaleId(reader.getText(), true)));
                    found = true;
                    break;
                default:
                    break;
            }
        }
        // When none of the three appeared, for example an empty lang element or one with only
        // unknown attributes, 380 is set to 0 so that code is still present; a lang with only
        // eastAsia leaves 380 unset.
        if (!found) {
            properties.setAttr(380, new Integer(0));
        }
    }
}
