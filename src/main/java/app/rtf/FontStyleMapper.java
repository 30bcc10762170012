/*
 * Converts between CSS declarations and TextProperties3 run formatting in both directions. Parsing
 * goes from applyFontRule or applyAllRunProperties through applyFontProperty, which picks a
 * per-property parser by exact name; each parser branches on the CssValue type code, and unmatched
 * names go to the border and background handlers. applyRunProperties goes the other way and writes
 * a CssStyle from the run's properties. Sub- and superscript sizes are scaled by two thirds on
 * output, and that scaling can be reversed on input. The only shared state is the constant
 * generic-family table.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.StringUtil;

/**
 * Maps CSS font properties to and from TextProperties3 values.
 */
class FontStyleMapper {
    /** Generic font family names that should be mapped to concrete fonts */

    private static final StringIndexMap genericFamilies =
        new StringIndexMap("serif", "sans-serif", "cursive", "fantasy", "monospace");

    /**
     * Looks up the lowercased name but returns other names with their original case; for example,
     * "Sans-Serif" maps to index 1 and gives "Arial". A null name throws at toLowerCase.
     */
    private static String resolveGenericFamily(String raw) {
        switch (genericFamilies.indexOf(raw.toLowerCase())) {
            case 0: // serif
                return "Times New Roman";
            case 1: // sans-serif
                return "Arial";
            case 2: // cursive
                return "Comic Sans MS";
            case 3: // fantasy
                return "Arial";
            case 4: // monospace
                return "Courier New";
            default:
                return raw;
        }
    }

    /**
     * The font table's component code wins: for example, an entry with code 3 gives "monospace".
     * Codes outside 1 to 5, or a name not in the table, fall back to FontFamilyMap and then to the
     * font name itself.
     */
    static String resolveFontFamily(String primaryFont, FontList fontTable) {
        String resolved = null;
        StyleSettings proto = fontTable.findByName(primaryFont);
        if (proto != null) {
            switch (proto.getComponents()) {
                case 1: resolved = "serif"; break;
                case 2: resolved = "sans-serif"; break;
                case 3: resolved = "monospace"; break;
                case 4: resolved = "cursive"; break;
                case 5: resolved = "fantasy"; break;
            }
        }

        if (resolved == null) {
            resolved = FontFamilyMap.getGenericFamily(primaryFont);
            if (resolved == null) {
                resolved = primaryFont;
            }
        }
        return resolved;
    }

    /**
     * The first item alone is tested as a system font, and a match skips the whole shorthand.
     */
    private static void applyFontShorthand(CssValue value, TextProperties3 props) {
        ParagraphList items = value.asList();
        int idx = 0;

        // Before processing the value, check whether it is one of CAPTION, ICON, MENU, MESSAGE-BOX, SMALL-CAPTION, STATUS-BAR.
        // If so we do not apply any other settings from the shorthand property.
        if (isSystemFont(items.getParagraph(0), props)) {
            return;
        }

        // Optional values
        while (idx < items.size()) {
            CssValue current = items.getParagraph(idx++);
            if (applyFontStyle(current, props)) {
                continue;
            }
            if (applyFontVariant(current, props)) {
                continue;
            }
            if (applyFontWeight(current, props)) {
                continue;
            }

            applyFontSize(current, props);
            break;
        }

        // The value of this optional item is <'line-height'>
        if ((idx < items.size()) && isNormalValue(items.getParagraph(idx), props)) {
            idx++;
        }

        // Mandatory value
        // The value of this item is <family-name>
        if (idx < items.size()) {
            applyFontFamily(items.getParagraph(idx), props);
        }
    }

