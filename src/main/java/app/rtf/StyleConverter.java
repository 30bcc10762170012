/*
 * Translates between the integer codes of an internal document model and the string attribute
 * values of OpenDocument styles, in both directions. Enumerated value sets are held as paired
 * HashMaps, filled once by MapUtil.putPairs in the static initializer. The code-to-name methods
 * read them through MapUtil.lookup, each with its own default for an unknown key. Most
 * string-to-code methods find the string's position among keywordTable's constructor arguments and
 * switch on that position, so their case numbers depend on that argument order: position 47 is
 * "dotted", 75 "dash", and so on. A few methods do more: they build or read dash-style objects,
 * set border attributes from a list style, and derive escaped style names, renaming an unnamed
 * user style on the object passed in. The static maps are written only during class
 * initialization.
 */
package app.rtf;

import docs.word.format.LangCodes;

import java.util.HashMap;

import pdf.MapUtil;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

/**
 * Maps internal style codes and attribute values to their OpenDocument
 * equivalents and back.
 */
class StyleConverter {

    // -- Paired lookup tables (forward and reverse) --

    // Language maps
    private static HashMap languageNames = new HashMap();
    /**
     * Each pair is filled from one list of (name, code) entries. The first map is read with a name
     * and gives a code; the second is read with a code and gives a name. So languageNames goes
     * from tag to id, and languageIds from id to tag.
     */
    private static HashMap languageIds = new HashMap();

    // Style-to-family mapping
    private static HashMap styleFamilyIds = new HashMap();
    /**
     * Only "paragraph" (1) and "text" (2) are listed, and styleFamilyName falls back to
     * "paragraph" for any other code, such as 7.
     */
    private static HashMap styleFamilyNames = new HashMap();

    // OOo style name -> Word style name, and back
    private static HashMap wordStyleNames = new HashMap();
    /**
     * wordStyleNames is keyed by the OpenOffice name ("Standard") and gives the Word name
     * ("Normal"); odfStyleNames is keyed by the Word name. Both lookups pass the key itself as the
     * default, so an unlisted name comes back unchanged.
     */
    private static HashMap odfStyleNames = new HashMap();

    // vertical align (super/sub)
    private static HashMap verticalAlignIds = new HashMap();
    /**
     * The empty string is paired with 0, so verticalAlignName gives "" both for 0 and for any
     * unknown code, while 2 gives "sub 58%".
     */
    private static HashMap verticalAlignNames = new HashMap();

    // reference point
    private static HashMap referenceKindIds = new HashMap();
    /**
     * referenceKindId falls back to 1, the code of "page", for an unknown name, but
     * referenceKindName gives "" for an unknown code.
     */
    private static HashMap referenceKindNames = new HashMap();

    // Font family, pitch, vertical position, vertical alignment, orientation, anchor, numbering, wrap
    private static HashMap fontFamilyIds = new HashMap();
    /**
     * "" is paired with 0, the same value fontFamilyId returns for an unknown name, so an unlisted
     * name and an empty name both read as 0.
     */
    private static HashMap fontFamilyNames = new HashMap();
    private static HashMap pitchIds = new HashMap();
    private static HashMap pitchNames = new HashMap();
    /**
     * "from-top" is paired with -1 and is also verticalPosName's default, so every unlisted code
     * prints as "from-top". verticalPositionId returns 0 for an unknown name, a code no name here
     * carries.
     */
    private static HashMap verticalPositionIds = new HashMap();
    private static HashMap verticalPositionNames = new HashMap();
    /**
     * valignId returns 2 for an unknown name, a code that no name in this table carries, and
     * valignName gives "" for an unknown code.
     */
    private static HashMap valignIds = new HashMap();
    private static HashMap valignNames = new HashMap();
    /**
     * Both directions default to portrait: orientationName gives "portrait" for an unknown code
     * and orientationId gives 1 for an unknown name.
     */
    private static HashMap orientationIds = new HashMap();
    private static HashMap orientationNames = new HashMap();
    /**
     * Neither "paragraph" nor 2 is listed, but anchorTypeId defaults to 2 and anchorTypeName to
     * "paragraph", so the two still map to each other.
     */
    private static HashMap anchorTypeIds = new HashMap();
    private static HashMap anchorTypeNames = new HashMap();
    private static HashMap numberingIds = new HashMap();
    private static HashMap numberingNames = new HashMap();
    /**
     * "" is paired with 2, so wrapId("") is 2 and wrapModeName(2) is "". An unknown name gives 0
     * ("none") and an unknown code gives "none".
     */
    private static HashMap wrapIds = new HashMap();
    private static HashMap wrapNames = new HashMap();

