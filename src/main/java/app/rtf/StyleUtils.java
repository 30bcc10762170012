/*
 * Static helpers that turn HTML attribute and CSS text into numeric codes and back: alignment
 * keywords, colors, lengths, margins, list labels and whitespace. Alignment parsing looks words up
 * in one shared keyword table and switches on their positions, while the name methods map codes 0,
 * 1 and 2 back to words. Colors can be given as #rgb, #rrggbb, rgb() with numbers or percentages,
 * or by name. The attribute readers fill slot 0 of a one-element array and return whether they
 * succeeded.
 */
package app.rtf;

import docs.word.format.LangCodes;

import pdf.ArgbColor;
import pdf.EnumEncoder;
import pdf.NamedColors;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringBuilderUtil;
import pdf.StringFlag;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class StyleUtils {
    /**
     * Indexed by level minus one. fontSizeForLevel clamps to 1..7, so level 0 gives 7.5 and level
     * 9 gives 36.0.
     */
    private static double[] FONT_SIZES = new double[]{
            7.5D,
            10.0D,
            12.0D,
            13.5D,
            18.0D,
            24.0D,
            36.0D};

    /**
     * Chosen by start value modulo 3 in bulletStyleName.
     */
    static String[] BULLET_NAMES = new String[]{"disc", "circle", "square"};

    /**
     * Anchored and applied to lowercased input. Group 1 is 3 or 6 hex digits, groups 2, 4 and 6
     * are the rgb() numbers, and groups 3, 5 and 7 are their optional percent signs.
     */
    private static PatternReplacer COLOR_PATTERN = new PatternReplacer(
            "^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$",

            0);

    /**
     * Positions 0 to 8 are the case labels used by the parse methods; a word not listed falls to
     * each switch's default.
     */
    private static final StringIndexMap ALIGN_KEYWORDS = new StringIndexMap("left", "right", "center", "justify", "top", "middle", "bottom", "rtl", "ltr");

    static double fontSizeForLevel(int level) {
        int clamped = Math.max(Math.min(level, 7), 1);
        return FONT_SIZES[clamped - 1];
    }

    /**
     * A margin shorthand, when present, replaces both longhands, with its getHead and getMiddle
     * slots standing for left and right. Returns 1 when left and right are both auto, 2 when only
     * left is auto, and 0 when left is not auto, whatever the right side is.
     */
    static int marginAutoKind(CssStyle style) {
        CssValue marginLeft = style.getValue("margin-left");
        CssValue marginRight = style.getValue("margin-right");
        CssValue shorthand = style.getValue("margin");

        if (shorthand != null) {
            OperandSlots slots = new OperandSlots(shorthand);
            marginLeft = slots.getHead();
            marginRight = slots.getMiddle();
        }

        if (marginLeft != null && StringUtil.equals(marginLeft.asString(), "auto")) {
            boolean rightAuto = (marginRight != null && StringUtil.equals(marginRight.asString(), "auto"));
            return rightAuto ? 1 : 2;
        }

        return 0;
    }

    /**
     * A bullet name wins. Otherwise number formats 1 to 4 give "I", "i", "A" and "a", and any
     * other format gives "1".
     */
    static String numberingLabel(ListLevel level) {
        String bullet = bulletStyleName(level);

        if (bullet != null) {
            return bullet;
        }

        switch (level.getNumberFormat()) {
            case 1:
                return "I";

            case 2:
                return "i";

            case 3:
                return "A";

            case 4:
                return "a";
        }

        return "1";
    }

    /**
     * Replaces each run of whitespace with one space; with leadingTrimmed set, whitespace before
     * the first other character is dropped. Trailing whitespace still becomes one space: ("  a  b
     * ", true) gives "a b ", and ("  a", false) gives " a".
     */
    static String collapseWhitespace(String text, boolean leadingTrimmed) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean previousWasText = true;

        for (int i = 0; i < text.length(); i++) {
            if (HtmlParser.isWhitespace(text.charAt(i))) {
                if (!leadingTrimmed && previousWasText) {
                    sb.append(' ');
                }
                previousWasText = false;
            } else {
                sb.append(text.charAt(i));
                leadingTrimmed = false;
                previousWasText = true;
            }
        }

        return sb.toString();
    }

    private static void replaceAllWith(StringBuilder sb, String replacement, String... values) {
        for (int i = 0; i < values.length; i++) {
            StringBuilderUtil.replaceAll(sb, values[i], replacement);
        }
    }

    /**
     * With forContinuation set, only levels that start at 0 with increment 1 qualify. A
     * single-character label 'o', U+F0B7 or U+F0A7 counts as a bullet. So does, for number formats
     * 0 to 4, a two-character label whose first character code equals the start value and whose
     * second character is '.'.
     */
    static boolean isBulletLabel(ListLevel level, boolean forContinuation) {
        if (forContinuation &&
                (level.getStartValue() != 0 || level.getIncrement() != 1)) {
            return false;
        }

        String text = level.getLabelText();
        boolean isBullet = false;

        if (text.length() == 1) {
            char bullet = text.charAt(0);
            isBullet = (bullet == '\uf0b7' || bullet == 'o' || bullet == '\uf0a7');
        }

        if (!isBullet) {
            int format = level.getNumberFormat();

            if ((format == 0 || format == 1 || format == 2 ||
                    format == 3 ||
                    format == 4) &&
                    text.length() == 2 &&
                    text.charAt(0) == level.getStartValue() &&
                    text.charAt(1) == '.') {

                isBullet = true;
            }
        }

        return isBullet;
    }

    /**
     * Null on either side gives false; otherwise true for the same instance or when b is a
     * descendant of a.
     */
    static boolean isSameOrAncestor(Attribute2 a, Attribute2 b) {
        if (a == null || b == null) {
            return false;
        }

        return (a == b || b.isDescendantOf(a));
    }

    /**
     * True for getColumns values 1 through 6 inclusive.
     */
    static boolean isHeadingLevel(SectionProperties2 style) {
        int level = style.getColumns();
        return (level >= 1 && level <= 6);
    }

    /**
     * A non-empty attribute is always parsed into out[0], and the result is false if that color is
     * transparent. A null node or an empty attribute also returns false and leaves out[0]
     * untouched.
     */
    static boolean readColorAttr(HtmlNode node, String attrName, ArgbColor[] out) {
        if (node != null) {
            String val = node.getAttribute(attrName, "");

            if (StringUtil.hasText(val)) {
                out[0] = parseColor(val);
                return !out[0].isTransparent();
            }
        }

        return false;
    }

    /**
     * Returns true only for a non-empty attribute; otherwise out[0] keeps its previous value.
     */
    static boolean readVAlignAttr(HtmlNode node, int[] out) {
        if (node != null) {
            String val = node.getAttribute("valign", "");
            if (StringUtil.hasText(val)) {
                out[0] = parseValign(val);
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from the end and stops at the first non-whitespace character; an empty string counts
     * as blank.
     */
    static boolean isBlank(String s) {
        int i;
        for (i = s.length(); --i >= 0; ) {
            if (!HtmlParser.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clamps, then truncates. A percentage is limited to 0..100 and scaled to 0..255, so 50% gives
     * 127. A plain number is limited to 0..255, so -20 gives 0 and 300 gives 255.
     */
    private static int parseColorComponent(String raw, boolean isPercent) {
        double val = ValueFormats.parseDoubleOrZero(raw);

        if (isPercent) {
            val = Math.max(Math.min(val, 100.0D), 0.0D) * 255.0D / 100.0D;
        } else {
            val = Math.max(Math.min(val, 255.0D), 0.0D);
        }

        return (int) val;
    }

    /**
     * Codes 3 and 4 both give justify; any other code falls back to left.
     */
    static String paragraphAlignName(int alignValue) {
        switch (alignValue) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";

            case 3:
            case 4:
                return "justify";
        }

        return "left";
    }

    /**
     * The three single-character bullet labels are checked first. Formats 23 and 255 then cycle
     * through BULLET_NAMES by start value, e.g. start 4 gives index 1, circle. Any other label
     * returns null, which numberingLabel turns into a numbering letter.
     */
    static String bulletStyleName(ListLevel level) {
        String text = level.getLabelText();

        if (text.length() == 1) {
            char bullet = text.charAt(0);
            if (bullet == 'o') return "circle";
            if (bullet == '\uf0a7') return "square";
            if (bullet == '\uf0b7') return "disc";
        }

        switch (level.getNumberFormat()) {
            case 23:
            case 255:
                return BULLET_NAMES[level.getStartValue() % 3];
        }

        return null;
    }

    /**
     * Every FieldTags.nonBreakingSpace, space and tab is first replaced with
     * FieldTags.carriageReturn. The ampersand is escaped before the other characters so that the
     * '&' the other entities introduce is not escaped twice.
     */
    static String escapeXml(String text) {
        StringBuilder sb = new StringBuilder(text);
        replaceAllWith(sb, FieldTags.carriageReturn, FieldTags.nonBreakingSpace, FieldTags.space, FieldTags.tab);
        StringBuilderUtil.replaceAll(sb, "&", "&amp;");
        StringBuilderUtil.replaceAll(sb, "<", "&lt;");
        StringBuilderUtil.replaceAll(sb, ">", "&gt;");
        StringBuilderUtil.replaceAll(sb, "\"", "&quot;");
        return sb.toString();
    }

    /**
     * Same out-parameter pattern as readVAlignAttr, using parseHorizontalAlign.
     */
    static boolean readAlignAttr(HtmlNode node, int[] out) {
        if (node != null) {
            String val = node.getAttribute("align", "");
            if (StringUtil.hasText(val)) {
                out[0] = parseHorizontalAlign(val);
                return true;
            }
        }
        return false;
    }

    /**
     * left gives 0, right 2, center 1 and justify 3; any other word, including top or rtl, gives
     * 0. These codes match paragraphAlignName.
     */
    static int parseHorizontalAlign(String text) {
        switch (ALIGN_KEYWORDS.indexOf(text.toLowerCase())) {
            case 0:
                return 0;

            case 1:
                return 2;

            case 2:
                return 1;

            case 3:
                return 3;
        }

        return 0;
    }

    /**
     * Unlike paragraphAlignName, code 3 falls back to left here.
     */
    static String textAlignName(int alignValue) {
        switch (alignValue) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";
        }

        return "left";
    }

    /**
     * Only rtl and ltr decide the result: rtl gives true, ltr gives false, and any other word
     * returns the supplied default.
     */
    static boolean isJustifyOrDefault(String text, boolean defaultValue) {
        switch (ALIGN_KEYWORDS.indexOf(text.toLowerCase())) {
            case 7:
                return true;

            case 8:
                return false;
        }

        return defaultValue;
    }

    /**
     * Only the words left, right and center are mapped, to 0, 2 and 1; top, middle and bottom,
     * like any other word, give 0.
     */
    static int parseVerticalAlign(String text) {
        switch (ALIGN_KEYWORDS.indexOf(text.toLowerCase())) {
            case 0:
                return 0;

            case 1:
                return 2;

            case 2:
                return 1;
        }

        return 0;
    }

    static String verticalAlignName(int alignValue) {
        switch (alignValue) {
            case 0:
                return "top";

            case 1:
                return "middle";

            case 2:
                return "bottom";
        }

        return "middle";
    }

    /**
     * top gives 0, middle 1 and bottom 2; any other word gives 1.
     */
    static int parseValign(String text) {
        switch (ALIGN_KEYWORDS.indexOf(text.toLowerCase())) {
            case 4:
                return 0;

            case 5:
                return 1;

            case 6:
                return 2;
        }

        return 1;
    }

    /**
     * Unknown codes give center, unlike textAlignName, which gives left.
     */
    static String alignNameFor(int alignValue) {
        switch (alignValue) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";
        }

        return "center";
    }

    /**
     * left gives 0, right 2 and any other word 1.
     */
    static int parseWrapMode(String text) {
        switch (ALIGN_KEYWORDS.indexOf(text.toLowerCase())) {
            case 0:
                return 0;

            case 1:
                return 2;
        }

        return 1;
    }

    static ArgbColor parseColor(String raw) {
        String lower = raw.toLowerCase();
        PathSegment match = COLOR_PATTERN.match(lower);

        if (match.matches()) {
            StringFlag hex = match.groups().group2(1);

            if (hex.isFlag()) {
                String hexStr = hex.getText();

                // Six digits are parsed as one value, and subtracting 2^24 sets the top byte of
                // the 32-bit int to FF, so 0x123456 becomes 0xFF123456. Three digits are widened
                // by multiplying each by 17, so #f80 gives 255, 136, 0.
                if (hexStr.length() == 6) {
                    // opaque alpha
                    int packed = ValueFormats.parseHex(hexStr);
                    return new ArgbColor(packed - 16777216);
                }

                int rv = StringUtil.hexDigitValue(hexStr.charAt(0));
                int g = StringUtil.hexDigitValue(hexStr.charAt(1));
                int b = StringUtil.hexDigitValue(hexStr.charAt(2));
                return new ArgbColor(rv * 17, g * 17, b * 17);
            }

            int r = parseColorComponent(match.groups().group2(2).getText(), match.groups().group2(3).isFlag());
            int g = parseColorComponent(match.groups().group2(4).getText(), match.groups().group2(5).isFlag());
            int b = parseColorComponent(match.groups().group2(6).getText(), match.groups().group2(7).isFlag());

            return new ArgbColor(r, g, b);
        }

        // Names are looked up after a trailing grey is changed to gray, e.g. lightgrey becomes
        // lightgray.
        if (lower.endsWith("grey")) {
            lower = lower.substring(0, lower.length() - 4 + 0) + "gray";
        }

        return NamedColors.getColor(lower);
    }

    /**
     * A trailing % passes the bare number to MeasureValue.fromPoints. Any other token is rounded
     * by MathUtil.roundValue and passed to fromInches. NaN or negative values give null in both
     * branches.
     */
    static MeasureValue parseLength(String token) {
        double val;

        if (token.endsWith("%")) {
            double percent = ValueFormats.parseDouble(token.substring(0, token.length() - 1 + 0));

            if (!Double.isNaN(percent) && percent >= 0.0D) {
                return MeasureValue.fromPoints(percent);
            }

            return null;
        }

        val = ValueFormats.parseDouble(token);

        if (Double.isNaN(val) || val < 0.0D) {
            return null;
        }

        return MeasureValue.fromInches(MathUtil.roundValue(val));
    }

    /**
     * When StyleConverter.languageId returns 127, the uppercased text is parsed as a locale id
     * instead.
     */
    static int parseNumberType(String pics) {
        int langId = StyleConverter.languageId(pics);

        if (langId == 127) {
            langId = LangCodes.parseLocaleId(pics.toUpperCase(), false);
        }

        return langId;
    }

    /**
     * Returns null unless src starts with data: and contains base64,. Everything after that
     * 7-character marker goes to EnumEncoder.decode, e.g. data:x;base64,AAAA passes AAAA.
     */
    static byte[] decodeDataUri(String src) {
        if (!src.startsWith("data:")) {
            return null;
        }

        int b64Pos = src.indexOf("base64,");

        if (b64Pos < 0) {
            return null;
        }

        String b64 = src.substring(b64Pos + 7);
        return EnumEncoder.decode(b64);
    }
}