    private static void applyFontProperty(String prop, CssValue value, TextProperties3 props) {
        if (StringUtil.equals(prop, "direction")) {
            // The right-to-left flag comes from StyleUtils.isJustifyOrDefault on the string value,
            // with false as its default.
            props.setRtl(StyleUtils.isJustifyOrDefault(value.asString(), false));
        } else if (StringUtil.equals(prop, "font")) {
            applyFontShorthand(value, props);
        } else if (StringUtil.equals(prop, "font-family")) {
            applyFontFamily(value, props);
        } else if (StringUtil.equals(prop, "font-size")) {
            applyFontSize(value, props);
        } else if (StringUtil.equals(prop, "font-weight")) {
            applyFontWeight(value, props);
        } else if (StringUtil.equals(prop, "font-style")) {
            applyFontStyle(value, props);
        } else if (StringUtil.equals(prop, "font-variant")) {
            applyFontVariant(value, props);
        } else if (StringUtil.equals(prop, "text-transform")) {
            applyTextTransform(value, props);
        } else if (StringUtil.equals(prop, "text-decoration")) {
            applyTextDecoration(value, props);
        } else if (StringUtil.equals(prop, "letter-spacing")) {
            applyLetterSpacing(value, props);
        } else if (StringUtil.equals(prop, "vertical-align")) {
            applyVerticalAlign(value, props);
        } else if (StringUtil.equals(prop, "color")) {
            applyColor(value, props);
        } else if (StringUtil.equals(prop, "display")) {
            applyDisplay(value, props);
        } else  {
            // Any other property goes to both the border handler, with the run's line style, and
            // the background handler, with its shadow format.
            BorderStyles.applyBorderProperty(prop, value, props.getLineStyle(), null, null, null);
            BackgroundStyles.applyBackgroundProperty(prop, value, props.getShadowFormat());
        }
    }

    static void applyFontRule(String style, TextProperties3 props, boolean rescaleFontSize) {
        // A null or blank style string changes nothing.
        if (StringUtil.hasText(style) == false) {
            return;
        }
        CssStyle cssStyle = new CssStyle(style);
        applyAllRunProperties(cssStyle, props, rescaleFontSize);
    }