    static {
        // anchor type
        MapUtil.putPairs(new Object[] {"char", Integer.valueOf(3),
                          "page", Integer.valueOf(1)},
                         anchorTypeIds, anchorTypeNames);

        // orientation
        MapUtil.putPairs(new Object[] {"portrait", Integer.valueOf(1), "landscape", Integer.valueOf(2)},
                         orientationIds, orientationNames);

        // vertical alignment
        MapUtil.putPairs(new Object[] {"bottom", Integer.valueOf(3), "middle", Integer.valueOf(1),
                          "top", Integer.valueOf(0), "auto", Integer.valueOf(4)},
                         valignIds, valignNames);

        // vertical position
        MapUtil.putPairs(new Object[] {"bottom", Integer.valueOf(3), "middle", Integer.valueOf(2),
                          "top", Integer.valueOf(1), "from-top", Integer.valueOf(-1)},
                         verticalPositionIds, verticalPositionNames);

        // pitch
        MapUtil.putPairs(new Object[] {"fixed", Integer.valueOf(1), "variable", Integer.valueOf(2)},
                         pitchIds, pitchNames);

        // font family
        MapUtil.putPairs(new Object[] {"", Integer.valueOf(0), "roman", Integer.valueOf(1),
                          "swiss", Integer.valueOf(2), "modern", Integer.valueOf(3),
                          "script", Integer.valueOf(4), "decorative", Integer.valueOf(5)},
                         fontFamilyIds, fontFamilyNames);

        // reference point
        MapUtil.putPairs(new Object[] {"text", Integer.valueOf(2), "page", Integer.valueOf(1),
                          "section", Integer.valueOf(0), "document", Integer.valueOf(3)},
                         referenceKindIds, referenceKindNames);

        // vertical-align
        MapUtil.putPairs(new Object[] {"", Integer.valueOf(0), "super 58%", Integer.valueOf(1),
                          "sub 58%", Integer.valueOf(2)},
                         verticalAlignIds, verticalAlignNames);

        // language
        MapUtil.putPairs(new Object[] {"az-cyrillic", Integer.valueOf(2092), "az-AZ", Integer.valueOf(1068), "iu-CA", Integer.valueOf(2141), "om-ET", Integer.valueOf(1138), "tg-TJ", Integer.valueOf(1064), "none", Integer.valueOf(1024)},
                         languageNames, languageIds);

        // style family (style:family)
        MapUtil.putPairs(new Object[] {"paragraph", Integer.valueOf(1), "text", Integer.valueOf(2)},
                         styleFamilyIds, styleFamilyNames);

        // ooo style -> word style
        MapUtil.putPairs(new Object[] {"Heading 1", "heading 1",
                          "Heading 2", "heading 2", "Heading 3", "heading 3",
                          "Heading 4", "heading 4", "Heading 5", "heading 5",
                          "Heading 6", "heading 6", "Heading 7", "heading 7",
                          "Heading 8", "heading 8", "Heading 9", "heading 9",
                          "Caption", "caption", "Footer", "footer",
                          "Header", "header", "Standard", "Normal",
                          "Internet link", "Hyperlink", "Endnote text", "endnote text",
                          "Footnote text", "footnote text", "Endnote reference", "endnote reference",
                          "Footnote reference", "footnote reference"},
                         wordStyleNames, odfStyleNames);

        // numbering id
        MapUtil.putPairs(new Object[] {"1", Integer.valueOf(0), "2", Integer.valueOf(1), "3", Integer.valueOf(2), "4", Integer.valueOf(3), "5", Integer.valueOf(4), "6", Integer.valueOf(5),
                          "7", Integer.valueOf(6), "8", Integer.valueOf(7), "9", Integer.valueOf(8)},
                         numberingIds, numberingNames);

        // wrap
        MapUtil.putPairs(new Object[] {"", Integer.valueOf(2), "none", Integer.valueOf(0), "segments", Integer.valueOf(1), "rectangle", Integer.valueOf(3)},
                         wrapIds, wrapNames);
    }

    /**
     * Reverse of borderStyleOf: its plain and bold codes (4/20, 7/23, 9/25, 10/26, 11/27, 39/55)
     * land on the same name here, and 43 also gives "wave". Codes 1 to 3 and 6 all give "solid",
     * and any unlisted code gives null.
     */
    static String lineStyleName(int style) {
        switch (style) {
            case 0:
                return "none";
            case 1:
            case 2:
            case 3:
                return "solid";
            case 4:
            case 20:
                return "dotted";
            case 6:
                return "solid";
            case 7:
            case 23:
                return "dash";
            case 9:
            case 25:
                return "dot-dash";
            case 10:
            case 26:
                return "dot-dot-dash";
            case 11:
            case 27:
                return "wave";
            case 39:
                return "long-dash";
            case 43:
                return "wave";
            // 43 + 12 is 55, the bold long-dash code that borderStyleOf returns.
            case 43 + 12:
                return "long-dash";
        }
        return null;
    }

    /**
     * The reverse of textRotation: "90" gives 3, "0" gives 4 and "270" gives 5. Any other angle
     * gives 0.
     */
    static int toRotation(String angle) {
        // Comparing from the literal side lets a null angle fall through to 0 without an
        // exception.
        if ("90".equals(angle))
            return 3;
        if ("0".equals(angle))
            return 4;
        if ("270".equals(angle))
            return 5;
        return 0;
    }

    /**
     * Codes other than 3, 4 and 5 give null, so toRotation(textRotation(x)) equals x only for
     * those three.
     */
    static String textRotation(int code) {
        switch (code) {
            case 3:
                return "90";
            case 4:
                return "0";
            case 5:
                return "270";
        }
        return null;
    }

    static String verticalAlignName(int vertAlign) {
        return (String)MapUtil.lookup(verticalAlignNames, Integer.valueOf(vertAlign), "");
    }

    static String styleFamilyName(int family) {
        return (String)MapUtil.lookup(styleFamilyNames, Integer.valueOf(family), "paragraph");
    }

    /**
     * The table covers only a few ids. Every other id goes through LangCodes.localeName, and ""
     * from the table means "not listed".
     */
    static String languageTag(int code) {
        String result = (String)MapUtil.lookup(languageIds, Integer.valueOf(code), "");
        // A code listed in the table never reaches LangCodes; for example, 1024 gives "none"
        // straight from the table.
        if ("".equals(result)) {
            result = LangCodes.localeName(code, true);
        }
        return result;
    }

    static String orientationName(int orient) {
        return (String)MapUtil.lookup(orientationNames, Integer.valueOf(orient), "portrait");
    }

    /**
     * Letter flags map to list-numbering codes, and every letter listed is the exact inverse of
     * numberFormatChar: 'S' gives 171, and 171 gives back "S". Any other character, including
     * lowercase letters, gives -1.
     */
    static int numberFormatCode(char flag) {
        switch (flag) {
            case 'F': return 170;
            case 'Q': return 169;
            case 'A': return 163;
            case 'B': return 164;
            case 'C': return 1;
            case 'L': return 0;
            case 'M': return 2;
            case 'N': return 4;
            case 'S': return 171;
            case 'T': return 161;
            case 'U': return 162;
            case 'V': return 166;
            case 'W': return 165;
            case 'X': return 167;
            case 'Y': return 168;
            case 'Z': return 3;
            default: return -1;
        }
    }

    static int anchorTypeId(String name) {
        return ((Integer)MapUtil.lookup(anchorTypeIds, name, Integer.valueOf(2))).intValue();
    }

