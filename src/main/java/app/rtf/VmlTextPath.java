/*
 * Collects VML text-path settings one numeric property id at a time through setProperty, turning
 * each value into its string form. write then emits a single v:textpath element through the writer
 * given at construction. The element carries "on", a style attribute assembled in a CssStyle from
 * the font and v-text settings, and then fitshape, trim, fitpath, xscale and string. write
 * produces nothing unless setProperty has been called at least once.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringUtil;

class VmlTextPath {
    private Object on;
    private String fitShape;
    private String trim;
    private String fitPath;
    private String xScale;
    private String text;
    private String fontFamily;
    private String fontSize;
    private String fontWeight;
    private String fontStyle;
    private String fontVariant;
    private String textAlign;
    private String textSpacing;
    private String textReverse;
    private String rotateLetters;
    private String textKern;
    private String spacingMode;
    private String sameLetterHeights;
    private String textShadow;
    private String textDecoration;
    // Number of properties set; nothing is written when none were set.
    private int propertyCount = 0;
    private ElementWriter writer;

    VmlTextPath(ElementWriter writer) {
        this.writer = writer;
    }

    void write() {
        if (propertyCount > 0) {
            writer.startElement("v:textpath");
            // on and fitshape are passed with "t" as their default value.
            writer.writeValueOrDefault("on", on, "t");
            CssStyle style = new CssStyle();
            // A non-empty family is wrapped in double quotes, so Arial becomes "Arial"; setText
            // drops every other property that is unset or empty.
            if (StringUtil.hasText(fontFamily)) {
                style.setText("font-family", MessageFormatter.format("\"{0}\"", new Object[]{fontFamily}));
            }
            style.setText("font-size", fontSize);
            style.setText("font-weight", fontWeight);
            style.setText("font-style", fontStyle);
            style.setText("font-variant", fontVariant);
            style.setText("v-text-align", textAlign);
            style.setText("v-text-spacing", textSpacing);
            style.setText("v-text-reverse", textReverse);
            style.setText("v-rotate-letters", rotateLetters);
            style.setText("v-text-kern", textKern);
            style.setText("v-text-spacing-mode", spacingMode);
            style.setText("v-same-letter-heights", sameLetterHeights);
            style.setText("mso-text-shadow", textShadow);
            style.setText("text-decoration", textDecoration);
            // The collected style is serialized by OfficeFormatter.formatCssStyle.
            writer.writeAttribute("style", OfficeFormatter.formatCssStyle(style));
            writer.writeValueOrDefault("fitshape", (Object) fitShape, (Object) "t");
            writer.writeAttribute("trim", (Object) trim);
            writer.writeAttribute("fitpath", (Object) fitPath);
            writer.writeAttribute("xscale", (Object) xScale);
            writer.writeAttribute("string", (Object) text);
            writer.endElement();
        }
    }

    void setProperty(int id, Object value) {
        // Counted before the switch, so an unknown id or a false flag still makes write emit the
        // element.
        propertyCount++;
        switch (id) {
            case 192:
                // Each value is cast to the type its id expects; a mismatched type throws
                // ClassCastException.
                text = (String) value;
                break;
            case 194:
                textAlign = ElementAttributeMaps.formatTextAlign(((Integer) value).intValue());
                break;
            case 195:
                // The integer is formatted by formatFixedDouble and suffixed with "pt"; id 196
                // uses the same formatting without a unit.
                fontSize = OfficeFormatter.formatFixedDouble((Integer) value) + "pt";
                break;
            case 196:
                textSpacing = OfficeFormatter.formatFixedDouble((Integer) value);
                break;
            case 197:
                fontFamily = (String) value;
                break;
            case 240:
                // These ids go through formatBoolObject, so a false value is recorded too, unlike
                // the flag ids below.
                textReverse = OfficeFormatter.formatBoolObject(value);
                break;
            case 241:
                on = OfficeFormatter.formatBoolObject(value);
                break;
            case 242:
                rotateLetters = OfficeFormatter.formatBoolObject(value);
                break;
            case 243:
                textKern = OfficeFormatter.formatBoolObject(value);
                break;
            case 244:
                // Flag ids set a value only when true; a later false never clears an earlier true.
                if ((Boolean) value) {
                    spacingMode = "tightening";
                }
                break;
            case 245:
                fitShape = OfficeFormatter.formatBoolObject(value);
                break;
            case 246:
                trim = OfficeFormatter.formatBoolObject(value);
                break;
            case 247:
                fitPath = OfficeFormatter.formatBoolObject(value);
                break;
            case 248:
                sameLetterHeights = OfficeFormatter.formatBoolObject(value);
                break;
            case 249:
                xScale = OfficeFormatter.formatBoolObject(value);
                break;
            case 250:
                if ((Boolean) value) {
                    fontWeight = "bold";
                }
                break;
            case 251:
                if ((Boolean) value) {
                    fontStyle = "italic";
                }
                break;
            case 252:
                if ((Boolean) value) {
                    // Ids 252 and 255 share textDecoration, so the later true flag wins: underline
                    // followed by line-through leaves line-through.
                    textDecoration = "underline";
                }
                break;
            case 253:
                if ((Boolean) value) {
                    textShadow = "auto";
                }
                break;
            case 254:
                if ((Boolean) value) {
                    fontVariant = "small-caps";
                }
                break;
            case 255:
                if ((Boolean) value) {
                    textDecoration = "line-through";
                }
                break;
            // Any other id is ignored apart from the count above.
            default:
                break;
        }
    }
}