    private static boolean isSystemFont(CssValue font, TextProperties3 fontProps) {
        // Only keyword values, type 0, can name a system font.
        if (font.getType() != 0) {
            return false;
        }

        String keyword = font.asString();
        if (StringUtil.equals(keyword, "caption")) {
            return true;
        }
        if (StringUtil.equals(keyword, "icon")) {
            return true;
        }
        if (StringUtil.equals(keyword, "menu")) {
            return true;
        }
        if (StringUtil.equals(keyword, "message-box")) {
            return true;
        }
        if (StringUtil.equals(keyword, "small-caption")) {
            return true;
        }
        if (StringUtil.equals(keyword, "status-bar")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the token was recognised, which tells the shorthand loop to consume it;
     * the other keyword parsers follow the same rule.
     */
    private static boolean applyFontStyle(CssValue value, TextProperties3 props) {
        if (value.getType() != 0) {
            return false;
        }

        String fontStyle = value.asString();
        if (StringUtil.equals(fontStyle, "normal")) {
            props.setItalic(false);
            return true;
        }
        if (StringUtil.equals(fontStyle, "italic")) {
            props.setItalic(true);
            return true;
        }
        if (StringUtil.equals(fontStyle, "oblique")) {
            // Oblique is accepted, but the italic setting is left as it is.
            return true;
        }
        return false;
    }

    private static boolean applyFontVariant(CssValue value, TextProperties3 props) {
        if (value.getType() != 0) {
            return false;
        }

        String fontVariant = value.asString();
        if (StringUtil.equals(fontVariant, "normal")) {
            props.setSmallCaps(false);
            return true;
        }
        if (StringUtil.equals(fontVariant, "small-caps")) {
            props.setSmallCaps(true);
            return true;
        }
        return false;
    }

    /**
     * Keyword weights only switch bold on or off, so bolder and lighter ignore the inherited
     * weight. A numeric weight must be a whole hundred from 100 to 900 after truncation, and is
     * bold from 700: for example, 650 fails because 600 is not 650, 700.5 truncates to 700 and is
     * bold, and 600 is not bold.
     */
    private static boolean applyFontWeight(CssValue value, TextProperties3 props) {
        switch (value.getType()) {
            case 0:
                String fontWeight = value.asString();
                if (StringUtil.equals(fontWeight, "normal")) {
                    props.setBold(false);
                    return true;
                }
                if (StringUtil.equals(fontWeight, "bold")) {
                    props.setBold(true);
                    return true;
                }
                if (StringUtil.equals(fontWeight, "bolder")) {
                    props.setBold(true);
                    return true;
                }
                if (StringUtil.equals(fontWeight, "lighter")) {
                    props.setBold(false);
                    return true;
                }
                return false;
            case 5:
                double dblWeight = value.asNumber();
                int weight = (int)dblWeight;
                if ((weight < 100) || (weight > 900)) {
                    return false;
                }
                if (weight / 100 * 100 != weight) {
                    return false;
                }
                props.setBold(weight >= 700);
                return true;
            default:
                return false;
        }
    }

    /**
     * Keyword sizes are fixed values, for example medium gives 13.5. larger and smaller are
     * accepted but leave the size unchanged. A numeric value that converts to a negative number is
     * still accepted but not stored. Type 7 is accepted with no change.
     */
    private static boolean applyFontSize(CssValue value, TextProperties3 props) {
        switch (value.getType()) {
            case 0:
            case 3:
                String fontSize = value.asString();
                double fontSizeInt = 0;
                if (StringUtil.equals(fontSize, "xx-small")) {
                    fontSizeInt = 7.5;
                } else if (StringUtil.equals(fontSize, "x-small")) {
                    fontSizeInt = 10;
                } else if (StringUtil.equals(fontSize, "small")) {
                    fontSizeInt = 12;
                } else if (StringUtil.equals(fontSize, "medium")) {
                    fontSizeInt = 13.5;
                } else if (StringUtil.equals(fontSize, "large")) {
                    fontSizeInt = 18;
                } else if (StringUtil.equals(fontSize, "x-large")) {
                    fontSizeInt = 24;
                } else if (StringUtil.equals(fontSize, "xx-large")) {
                    fontSizeInt = 36;
                } else if (StringUtil.equals(fontSize, "larger")) {
                    return true;
                } else if (StringUtil.equals(fontSize, "smaller")) {
                    return true;
                } else {
                    return false;
                }

                props.setFontSize(fontSizeInt);
                return true;
            case 5:
            case 6:
                fontSizeInt = value.convertTo(4);
                if (fontSizeInt >= 0) {
                    props.setFontSize(fontSizeInt);
                }
                return true;
            case 7:
                return true;
            default:
                return false;
        }
    }

    private static boolean isNormalValue(CssValue value, TextProperties3 props) {
        switch (value.getType()) {
            case 0:
                String literal = value.asString();
                return StringUtil.equals(literal, "normal");
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * List values, types 1 and 2, use only their first entry, through recursion. String types go
     * through the generic-family mapping: for example, "monospace" sets every font slot to
     * "Courier New". An empty name changes nothing.
     */
    private static void applyFontFamily(CssValue value, TextProperties3 props) {
        switch (value.getType()) {
            case 1:
            case 2:
                applyFontFamily(value.asList().getParagraph(0), props);
                return;
            case 0:
            case 3:
                break;
            default:
                return;
        }

        String fontFamily = value.asString();
        if (fontFamily.length() == 0) {
            return;
        }

        fontFamily = resolveGenericFamily(fontFamily);
        props.setAllFonts(fontFamily);
    }

    /**
     * Tokens are applied left to right, and none clears both flags and stops the loop. So
     * underline none ends with no underline, while tokens after none are never read. Overline is
     * stored as underline type 1.
     */
    private static void applyTextDecoration(CssValue value, TextProperties3 props) {
        Iterator iterator = value.asList().iterator();
        while (iterator.hasNext()) {
            String decoration = ((CssValue) iterator.next()).asString();
            if (StringUtil.equals(decoration, "underline") || StringUtil.equals(decoration, "overline")) {
                props.setUnderline(1);
            } else if (StringUtil.equals(decoration, "line-through")) {
                props.setStrike(true);
            } else if (StringUtil.equals(decoration, "none")) {
                props.setUnderline(0);
                props.setStrike(false);
                break;
            }
        }
    }

    private static void applyTextTransform(CssValue value, TextProperties3 props) {
        String transform = value.asString();

        // Any transform other than uppercase, including a missing one, clears all-caps.
        props.setAllCaps(StringUtil.equals(transform, "uppercase"));
    }

    /**
     * normal sets the spacing to zero and numeric types are converted; other keywords and types
     * leave the spacing unchanged.
     */
    private static void applyLetterSpacing(CssValue value, TextProperties3 props) {
        double spacing = 0;
        switch (value.getType()) {
            case 0:
                String stringSpacing = value.asString();
                if (StringUtil.equals(stringSpacing, "normal")) {
                    spacing = 0;
                    break;
                }
                return;

            case 5:
            case 6:
                spacing = value.convertTo(4);
                break;
            default:
                return;
        }

        props.setLetterSpacing(spacing);
    }

    private static void applyVerticalAlign(CssValue value, TextProperties3 props) {
        // Keywords set or clear the sub- and superscript flags, and numeric lengths set the
        // position offset instead; other types change nothing.
        switch (value.getType()) {
            case 0:
                String vertAlign = value.asString();
                if (StringUtil.equals(vertAlign, "sub")) {
                    props.setSubscript(true);
                } else if (StringUtil.equals(vertAlign, "super")) {
                    props.setSuperscript(true);
                } else if (StringUtil.equals(vertAlign, "baseline")) {
                    props.setSubscript(false);
                }
                break;
            case 5:
            case 6:
                double spacing = value.convertTo(4);
                props.setPosition(spacing);
                break;
        }
    }

    private static void applyColor(CssValue value, TextProperties3 props) {
        // Only type-4 color values are applied; anything else keeps the current fill color.
        if (value.getType() != 4) {
            return;
        }

        props.setFillColor(value.asColor());
    }

    private static void applyDisplay(CssValue value, TextProperties3 props) {
        if (value.getType() != 0) {
            return;
        }

        String vertAlign = value.asString();
        // Only none changes anything; other display values leave the hidden flag as it was.
        if (StringUtil.equals(vertAlign, "none")) {
            props.setHidden(true);
        }
    }

    /**
     * Each property is written when it is on. When it is off but its key is present in the run, an
     * explicit reset such as normal, none, inline or baseline is written instead. When the key is
     * absent, nothing is written.
     */
    static void applyRunProperties(CssStyle style, TextProperties3 props, int script, boolean clearLinks, FontList fontTable) {
        // Font family
        String fontName = props.getFontName(script);
        // With a font table, font-family lists the font name first and its resolved family as a
        // fallback. For example, a name whose table entry has code 2 is followed by sans-serif.
        if (fontTable != null) {
            String desiredFont = resolveFontFamily(fontName, fontTable);
            ParagraphList list = new ParagraphList();
            ListUtils.append(list, CssValue.ofString(fontName));
            ListUtils.append(list, CssValue.ofRaw(desiredFont));
            style.setValueList("font-family", list);
        } else {
            style.setText("font-family", fontName);
        }

        // Font size
        double fontSize = props.getFontSize();
        // Superscript and subscript text is written at two thirds of the size, for example 12
        // becomes 8.
        // applyAllRunProperties reverses this scaling.
        if (props.getVerticalAlign() != 0) {
            fontSize = fontSize * 0.6666666666666666;
        }
        style.setUnit("font-size", fontSize, 4);

        // Font weight; outline, emboss and imprint (keys 90, 170, 180) also show as bold.
        if (props.isBold() || props.isOutline() || props.isEmbossed() || props.isEngraved()) {
            style.setRawText("font-weight", "bold");
        } else if (props.hasValue(60) || props.hasValue(90) || props.hasValue(170) || props.hasValue(180)) {
            style.setRawText("font-weight", "normal");
        }

        // Font style
        if (props.isItalic()) {
            style.setRawText("font-style", "italic");
        } else if (props.hasValue(70)) {
            style.setRawText("font-style", "normal");
        }

        // Font variant
        if (props.isSmallCaps()) {
            style.setRawText("font-variant", "small-caps");
        } else if (props.hasValue(110)) {
            style.setRawText("font-variant", "normal");
        }

        // Text transform
        if (props.isAllCaps()) {
            style.setRawText("text-transform", "uppercase");
        } else if (props.hasValue(120)) {
            style.setRawText("text-transform", "none");
        }

        // Text decoration
        if (clearLinks) {
            ParagraphList items = new ParagraphList();
            if (props.isStrike() || props.isDoubleStrike()) {
                ListUtils.append(items, CssValue.ofRaw("line-through"));
            }
            // Any underline type other than 0 is written as underline.
            if (props.getUnderlineType() != 0) {
                ListUtils.append(items, CssValue.ofRaw("underline"));
            }

            if ((items.size() == 0) && (props.hasValue(80) || props.hasValue(300) || props.hasValue(140))) {
                ListUtils.append(items, CssValue.ofRaw("none"));
            }

            style.setValues("text-decoration", items);
        }

        // Letter spacing
        if (props.getLetterSpacing() != 0) {
            style.setUnit("letter-spacing", props.getLetterSpacing(), 4);
        }

        // Font offset
        if (props.getPosition() != 0) {
            style.setUnit("vertical-align", props.getPosition(), 4);
        } else if (props.isSuperscript()) {
            style.setRawText("vertical-align", "super");
        } else if (props.isSubscript()) {
            style.setRawText("vertical-align", "sub");
        } else if (props.hasValue(210)) {
            style.setRawText("vertical-align", "baseline");
        }

        // Color
        if (!props.getFillColorHolder().isTransparent() || props.hasValue(160)) {
            style.setColor("color", props.getFillColorHolder());
        }

        // Hidden
        if (props.isHidden()) {
            style.setRawText("display", "none");
        } else if (props.hasValue(130)) {
            style.setRawText("display", "inline");
        }

        // Background
        if (!props.getHighlightColor().isTransparent()) {
            style.setColor("background-color", props.getHighlightColor());
        } else {
            BackgroundStyles.emitBackgroundColor(props.getShadowFormat(), style);
        }
        BorderStyles.writeStyle(props.getLineStyle(), style);
    }

    /**
     * Declarations are applied in stored order, so a later one overrides an earlier one with the
     * same target.
     */
    static void applyAllRunProperties(CssStyle cssStyle, TextProperties3 props, boolean rescaleFontSize) {
        for (int i = 0; i < cssStyle.count(); i++) {
            String name = cssStyle.keyAt(i);
            CssValue value = cssStyle.valueAt(i);
            applyFontProperty(name, value, props);
        }

        // The vertical alignment is read after all declarations are applied, so a vertical-align
        // in the same style counts here.
        if (rescaleFontSize && (props.getVerticalAlign() != 0)) {
            CssValue value = cssStyle.getValue("font-size");
            if (value != null) {
                double fontSize = value.convertTo(4);
                if (fontSize != 0) {
                    // Reverses the two-thirds output scaling and adds 0.25: for example, 8 gives
                    // 12, plus 0.25, which is 12.25. A size that converts to zero, or no font-size
                    // declaration, leaves the size as parsed.
                    props.setFontSize(fontSize / 0.6666666666666666 + 0.25);
                }
            }
        }

        // Border width is clamped last, after any border declarations have been applied.
        BorderStyles.clampWidth(props.getLineStyle());
    }

}