    /**
     * Position 32 ("bitmap") gives 3, which fillTypeName turns back into "bitmap". Position 33
     * ("gradient") defers to lineWidthOf, and each of that method's results, 4 to 7, reads back as
     * "gradient" in fillTypeName. Every other position gives 0, which fillTypeName reads as
     * "solid".
     */
    static int fillTypeOf(String pattern, FormatStyle altStyle) {
        switch (keywordTable.indexOf(pattern)) {
            case 32: return 3;
            case 33: return lineWidthOf(altStyle);
        }
        return 0;
    }

    static int dashStyleOf(String style, TextProperties2 df) {
        // "solid", any style other than "dash", and a null df all give 0 before the table is
        // consulted.
        if ("solid".equals(style))
            return 0;
        if (!"dash".equals(style) || df == null)
            return 0;
        // The five dash fields are joined, each non-empty one followed by a space, and the last
        // passed through MessageFormatter.trimEnd; the result is looked up among the dash-pattern
        // entries of keywordTable.
        String test = MessageFormatter.format(
                "{0}{1}{2}{3}{4}", withTrailingSpace(df.getTitle()), withTrailingSpace(df.getSubtitle()),
                withTrailingSpace(df.getFooter()), withTrailingSpace(df.getPrefix()),
                MessageFormatter.trimEnd(withTrailingSpace(df.getNote()), ' '));
        // Worked example: the dash object built for code 7 carries "1", "0.508cm", "1", "0.508cm",
        // "0.508cm", which joins to position 5, so 7 comes back. Codes 1, 2, 4, 5, 6, 7 and 9
        // return unchanged; 3 comes back as 7, 8 and 10 as 4, and the default preset as 5.
        switch (keywordTable.indexOf(test)) {
            case 4: return 4;
            case 5: return 7;
            case 6: return 4;
            case 7: return 5;
            case 8: return 9;
            case 9: case 10: return 6;
            case 11: case 12: return 4;
            case 13: case 14: return 2;
            case 15: case 16: return 1;
            case 17: return 2;
            case 18: case 19: return 6;
        }
        return 0;
    }

    /**
     * Position 45 ("right") gives 2, 59 ("center") gives 1 and 70 ("char") gives 3; any other
     * value gives 0.
     */
    static int decorationOf(String amount, String color) {
        switch (keywordTable.indexOf(amount)) {
            case 45: return 2;
            case 59: return 1;
            case 70: return 3;
        }
        return 0;
    }

    /**
     * A line name found in keywordTable picks its plain code, or its bold code when accent is
     * "bold": "dash" gives 7 or 23. lineStyleName and boldOrThickName read these codes back. Only
     * "wave" looks at stroke, giving 43 when stroke is "double".
     */
    static int borderStyleOf(String line, String accent, String padding, String stroke) {
        boolean bold = "bold".equals(accent);
        switch (keywordTable.indexOf(line)) {
            case 47: return bold ? 20 : 4;
            case 75: return bold ? 23 : 7;
            case 77: return bold ? 25 : 9;
            case 76: return bold ? 55 : 39;
            case 78: return bold ? 26 : 10;
            case 74: return bold ? 27 : "double".equals(stroke) ? 43 : 11;
        }
        // When the line name matched no case, the fallbacks are tried in this order: padding
        // "skip-white-space" wins over a "thick" accent, which wins over a "double" stroke.
        if ("skip-white-space".equals(padding)) return 2;
        if ("thick".equals(accent)) return 6;
        if ("double".equals(stroke)) return 3;
        // A "solid" line or a "single" stroke gives 1, and nothing matched gives 0, which
        // lineStyleName reads as "none".
        if ("solid".equals(line) || "single".equals(stroke)) return 1;
        return 0;
    }

    /**
     * "center" gives 1, "justify" gives 3, and "right" and "end" both give 2; any other value
     * gives 0.
     */
    static int tabLeaderOf(String style, boolean isTextProps) {
        switch (keywordTable.indexOf(style)) {
            case 59: return 1;
            case 79: return 3;
            case 45:
            case 64: return 2;
        }
        return 0;
    }

    /**
     * Without attribute 462 on the shape's text, the result is a new TextProperties2 with nothing
     * set. Otherwise that attribute's integer picks one of seven preset dash definitions, whose
     * fields are the values dashStyleOf later joins and matches. nextId is appended to the preset
     * name: code 9 with nextId 2 gives "Line_20_with_20_Fine_20_Dots2".
     */
    static TextProperties2 dashStyleFromDocument(DrawingShape sr, int nextId) {
        TextProperties2 empty = new TextProperties2();
        if (!sr.buildText().hasAttr(462)) {
            return empty;
        }
        String name = null;
        String displayName = null;
        String titleLen = null;
        String subtitle = null;
        String footer = null;
        String prefix = null;
        String note = null;
        // getProperty(462) must hold an Integer, because the cast throws otherwise.
        switch (((Integer)sr.buildText().getProperty(462)).intValue()) {
            // The default is written first but still catches only codes with no case of their own,
            // such as 0 and 5.
            default:
                name = "Fine_20_Dotted";
                displayName = "Fine Dotted";
                titleLen = "1";
                note = "0.457cm";
                break;
            case 1:
                name = "Line_20_Style_20_9";
                displayName = "Line Style 9";
                titleLen = "1";
                subtitle = "197%";
                note = "120%";
                break;
            case 2:
                name = "_32__20_Dots_20_1_20_Dash";
                displayName = "2 Dots 1 Dash";
                titleLen = "2";
                footer = "1";
                prefix = "0.203cm";
                note = "0.203cm";
                break;
            case 4: case 8: case 10:
                name = "Ultrafine_20_2_20_Dots_20_3_20_Dashes";
                displayName = "Ultrafine 2 Dots 3 Dashes";
                titleLen = "2";
                subtitle = "0.051cm";
                footer = "3";
                prefix = "0.254cm";
                note = "0.127cm";
                break;
            case 3:
            case 7:
                name = "Fine_20_Dashed";
                displayName = "Fine Dashed";
                titleLen = "1";
                subtitle = "0.508cm";
                footer = "1";
                // prefix reuses subtitle, so both are "0.508cm", as the position-5 key in
                // keywordTable needs.
                prefix = subtitle;
                note = "0.508cm";
                break;
            case 6:
                name = "Fine_20_Dashed_20__28_var_29_";
                displayName = "Fine Dashed (var)";
                titleLen = "1";
                subtitle = "197%";
                note = "197%";
                break;
            case 9:
                name = "Line_20_with_20_Fine_20_Dots";
                displayName = "Line with Fine Dots";
                titleLen = "1";
                subtitle = "2.007cm";
                footer = "10";
                note = "0.057cm";
                break;
        }
        return createDashStyle(name, nextId, displayName, titleLen, subtitle, footer, prefix, note);
    }

    /**
     * Fields that a preset never sets arrive here as null and are stored as null. The name is the
     * preset name followed by nextId in decimal.
     */
    private static TextProperties2 createDashStyle(String name, int nextId, String displayName, String titleLen,
                                                   String subtitle, String footer, String prefix, String note) {
        TextProperties2 df = new TextProperties2();
        df.setName(MessageFormatter.format("{0}{1}", new Object[] {
                name, Integer.valueOf(nextId)}));
        df.setDisplayName(displayName);
        df.setTitle(titleLen);
        df.setSubtitle(subtitle);
        df.setFooter(footer);
        df.setPrefix(prefix);
        df.setNote(note);
        return df;
    }

    static String wrapModeName(int wrap) {
        return (String)MapUtil.lookup(wrapNames, Integer.valueOf(wrap), "none");
    }

    /**
     * Anchor 5, or anchor 3 with hAlign 0, gives "run-through" before hAlign is checked further.
     * Then hAlign 1, 2 and 3 give "left", "right" and "biggest", the names arrowHeadIdOf maps back
     * to 1, 2 and 3. Only when none of these applies do anchors 2 and 4 give "parallel", so anchor
     * 2 with hAlign 1 gives "left".
     */
    static String horizontalAnchor(int anchor, int hAlign) {
        if (anchor == 3 && (hAlign == 0 || hAlign == 0) || anchor == 5)
            return "run-through";
        if (hAlign == 1)
            return "left";
        if (hAlign == 2)
            return "right";
        if (hAlign == 3)
            return "biggest";
        if (anchor == 2 || anchor == 4)
            return "parallel";
        return null;
    }

    /**
     * Only anchors 0, 1 and 2 produce a value, and vAlign is read only when hAlign is 3; otherwise
     * each anchor has a fixed answer. Anchor 1 with hAlign 3 and vAlign 0 gives "bottom", while
     * the same call with hAlign 1 gives "middle". For anchor 2 without hAlign 3, wordMode decides
     * between "bottom" and null.
     */
    static String verticalAlignment(int anchor, int hAlign, int vAlign, boolean wordMode) {
        switch (anchor) {
            case 0:
                if (hAlign == 3)
                {
                    if (vAlign == 0)
                        return "bottom";
                    if (vAlign == 1)
                        return "middle";
                }
                return "top";
            case 1:
                if (hAlign == 3)
                {
                    if (vAlign == 0)
                        return "bottom";
                    if (vAlign == 2)
                        return "top";
                }
                return "middle";
            case 2:
                if (hAlign == 3)
                {
                    if (vAlign == 2)
                        return "top";
                    if (vAlign == 1)
                        return "middle";
                    return "bottom";
                }
                else if (!wordMode)
                    return null;
                return "bottom";
        }
        return null;
    }

    /**
     * A null style gives the fixed name "No_20_List". A style whose code TableStyleMaps knows
     * takes that built-in name, switched from the Word spelling to the OpenOffice one through
     * odfStyleNames and escaped by FieldEscaper. Any other style uses its own name. Either way,
     * styleDisplayName produces the final form.
     */
    static String styleName(Style sd) {
        String result;
        if (sd == null) {
            result = "No_20_List";
        } else {
            String styleName = null;
            String defName = TableStyleMaps.toTableStyleId(sd.getStyleCode(), "");
            if (StringUtil.hasText(defName)) {
                styleName = FieldEscaper.escapeName((String)MapUtil.lookup(odfStyleNames, defName, defName));
            } else {
                // A style with code 4094 and no name is given one on the passed object itself, so
                // later reads of sd see it: unique id 12 becomes "UnnamedUserStyle12".
                if (sd.getStyleCode() == 4094 && !StringUtil.hasText(sd.getName())) {
                    sd.setName(MessageFormatter.format("UnnamedUserStyle{0}", new Object[] {Integer.valueOf(sd.getUniqueId())}));
                }
                styleName = sd.getName();
            }
            result = styleDisplayName(styleName, sd.getStyleCode());
        }
        return result;
    }

    /**
     * Tries each character code from 0 up to ch and cuts text before the first occurrence of the
     * lowest code it contains, which is not necessarily the leftmost match. Example: with ch 2 and
     * a text holding char 2 at offset 1 and char 1 at offset 3, char 1 is tried first, so the
     * first three characters come back. The result is null if none of the codes occurs. A negative
     * ch skips the loop, and because off is still 0 the result is "".
     */
    static String prefixBefore(String text, int ch) {
        int off = 0;
        for (int i = 0; i <= ch; i++) {
            off = text.indexOf((char)i);
            if (off != -1) break;
        }
        return off == -1 ? null : text.substring(0, 0 + off);
    }

    /**
     * Gives the first of exactly two hyphen-separated parts, taken from style or, when style has
     * no text, from value; see splitHyphenPart.
     */
    static String firstHyphenPart(String style, String value) {
        return splitHyphenPart(style, value, 0);
    }

    /**
     * "center" gives 1 and "right" gives 2; any other value gives 0.
     */
    static int spacingKindOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 59: return 1;
            case 45: return 2;
        }
        return 0;
    }

    /**
     * Codes 0 and 3 give null. Codes 1, 4 and 5 give the three writing modes that
     * numberingFormatId maps back to the same codes. Every other code, such as 2, gives "page".
     */
    static String writingModeName(int direction) {
        switch (direction) {
            case 0:
            case 3: return null;
            case 5: return "tb-rl-v";
            case 1: return "tb-rl";
            case 4: return "lr-tb-v";
        }
        return "page";
    }

    /**
     * Alignments 0, 1 and 2 stand for left, center and right, but with anchor 3 the value of ref
     * can override them. Alignments 3 and 4 give "justify", and any other alignment gives null.
     */
    static String horizontalAlignment(boolean useHorizontalAlignment, int alignment, int anchor, int ref) {
        String haStr = null;
        switch (alignment) {
            case 0:
                // With anchor 3, ref 2 gives "right" and ref 1 gives "center". Any other ref
                // leaves null, which becomes "left" only when useHorizontalAlignment is set:
                // alignment 0, anchor 3, ref 0 and the flag set gives "left".
                if (anchor == 3) {
                    if (ref == 2) haStr = "right";
                    else if (ref == 1) haStr = "center";
                }
                if (haStr == null && useHorizontalAlignment) {
                    haStr = "left";
                }
                break;
            case 1:
                haStr = "center";
                // With anchor 3, center survives only for ref 1; ref 2 turns it into "right" and
                // any other ref into null.
                if (anchor == 3) {
                    if (ref == 1) haStr = "center";
                    else if (ref == 2) haStr = "right";
                    else haStr = null;
                }
                break;
            case 4:
            case 3:
                haStr = "justify";
                break;
            case 2:
                haStr = "right";
                // With anchor 3, ref 1 gives "center" and ref 0 gives null; every other ref keeps
                // "right".
                if (anchor == 3) {
                    if (ref == 1) haStr = "center";
                    else if (ref == 0) haStr = null;
                }
                break;
        }
        return haStr;
    }

    /**
     * Looks up a list style by its decoded name. When one is found, it joins the style's href and
     * target frame and matches the result against keywordTable positions 26 to 31 to choose a
     * width code. The code is stored under attribute 464 when useTopBorder is set and under 465
     * otherwise. A missing list style leaves target untouched.
     */
    static void applyLinePattern(ImportContext cc, String name, StyleDefaults target, boolean useTopBorder) {
        LinkAttributes d = (LinkAttributes)cc.getListStyles().findInList(StyleNames.decodeEscapes(name), null, false, false);
        if (d == null) {
            return;
        }
        // The starting value 2 survives only for position 31; a joined key that matches no case
        // gives 1.
        int width = 2;
        switch (keywordTable.indexOf(MessageFormatter.format("{0}{1}", new Object[] {
                d.getHref(), d.getTargetFrame()}))) {
            case 26:
            case 27:
                width = 3;
                break;
            // Position 28 also writes attributes 467 or 469 and 466 or 468 (depending on
            // useTopBorder), then falls through to take width 4 like position 29.
            case 28:
                target.setAttr(useTopBorder ? 467 : 469, Integer.valueOf(0));
                target.setAttr(useTopBorder ? 466 : 468, Integer.valueOf(2));
                // falls through
            case 29:
                width = 4;
                break;
            case 30:
                width = 5;
                break;
            case 31:
                break;
            default:
                width = 1;
                break;
        }
        target.setAttr(useTopBorder ? 464 : 465, Integer.valueOf(width));
    }

    /**
     * Unlike numberFormatCode, this is case-insensitive and groups letters: 'L', 'H' and 'V' give
     * 0, 'S' and 'C' give 1, and 'Q' and 'T' give 169. So 't' gives 169, where
     * numberFormatCode('T') gives 161. Unlisted letters give -1.
     */
    static int numberFormatCategory(char c) {
        switch (Character.toUpperCase(c)) {
            case 'L':
            case 'H': return 0;
            case 'M': return 2;
            case 'S': return 1;
            case 'C': return 1;
            case 'A': return 163;
            case 'V': return 0;
            case 'Z': return 3;
            case 'Q':
            case 'T': return 169;
        }
        return -1;
    }

    /**
     * "left", "center", "right", "inside" and "outside" give 1 to 5 in that order, exactly the
     * codes horizontalPosName turns back into those names; any other value gives 0.
     */
    static int tabAlignmentOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 44: return 1;
            case 45: return 3;
            case 59: return 2;
            case 60: return 4;
            case 61: return 5;
        }
        return 0;
    }

    /**
     * A non-empty style is matched first against "_", "." and "-", giving 3, 1 and 2 (the inverse
     * of separatorName for those codes). Only if none matches is pseudoElement tried: "solid" and
     * "wave" give 3, "dotted" gives 1, and the four dash kinds give 2. style must not be null,
     * because its length is read first.
     */
    static int paragraphBreakOf(String pseudoElement, String style) {
        if (style.length() > 0)
            switch (keywordTable.indexOf(style)) {
                case 73: return 3;
                case 72: return 1;
                case 71: return 2;
            }
        switch (keywordTable.indexOf(pseudoElement)) {
            case 34: return 3;
            case 47: return 1;
            case 75: case 76: case 77: case 78: return 2;
            case 74: return 3;
        }
        return 0;
    }

    /**
     * Inverse of numberFormatCode. -1, which numberFormatCode returns for an unknown flag, also
     * gives "L", and an unlisted code gives "" rather than null.
     */
    static String numberFormatChar(int listTypeCode) {
        switch (listTypeCode) {
            case 0: case -1: return "L";
            case 1: return "C";
            case 2: return "M";
            case 3: return "Z";
            case 4: return "N";
            case 161: return "T";
            case 162: return "U";
            case 163: return "A";
            case 164: return "B";
            case 165: return "W";
            case 166: return "V";
            case 167: return "X";
            case 168: return "Y";
            case 169: return "Q";
            case 170: return "F";
            case 171: return "S";
        }
        return "";
    }

    /**
     * Returns the text after the first ch, so "a-b" with '-' gives "b". It gives null when ch is
     * missing or is the last character, so the result is never empty.
     */
    static String suffixAfter(String text, int ch) {
        int off = text.indexOf((char)ch);
        return off == -1 || off >= text.length() - 1 ? null : text.substring(off + 1);
    }

    /**
     * "bottom" gives 2 and "middle" gives 1; any other value gives 0.
     */
    static int arrowPositionOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 63: return 2;
            case 62: return 1;
        }
        return 0;
    }

    /**
     * 0 gives "line" and 2 gives "curve", which textDirectionOf maps back to 0 and 2; other codes
     * give null.
     */
    static String pathType(int kind) {
        switch (kind) {
            case 0: return "line";
            case 2: return "curve";
        }
        return null;
    }

    /**
     * Counts down from required + 1 once for each character code below required that s lacks, and
     * gives null when the count ends at 1, that is, when all of them are missing. Example:
     * required 3 with s holding only char 1 gives 4 - 2, so "2". required 0 gives null.
     */
    static String missingCharCount(String s, int required) {
        int trueCount = required + 1;
        for (int i = 0; i < required; i++)
            if (s.indexOf((char)i) == -1)
                trueCount--;
        return trueCount == 1 ? null : Integer.toString(trueCount);
    }

    /**
     * Same rules as firstHyphenPart, but returns the part after the hyphen.
     */
    static String secondHyphenPart(String style, String value) {
        return splitHyphenPart(style, value, 1);
    }

    /**
     * Like tabLeaderOf without "justify": "center" gives 1, and "right" and "end" give 2.
     */
    static int tabPositionOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 59: return 1;
            case 45: case 64: return 2;
        }
        return 0;
    }

    /**
     * Codes 2 and 3 share "float"; any code other than 0 to 3 gives null.
     */
    static String dataTypeName(int ftype) {
        switch (ftype) {
            case 1: return "date";
            case 0: return "boolean";
            case 2:
            case 3: return "float";
        }
        return null;
    }

    /**
     * The one-character names "1", "I", "i", "A" and "a" give 0 to 4, the inverse of
     * numberFormatChar2; anything else gives 255.
     */
    static int gradientTypeOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 69: return 0;
            case 65: return 1;
            case 66: return 2;
            case 67: return 3;
            case 68: return 4;
        }
        return 255;
    }

    /**
     * Codes 4 to 8 all give "gradient", which covers every result of lineWidthOf as reached
     * through fillTypeOf.
     */
    static String fillTypeName(int type) {
        switch (type) {
            case 0: return "solid";
            case 3: return "bitmap";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: return "gradient";
        }
        return null;
    }

    /**
     * Parses whole degrees and reduces them modulo 360, then buckets them: within 45 degrees of 0
     * gives 4, 45 to 134 gives 3, and 135 to 314 gives 5. Example: "450" becomes 90, which gives
     * 3. Java's % keeps the sign, so "-90" stays -90 and matches no bucket, giving 0.
     */
    static int gradientAngleOf(String deg) {
        int angle = 360;
        angle = ValueFormats.parseIntTrimmed(deg) % angle;
        if (angle >= 315 && angle < 360 || angle >= 0 && angle < 45) return 4;
        if (angle >= 45 && angle < 135) return 3;
        if (angle >= 135 && angle < 315) return 5;
        return 0;
    }

    /**
     * Names the fill codes: 7 and 8 give "linear", 4 and 6 give "rectangular", and 5 gives
     * "square". Any other code gives null.
     */
    static String gradientStyleName(int styleId) {
        switch (styleId) {
            case 4:
            case 6: return "rectangular";
            case 5: return "square";
            case 7:
            case 8: return "linear";
        }
        return null;
    }

    static int verticalAlignId(String valueText) {
        return ((Integer)MapUtil.lookup(verticalAlignIds, valueText, "")).intValue();
    }

    /**
     * Only code 2 has a name; every other code gives null.
     */
    static String pageRefName(int code) {
        if (code == 2) {
            return "page";
        }
        return null;
    }


    static String fontFamilyName(int family) {
        return (String)MapUtil.lookup(fontFamilyNames, Integer.valueOf(family), "");
    }

    /**
     * Escapes are decoded before the lookup because the table keys are plain names with spaces. An
     * unlisted name comes back decoded but otherwise unchanged.
     */
    static String wordStyleName(String oooName) {
        String dec = StyleNames.decodeEscapes(oooName);
        return (String)MapUtil.lookup(wordStyleNames, dec, dec);
    }


    /**
     * -1 means the tag is not in the table, in which case the tag is parsed by LangCodes.
     */
    static int languageId(String languageTag) {
        // A listed tag never reaches LangCodes: "az-cyrillic" gives 2092 straight from the table.
        int result = ((Integer)MapUtil.lookup(languageNames, languageTag, Integer.valueOf(-1))).intValue();
        if (result == -1) {
            result = LangCodes.parseLocaleId(languageTag, true);
        }
        return result;
    }

    static String pitchName(int code) {
        return (String)MapUtil.lookup(pitchNames, Integer.valueOf(code), "");
    }


    static int orientationId(String orient) {
        return ((Integer)MapUtil.lookup(orientationIds, orient, Integer.valueOf(1))).intValue();
    }

    static String referenceKindName(int ref) {
        return (String)MapUtil.lookup(referenceKindNames, Integer.valueOf(ref), "");
    }


    static int wrapId(String wrap) {
        return ((Integer)MapUtil.lookup(wrapIds, wrap, Integer.valueOf(0))).intValue();
    }

    /**
     * lineEndIdOf maps each name here back to one of its codes, such as "dashed" to 7 and "inset"
     * to 27. Unlisted codes, including 1, 2, 4, 5, 10, 20 and 23, fall to "solid", which
     * lineEndIdOf reads as 1.
     */
    static String borderStyleName(int style) {
        switch (style) {
            case 0:
                return "none";
            case 3:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
                return "double";
            case 6:
                return "dotted";
            case 7:
            case 8:
            case 9:
            case 22:
                return "dashed";
            case 24:
                return "groove";
            case 25:
                return "ridge";
            case 26:
                return "outset";
            case 27:
                return "inset";
        }
        return "solid";
    }

    /**
     * Turns a shading code into a fraction. 0 and 65535 mean none. Codes 2 to 13 and 35 to 61 are
     * fixed steps (5 gives 0.25, 37 gives 0.125). Codes 14 to 25 all read as 0.33, and every other
     * code, including 1 and 26 to 34, reads as 1.0, full strength.
     */
    static double percentOf(int code) {
        switch (code) {
            case 0:
            case 65535:
                return 0;
            case 2: return 0.05;
            case 3: return 0.1;
            case 4: return 0.2;
            case 5: return 0.25;
            case 6: return 0.3;
            case 7: return 0.4;
            case 8: return 0.5;
            case 9: return 0.6;
            case 10: return 0.7;
            case 11: return 0.75;
            case 12: return 0.8;
            case 13: return 0.9;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return 0.33;
            case 35: return 0.025;
            case 36: return 0.075;
            case 37: return 0.125;
            case 38: return 0.15;
            case 39: return 0.175;
            case 40: return 0.225;
            case 41: return 0.275;
            case 42: return 0.325;
            case 43: return 0.35;
            case 44: return 0.375;
            case 45: return 0.425;
            case 46: return 0.45;
            case 47: return 0.475;
            case 48: return 0.525;
            case 49: return 0.55;
            case 50: return 0.575;
            case 51: return 0.625;
            case 52: return 0.65;
            case 53: return 0.675;
            case 54: return 0.725;
            case 55: return 0.775;
            case 56: return 0.825;
            case 57: return 0.85;
            case 58: return 0.875;
            case 59: return 0.925;
            case 60: return 0.95;
            case 61: return 0.975;
        }
        return 1.0;
    }

    /**
     * The inverse of percentOf for a shading strength read from a file: 0 or less is no shading
     * (0), 1.0 or more is solid (1), and anything between takes the percentage code nearest to it,
     * so 0.25 gives 5. The pattern codes 14 to 25 are never returned.
     */
    static int codeOfPercent(double percent) {
        if (percent <= 0) {
            return 0;
        }
        if (percent >= 1.0) {
            return 1;
        }
        // Code 1 reads as 1.0, so the search starts with its distance, and the strict < keeps the
        // lowest code on a tie. Example: 0.97 is 0.03 from code 1 but 0.005 from code 61 (0.975),
        // so 61 wins.
        int best = 1;
        double bestDistance = 1.0 - percent;
        for (int code = 2; code <= 61; code++) {
            // Codes 26 to 34 are skipped as well, because percentOf reads them as 1.0, which code
            // 1 already covers.
            if (code >= 14 && code <= 34) {
                continue;
            }
            double distance = Math.abs(percentOf(code) - percent);
            if (distance < bestDistance) {
                best = code;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * "lines" and "line" give 0, "standard" gives 1 and "curve" gives 2; every other value gives
     * 3.
     */
    static int textDirectionOf(String direction) {
        switch (keywordTable.indexOf(direction)) {
            case 1:
            case 0: return 0;
            case 2: return 1;
            case 3: return 2;
        }
        return 3;
    }

    /**
     * anchorKindId maps "line", "page" and "page-content" back to 3, 1 and 0, and everything else,
     * including "paragraph", to 2.
     */
    static String anchorKindName(int anchor) {
        switch (anchor) {
            case 1: return "page";
            case 0: return "page-content";
            case 3: return "line";
        }
        return "paragraph";
    }

    /**
     * A value without text becomes "", so it adds nothing to dashStyleOf's joined key; any other
     * value gets exactly one trailing space.
     */
    private static String withTrailingSpace(String value) {
        return !StringUtil.hasText(value) ? "" : MessageFormatter.format("{0} ", new Object[] {value});
    }

    /**
     * Only "page" (position 42) gives 2; every other value gives 0.
     */
    static int autoIndentOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 42: return 2;
        }
        return 0;
    }

    static String verticalPosName(int type) {
        return (String)MapUtil.lookup(verticalPositionNames, Integer.valueOf(type), "from-top");
    }

    static int fontFamilyId(String type) {
        return ((Integer)MapUtil.lookup(fontFamilyIds, type, Integer.valueOf(0))).intValue();
    }

    static String valignName(int ha) {
        return (String)MapUtil.lookup(valignNames, Integer.valueOf(ha), "");
    }

    static int pitchId(String valign) {
        return ((Integer)MapUtil.lookup(pitchIds, valign, Integer.valueOf(0))).intValue();
    }

    static String anchorTypeName(int anchor) {
        return (String)MapUtil.lookup(anchorTypeNames, Integer.valueOf(anchor), "paragraph");
    }

    static int referenceKindId(String ref) {
        return ((Integer)MapUtil.lookup(referenceKindIds, ref, Integer.valueOf(1))).intValue();
    }

    static String horizontalPosName(int align) {
        switch (align) {
            case 1: return "left";
            case 2: return "center";
            case 3: return "right";
            case 4: return "inside";
            case 5: return "outside";
        }
        return null;
    }

    /**
     * Only "parallel" (position 43) gives 2; every other value gives 3.
     */
    static int signOf(String named) {
        switch (keywordTable.indexOf(named)) {
            case 43: return 2;
        }
        return 3;
    }

    static String alignmentName(int alignment) {
        switch (alignment) {
            case 0: return "left";
            case 1: return "center";
            case 2: return "right";
        }
        return "left"; // default
    }

    /**
     * "left", "right" and "biggest" give 1, 2 and 3, the hAlign codes behind those names in
     * horizontalAnchor; anything else gives 0.
     */
    static int arrowHeadIdOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 44: return 1;
            case 45: return 2;
            case 46: return 3;
        }
        return 0;
    }

    static String arrowHeadName(int anchor) {
        switch (anchor) {
            case 0: return "None";
            case 1: return "Arrow";
            case 2: return "Stealth";
            case 3: return "Diamond";
            case 4: return "Oval";
            case 5: return "Open";
        }
        return null;
    }

    /**
     * Inverse of borderStyleName: each of its named styles maps back to one of its codes, such as
     * "groove" to 24. Any other value, including "solid", gives 1.
     */
    static int lineEndIdOf(String value) {
        switch (keywordTable.indexOf(value)) {
            case 47: return 6;
            case 48: return 7;
            case 49: return 3;
            case 53: return 27;
            case 52: return 26;
            case 51: return 25;
            case 50: return 24;
            case 54: return 0;
        }
        return 1;
    }

    static String textAnchorName(int anchor) {
        switch (anchor) {
            case 0: return "start";
            case 1: return "center";
            case 2: return "end";
        }
        return null;
    }

    /**
     * The writing modes "tb-rl", "lr-tb-v" and "tb-rl-v" give 1, 4 and 5, the codes
     * writingModeName turns back into them; anything else gives 0.
     */
    static int numberingFormatId(String named) {
        switch (keywordTable.indexOf(named)) {
            case 55: return 1;
            case 56: return 4;
            case 57: return 5;
        }
        return 0;
    }

    static int valignId(String valign) {
        return ((Integer)MapUtil.lookup(valignIds, valign, Integer.valueOf(2))).intValue();
    }

    /**
     * Code 6 also gives "1", but gradientTypeOf maps "1" back to 0 only.
     */
    static String numberFormatChar2(int listTypeCode) {
        switch (listTypeCode) {
            case 0: case 6: return "1";
            case 1: return "I";
            case 2: return "i";
            case 3: return "A";
            case 4: return "a";
        }
        return null;
    }

    /**
     * Inverse of anchorKindName: "line" gives 3, "page" gives 1 and "page-content" gives 0, and
     * everything else gives 2.
     */
    static int anchorKindId(String anchor) {
        switch (keywordTable.indexOf(anchor)) {
            case 1: return 3;
            case 42: return 1;
            case 58: return 0;
        }
        return 2;
    }

    static String tabAlignmentName(int align) {
        switch (align) {
            case 0: return "left";
            case 1: return "center";
            case 2: return "right";
            case 3: return "char";
        }
        return null;
    }

    static int verticalPositionId(String valign) {
        return ((Integer)MapUtil.lookup(verticalPositionIds, valign, Integer.valueOf(0))).intValue();
    }

    /**
     * Codes 5 and 4 share "." and "_" with 1 and 3, so paragraphBreakOf reads them back as 1 and
     * 3.
     */
    static String separatorName(int listTypeCode) {
        switch (listTypeCode) {
            case 1: case 5: return ".";
            case 2: return "-";
            case 3: case 4: return "_";
        }
        return null;
    }

    /**
     * 1 and 5 give "dotted", and 3 and 4 give "solid"; any code outside 0 to 5 gives null.
     */
    static String dashNameOf(int dashStyle) {
        switch (dashStyle) {
            case 0: return "none";
            case 2: return "dash";
            case 1:
            case 5: return "dotted";
            case 3:
            case 4: return "solid";
        }
        return null;
    }

    /**
     * The bold codes are exactly borderStyleOf's bold results, and 6 is its "thick" result. For
     * those codes, feeding lineStyleName(c) and this accent back into borderStyleOf recovers c: 23
     * gives "dash" and "bold", which give 23 again.
     */
    static String boldOrThickName(int lineStyle) {
        switch (lineStyle) {
            case 20:
            case 23:
            case 55:
            case 27:
            case 25:
            case 26: return "bold";
            case 6: return "thick";
        }
        return null;
    }

    /**
     * style wins when it has text and value is used otherwise, with null when neither has text. A
     * result comes back only when splitting on '-' yields exactly two slices, as "dot-dash" would;
     * which picks the slice.
     */
    private static String splitHyphenPart(String style, String value, int which) {
        if (!StringUtil.hasText(style)) {
            if (!StringUtil.hasText(value)) {
                return null;
            }
            style = value;
        }
        String result = null;
        String[] slices = MessageFormatter.split(style, '-');
        if (slices.length == 2) result = slices[which];
        return result;
    }

    /**
     * Maps a gradient kind to a fill code for fillTypeOf. Null or an unmatched kind gives 4,
     * "axial" and "linear" give 7, "rectangular" gives 6, and "ellipsoid", "radial" and "square"
     * give 5.
     */
    private static int lineWidthOf(FormatStyle altStyle) {
        if (altStyle == null) return 4;
        switch (keywordTable.indexOf(altStyle.getStyle())) {
            case 36:
            case 37: return 7;
            case 38: return 6;
            case 39:
            case 40: case 41: return 5;
        }
        return 4;
    }

    /**
     * Looks the name up as an OpenOffice name to get its Word spelling and parses that into a
     * style id. A user style (4094) whose name parses to some other id gets " (user)" appended: a
     * user style named "Heading 1" would read as "Heading 1 (user)" if parseStyleId gives "heading
     * 1" a different id. Escapes are applied last.
     */
    private static String styleDisplayName(String name, int styleCode) {
        int type = TableStyleMaps.parseStyleId((String)MapUtil.lookup(wordStyleNames, name, name));
        if (styleCode == 4094 && type != 4094) name = MessageFormatter.format("{0}{1}", new Object[] {name, " (user)"});
        return StyleNames.encodeEscapes(name);
    }

    // -- Private keyword table --

    private static final StringIndexMap keywordTable = new StringIndexMap(
            "lines", "line", "standard", "curve", "3 5 0.028cm 0.057cm", "1 0.508cm 1 0.508cm 0.508cm",
            "2 0.051cm 3 0.254cm 0.127cm", "1 0.457cm", "1 2.007cm 10 0.057cm", "1 0.0197cm 0.0197cm",
            "1 197% 197%", "3 0.0197cm 3 0.01cm", "3 197% 3 100%", "1 0.005cm", "1 50%", "1 0.0197cm 0.012cm%",
            "1 197% 120%", "2 1 0.203cm 0.203cm", "1 0.0197cm 0.0127cm", "1 197% 127%",
            "0 0 20 30m10 0-10 30h20z",
            "0 0 1321 3493m1321 3493h-1321l702-3493z",
            "0 0 1131 1918m737 1131h394l-564-1131-567 1131h398l-398 787h1131z",
            "0 0 1013 1130m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z",
            "0 0 1131 902m564 0-564 902h1131z",
            "0 0 1131 2256m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z",
            "0 0 10 10m0 0h10v10h-10z",
            "0 0 1131 1131m0 564 564 567 567-567-567-564z",
            "0 0 836 110m0 0h278 278 280v36 36 38h-278-278-280v-36-36z",
            "0 0 1131 1131m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z",
            "0 0 1122 2243m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z",
            "0 0 1131 1580m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z", "bitmap",
            "gradient", "solid", "hatch", "axial", "linear", "rectangular", "ellipsoid", "radial", "square", "page",
            "parallel", "left", "right", "biggest", "dotted", "dashed", "double", "groove", "ridge","outset", "inset",
            "none", "tb-rl", "lr-tb-v", "tb-rl-v", "page-content", "center", "inside", "outside", "middle", "bottom",
            "end", "I", "i", "A", "a", "1", "char", "-", ".", "_", "wave", "dash", "long-dash", "dot-dash",
            "dot-dot-dash", "justify");
    }
