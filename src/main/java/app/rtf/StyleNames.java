/*
 * Static helpers that translate between the text forms of style and field settings (lengths with
 * units, percentages, angles, colors, escaped names and field instruction text) and the numeric
 * units and objects the converter works with: twips, points, EMU, fixed-point values, ArgbColor,
 * ShadingSpec and LinkAttributes. Parsing methods read a string and return a number or object, and
 * formatting methods go the other way. Several switches branch on positions in the shared
 * keywordTable, so the case numbers only stay correct while that table keeps its order. The length
 * parsers all follow the same path: hasLengthUnit, then getNumericPart and getUnitSuffix, then a
 * keywordTable lookup of the two-letter suffix. No call order is required, and the only objects
 * changed are the ShadingSpec, SectionState and FormatProperties that callers pass in.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ArgbColor;
import pdf.ElementList;
import pdf.MathUtils;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;
import pdf.ValueFormats;

class StyleNames {
    /**
     * Character set passed to MessageFormatter.indexOfAny by hasNoPathSeparator; nothing in this
     * class reassigns it.
     */
    private static char[] emptyChars = new char[0];
    /**
     * headPattern is applied only to the first character in encodeEscapes, tailPattern to the rest
     * of the string, and escapePattern finds the runs that decodeEscapes turns back into
     * characters.
     */
    private static PatternReplacer headPattern = new PatternReplacer("");
    private static PatternReplacer tailPattern = new PatternReplacer("");
    private static PatternReplacer escapePattern = new PatternReplacer("");
    /**
     * Backslash and slash, the characters MessageFormatter.trimChars removes from a relative image
     * reference before it is joined to the base path.
     */
    private static char[] pathSeparators = new char[]{'\\', '/'};
    /**
     * The switch cases elsewhere in this class depend on these positions: 4 "path" and 5 "full"
     * (buildFileNameField), 9 "mm" (length parsers), 10 to 54 five groups of nine arrow names
     * (getArrowHead), 55 "normal", 56 "bold" and 57 to 65 the weights "100" to "900"
     * (parseFontWeight). Inserting or removing an entry shifts every later index.
     */
    private static final StringIndexMap keywordTable = new StringIndexMap("", "", "", "", "path", "full", "", "", "", "mm", "ArrowShortNarrow", "ArrowMediumNarrow", "ArrowLongNarrow", "ArrowShortMedium", "ArrowMediumMedium", "ArrowLongMedium", "ArrowShortWide", "ArrowMediumWide", "ArrowLongWide", "DiamondShortMedium", "DiamondMediumMedium", "DiamondLongNarrow", "DiamondShortNarrow", "DiamondMediumNarrow", "DiamondMediumWide", "DiamondShortWide", "DiamondLongMedium", "DiamondLongWide", "OpenShortMedium", "OpenMediumMedium", "OpenLongNarrow", "OpenShortNarrow", "OpenMediumNarrow", "OpenMediumWide", "OpenShortWide", "OpenLongMedium", "OpenLongWide", "OvalShortMedium", "OvalMediumMedium", "OvalLongNarrow", "OvalShortNarrow", "OvalMediumNarrow", "OvalMediumWide", "OvalShortWide", "OvalLongMedium", "OvalLongWide", "BlockShortMedium", "BlockMediumMedium", "BlockLongNarrow", "BlockShortNarrow", "BlockMediumNarrow", "BlockMediumWide", "BlockShortWide", "BlockLongMedium", "BlockLongWide", "normal", "bold", "100", "200", "300", "400", "500", "600", "700", "800", "900");

    /**
     * Accepts "transparent" or a '#' color of six or eight hex digits. Each two-digit pair is
     * parsed separately, so "#ff8000" yields ArgbColor(255, 128, 0).
     */
    static ArgbColor parseColor(String str) {
        if ("transparent".equals(str)) {
            return ArgbColor.TransparentWhite;
        }
        // The string must not be empty, because charAt(0) would throw.
        if (str.charAt(0) == '#') {
            String stripLeadingHash = MessageFormatter.trimStart(str, '#');
            if (stripLeadingHash.length() == 6) {
                return new ArgbColor(ValueFormats.parseHex(stripLeadingHash.substring(0, 2)), ValueFormats.parseHex(stripLeadingHash.substring(2, 4)), ValueFormats.parseHex(stripLeadingHash.substring(4, 6)));
            }
            // With eight digits, the four pairs are passed to the four-argument constructor in the
            // order they appear.
            if (stripLeadingHash.length() == 8) {
                return new ArgbColor(ValueFormats.parseHex(stripLeadingHash.substring(0, 2)), ValueFormats.parseHex(stripLeadingHash.substring(2, 4)), ValueFormats.parseHex(stripLeadingHash.substring(4, 6)), ValueFormats.parseHex(stripLeadingHash.substring(6, 8)));
            }
        }
        // Any other form, such as "#fff" or a color name, falls through to transparent black.
        return ArgbColor.TransparentBlack;
    }

    /**
     * "75%" becomes the fraction 0.75 and a bare "0.75" stays 0.75; the value is then converted by
     * Angles.toFixedPoint.
     */
    static int parseIntPercent(String str) {
        return parseFraction(str, false);
    }

    /**
     * Same parsing as parseIntPercent, but the fraction is taken from 1 first, so "75%" converts
     * 0.25.
     */
    static int parseInvertedPercent(String str) {
        return parseFraction(str, true);
    }

    static String decodeEscapes(String str) {
        // Null or text-free input is returned unchanged, so callers get back exactly what they
        // passed.
        if (!StringUtil.hasText(str)) {
            return str;
        }
        Iterator<PathSegment> segments = escapePattern.findAll(str).iterator();
        while (segments.hasNext()) {
            String segmentValue = segments.next().getValue();
            if (StringUtil.hasText(segmentValue)) {
                // The match has '_' trimmed from both ends and is read as hex to give one char.
                // String.replace then swaps every occurrence of that match, not only the one
                // found.
                str = str.replace(segmentValue, Character.toString((char) ValueFormats.parseHex(MessageFormatter.trim(segmentValue, '_'))));
            }
        }
        return str;
    }

    /**
     * Inverse of decodeEscapes: characters selected by the patterns are written as '_' + hex code
     * + '_'.
     */
    static String encodeEscapes(String escaped) {
        String replacement;
        if (!StringUtil.hasText(escaped)) {
            return escaped;
        }
        // Only the first character is checked against headPattern; if it matches, it is replaced
        // by its escape and the rest of the string is appended unchanged.
        String firstChar = escaped.substring(0, 1);
        ElementList headMatches = headPattern.findAll(firstChar);
        if (headMatches.size() > 0) {
            replacement = MessageFormatter.format("{0}{1}", MessageFormatter.format("_{0}_", ValueFormats.formatHex(headMatches.get(0).getValue().charAt(0))), escaped.substring(1));
        } else {
            replacement = escaped;
        }
        // The tail is searched from index 1, but each replace works on the whole result built so
        // far and swaps every occurrence of the matched text.
        Iterator tailMatches = tailPattern.findAll(escaped.substring(1)).iterator();
        while (tailMatches.hasNext()) {
            PathSegment match = (PathSegment) tailMatches.next();
            replacement = replacement.replace(match.getValue(), MessageFormatter.format("_{0}_", ValueFormats.formatHex(match.getValue().charAt(0))));
        }
        return replacement;
    }

    static boolean isBorderVisible(String borderValue) {
        // The value is split on spaces and the second token is read as the width, so any value
        // other than "none" needs at least two tokens or the array index throws. A width that
        // parseLengthToTwips reads as 0 or less counts as invisible.
        return !"none".equals(borderValue) && parseLengthToTwips(MessageFormatter.split(borderValue, ' ')[1]) > 0;
    }

    static String stripFileUriPrefix(String uri) {
        // String.replace removes every occurrence of the prefix, not only a leading one.
        return uri.replace("file:///", "");
    }

    private static boolean hasNoPathSeparator(String path) {
        // resolveImageUrl returns "" whenever this check is false.
        return StringUtil.hasText(path) && MessageFormatter.indexOfAny(path, emptyChars) == -1;
    }

    /**
     * Scales the base length by a factor chosen from the line end type. For example, type 10 with
     * a base of 0.5 gives 2.5. convertArrowLength divides by the same factors, so the two methods
     * must be changed together.
     */
    static double arrowLengthFor(int endType, int arrowLength) {
        double baseLength = Angles.eighthsToDouble(arrowLength);
        switch (endType) {
            case 3:
            case 16:
            case 19:
            case 20:
                return baseLength * 3.0d;
            case 10:
            case 21:
                return baseLength * 5.0d;
            case 11:
            case 12:
                return baseLength * 2.5d;
            case 13:
            case 24:
            case 25:
                return baseLength * 1.5d;
            case 14:
            case 15:
                return baseLength * 2.0d;
            case 17:
            case 18:
                return baseLength * 3.25d;
            case 22:
            case 23:
            // Types 22 and 23, and any code without a case, keep the base length;
            // convertArrowLength likewise leaves them undivided.
            default:
                return baseLength;
        }
    }

    /**
     * Undoes the factor of arrowLengthFor for the line's style, then treats the width as
     * centimeters and converts it through points to eighths.
     */
    static int convertArrowLength(LineStyle lineStyle, double width) {
        switch (lineStyle.getStyle()) {
            case 3:
                width /= 3.0d;
                break;
            case 10:
            case 21:
                width /= 5.0d;
                break;
            case 11:
            case 12:
                width /= 2.5d;
                break;
            case 13:
            case 24:
            case 25:
                width /= 1.5d;
                break;
            case 14:
            case 15:
                width /= 2.0d;
                break;
            case 16:
            case 19:
            case 20:
                width /= 3.0d;
                break;
            case 17:
            case 18:
                width /= 3.25d;
                break;
        }
        // Example: style 10 with width 2.5 becomes 0.5 cm, which is about 14.17 points and rounds
        // to 113 eighths.
        return pointsToEighths(cmToPoints(width));
    }

    static int parseRoundedInt(String str) {
        // Text is parsed with parseDoubleOrZero and converted with Angles.toFixedPoint;
        // parseAngleToInt uses this for plain degree values.
        return Angles.toFixedPoint(ValueFormats.parseDoubleOrZero(str));
    }

    static int parsePercentOf(String text, int value) {
        // Positions starting with "super" or "sub" give 0 here, unlike toPositionOffset, which
        // maps them to ±33%.
        if (text.startsWith("super") || text.startsWith("sub")) {
            return 0;
        }
        int percentPos = text.indexOf("%");
        if (percentPos != -1) {
            // The percentage is rounded to a whole number before it is applied, so "33.6%" is used
            // as 34.
            int percent = (int) MathUtils.round(ValueFormats.parseDoubleOrZero(text.substring(0, 0 + percentPos)));
            // Example: "50%" of 24 gives round(50 × 24 / 100) = 12. Text without '%' gives 0.
            return (int) MathUtils.round(((double) (percent * value)) / 100.0d);
        }
        return 0;
    }

    private static int parseFraction(String str, boolean invert) {
        double value;
        if (str.endsWith("%")) {
            // Every '%' is removed before parsing, and only a trailing one switches to dividing by
            // 100.
            value = ValueFormats.parseDoubleOrZero(str.replace("%", "")) / 100.0d;
        } else {
            value = ValueFormats.parseDoubleOrZero(str);
        }
        if (invert) {
            value = 1.0d - value;
        }
        return Angles.toFixedPoint(value);
    }

    /**
     * Builds a lookup key from StyleConverter.arrowHeadName and a length read from the attribute
     * store, then maps the key's keywordTable position to a fixed arrow-head name and title.
     */
    static LinkAttributes getArrowHead(StyleDefaults props, int endProperty, boolean appendStartLength) {
        int startLength;
        // The flag chooses which of two attribute ids is read. A missing attribute means length 1,
        // and a present one must hold an Integer or the cast throws.
        if (props.hasAttr(appendStartLength ? 467 : 469)) {
            startLength = ((Integer) props.getAttr(appendStartLength ? 467 : 469)).intValue();
        } else {
            startLength = 1;
        }
        String arrowKey = MessageFormatter.format("{0}{1}", StyleConverter.arrowHeadName(endProperty), Integer.valueOf(startLength));
        // Positions 10 to 54 map in order to the nine entries of each name family. A key that is
        // not in the table falls to the default.
        switch (keywordTable.indexOf(arrowKey)) {
            case 10:
                return newArrowHead("msArrowEnd_20_1", "msArrowEnd 1", "", "");
            case 11:
                return newArrowHead("msArrowEnd_20_2", "msArrowEnd 2", "", "");
            case 12:
                return newArrowHead("msArrowEnd_20_3", "msArrowEnd 3", "", "");
            case 13:
                return newArrowHead("msArrowEnd_20_4", "msArrowEnd 4", "", "");
            case 14:
                return newArrowHead("msArrowEnd_20_5", "msArrowEnd 5", "", "");
            case 15:
                return newArrowHead("msArrowEnd_20_6", "msArrowEnd 6", "", "");
            case 16:
                return newArrowHead("msArrowEnd_20_7", "msArrowEnd 7", "", "");
            case 17:
                return newArrowHead("msArrowEnd_20_8", "msArrowEnd 8", "", "");
            case 18:
                return newArrowHead("msArrowEnd_20_9", "msArrowEnd 9", "", "");
            case 19:
                return newArrowHead("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "", "");
            case 20:
                return newArrowHead("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "", "");
            case 21:
                return newArrowHead("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "", "");
            case 22:
                return newArrowHead("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "", "");
            case 23:
                return newArrowHead("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "", "");
            case 24:
                return newArrowHead("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "", "");
            case 25:
                return newArrowHead("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "", "");
            case 26:
                return newArrowHead("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "", "");
            case 27:
                return newArrowHead("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "", "");
            case 28:
                return newArrowHead("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "", "");
            case 29:
                return newArrowHead("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "", "");
            case 30:
                return newArrowHead("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "", "");
            case 31:
                return newArrowHead("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "", "");
            case 32:
                return newArrowHead("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "", "");
            case 33:
                return newArrowHead("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "", "");
            case 34:
                return newArrowHead("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "", "");
            case 35:
                return newArrowHead("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "", "");
            case 36:
                return newArrowHead("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "", "");
            case 37:
                return newArrowHead("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "", "");
            case 38:
                return newArrowHead("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "", "");
            case 39:
                return newArrowHead("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "", "");
            case 40:
                return newArrowHead("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "", "");
            case 41:
                return newArrowHead("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "", "");
            case 42:
                return newArrowHead("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "", "");
            case 43:
                return newArrowHead("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "", "");
            case 44:
                return newArrowHead("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "", "");
            case 45:
                return newArrowHead("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "", "");
            // Positions 46 to 54, the Block entries of keywordTable, produce the msArrowStealthEnd
            // names.
            case 46:
                return newArrowHead("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "", "");
            case 47:
                return newArrowHead("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "", "");
            case 48:
                return newArrowHead("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "", "");
            case 49:
                return newArrowHead("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "", "");
            case 50:
                return newArrowHead("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "", "");
            case 51:
                return newArrowHead("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "", "");
            case 52:
                return newArrowHead("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "", "");
            case 53:
                return newArrowHead("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "", "");
            case 54:
                return newArrowHead("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "", "");
            default:
                // Any unmatched key gets the fifth plain arrow end.
                return newArrowHead("msArrowEnd_20_5", "msArrowEnd 5", "", "");
        }
    }

    /**
     * The arguments go, in order, to setName, setValue, setHref and setTargetFrame, whatever the
     * parameter names suggest.
     */
    private static LinkAttributes newArrowHead(String value, String title, String target, String href) {
        LinkAttributes arrowHead = new LinkAttributes();
        arrowHead.setName(value);
        arrowHead.setValue(title);
        arrowHead.setHref(target);
        arrowHead.setTargetFrame(href);
        return arrowHead;
    }

    /**
     * Changes and returns the given spec, or a new one when it is null. Only the secondary color
     * is set. "transparent" becomes transparent black here, whereas parseColor alone would give
     * transparent white.
     */
    static ShadingSpec applyFillSpec(String colorValue, ShadingSpec spec) {
        if (spec == null) {
            spec = new ShadingSpec();
        }
        spec.setSecondaryColor("transparent".equals(colorValue) ? ArgbColor.TransparentBlack : parseColor(colorValue));
        return spec;
    }

    private static String formatPercent(double v) {
        // The fraction is rounded to a whole percent before formatting: 0.456 becomes 46 followed
        // by '%'.
        return ValueFormats.formatDouble(MathUtils.round(v * 100.0d)) + "%";
    }

    static String formatRotation(int rotationUnits) {
        // The fixed-point angle is converted to degrees, shifted by 180 when the raw units are
        // negative, reduced modulo 360 and multiplied by 10. For example, a converted angle of 450
        // gives 900.
        return ValueFormats.formatDoubleFixed((Angles.fromFixedPoint(rotationUnits) + (rotationUnits < 0 ? 180 : 0)) % 360.0d * 10.0d);
    }

    // Mixes two channel values according to the shading ratio.
    private static String blendChannel(int sourceRed, int sourceGreen, double factor) {
        // A factor of exactly 1 keeps the first channel unchanged.
        if (factor == 1.0d) {
            return ValueFormats.formatLowerHex2(sourceRed);
        }
        int channel;
        // When both channels are 0, the result runs from 255 at factor 0 down to 0 at factor 1.
        if (sourceRed == 0 && sourceGreen == 0) {
            channel = (int) (255.0d - (255.0d * factor));
        } else if (sourceRed == 255) {
            // A first channel of 255 returns the second channel as it is.
            return ValueFormats.formatLowerHex2(sourceGreen);
        } else {
            // Otherwise the larger channel is reduced by factor × their difference. For example,
            // 100 and 200 at 0.25 give 200 − 25 = 175.
            channel = (int) (((double) Math.max(sourceRed, sourceGreen)) - (((double) Math.abs(sourceRed - sourceGreen)) * factor));
        }
        // Masking the byte cast keeps only the low 8 bits, so the formatted value stays in 0–255
        // even if the arithmetic leaves that range.
        return ValueFormats.formatLowerHex2((byte) channel & 255);
    }

    private static String formatOpacity(int opacityUnits, boolean inverted) {
        // The fixed-point value is converted to a fraction, scaled to a whole percent and, when
        // inverted, subtracted from 100.
        double percent = MathUtils.round(100.0d * Angles.fromFixedPoint(opacityUnits));
        return MessageFormatter.format("{0}%", ValueFormats.formatDouble(inverted ? 100.0d - percent : percent));
    }

    static String colorToString(ArgbColor color) {
        return colorToHex(color, true);
    }

    /**
     * With fallbackBlack, any transparent color is written as black. Without it, exact transparent
     * white gives "transparent" and other transparent colors give "".
     */
    static String colorToHex(ArgbColor color, boolean fallbackBlack) {
        String str = "";
        if (fallbackBlack && color.isTransparent()) {
            color = ArgbColor.Black;
        } else if (ArgbColor.sameColor(color, ArgbColor.TransparentWhite)) {
            return "transparent";
        } else {
            if (color.isTransparent()) {
                return "";
            }
        }
        // One fixed color value is always written as "".
        if (ArgbColor.sameColor(color, new ArgbColor(239, 240, 2, 0))) {
            return "";
        }
        Object[] objArr = new Object[4];
        // The alpha pair is written only when alpha is neither 0 nor 255, so most colors come out
        // as '#' plus the red, green and blue pairs.
        if (!(color.getAlpha() == 255 || color.getAlpha() == 0)) {
            str = ValueFormats.formatLowerHex2(color.getAlpha());
        }
        objArr[0] = str;
        objArr[1] = ValueFormats.formatLowerHex2(color.getRed());
        objArr[2] = ValueFormats.formatLowerHex2(color.getGreen());
        objArr[3] = ValueFormats.formatLowerHex2(color.getBlue());
        return MessageFormatter.format("#{0}{1}{2}{3}", objArr);
    }

    /**
     * A missing or unstyled line gives null when includeNone is set and "none" otherwise.
     */
    static String lineToString(LineStyle lineStyle, boolean includeNone) {
        if (lineStyle != null && lineStyle.isStyled()) {
            ArgbColor color = lineStyle.getLineCap();
            // A transparent line color is replaced by black first, so colorToString never receives
            // a transparent value from here.
            String colorValue = colorToString(color.isTransparent() ? ArgbColor.Black : color);
            Object[] objArr = new Object[4];
            objArr[0] = colorValue;
            // The space after the color is added only when the color text is not empty.
            objArr[1] = !"".equals(colorValue) ? " " : "";
            // Extended lines leave out the width. Otherwise the raw width is scaled by
            // arrowLengthFor and written through formatMeasure.
            objArr[2] = lineStyle.isExtended() ? "" : formatMeasure(arrowLengthFor(lineStyle.getStyle(), lineStyle.getRawLineWidth()));
            objArr[3] = StyleConverter.borderStyleName(lineStyle.getStyle());
            return MessageFormatter.format("{0}{1}{2} {3}", objArr);
        } else if (includeNone) {
            return null;
        } else {
            return "none";
        }
    }

    static String pickOnOff(BoolExpression fieldType, IndexedStore props, int elementId, String ifOn) {
        return pickOnOffOrDefault(fieldType, props, elementId, ifOn, (String) null);
    }

    /**
     * The expression result must be null or a Boolean. Null gives null even when a default is
     * supplied, true gives ifOn and false gives defaultValue.
     */
    static String pickOnOffOrDefault(BoolExpression fieldType, IndexedStore props, int elementId, String ifOn, String defaultValue) {
        Object value = fieldType.evaluate(props, elementId);
        if (value != null) {
            return !((Boolean) value).booleanValue() ? defaultValue : ifOn;
        }
        return null;
    }

    static String formatSizeString(NodeAttributes resolver, int sizeUnits) {
        boolean isRelativePercent = false;
        // Attribute 1190 equal to 2 makes the size a percentage. When it is absent or holds
        // another value, the size is written as centimeters through getNumberFormatSwitch.
        Object typeHint = resolver.getAttr(1190);
        if (typeHint != null) {
            if (((Integer) typeHint).intValue() == 2) {
                isRelativePercent = true;
            }
        }
        if (isRelativePercent) {
            return MessageFormatter.format("{0}%", ValueFormats.formatDouble(MathUtils.round(100.0d * Angles.twoFortiethsToDouble(sizeUnits))));
        }
        return getNumberFormatSwitch(Integer.valueOf(sizeUnits));
    }

    static String fillToCss(ShadingSpec spec) {
        ArgbColor first = spec.getPrimaryColor();
        ArgbColor second = spec.getSecondaryColor();
        // Style flags of 0 or 65535 mean a solid fill: the secondary color is written, or null
        // when that color is transparent or transparent white.
        if (spec.getStyleFlags() == 0 || spec.getStyleFlags() == 65535) {
            if (!second.isTransparent() && !ArgbColor.sameColor(second, ArgbColor.TransparentWhite)) {
                return colorToString(second);
            }
            return null;
        }
        // For other flags, StyleConverter.percentOf gives the mixing ratio and each channel is
        // blended with blendChannel.
        double ratio = StyleConverter.percentOf(spec.getStyleFlags());
        Object[] objArr = new Object[4];
        // The alpha pair is written only when the primary alpha is neither 0 nor 255, matching
        // colorToHex.
        objArr[0] = first.getAlpha() == 255 || first.getAlpha() == 0 ? "" : blendChannel(first.getAlpha(), second.getAlpha(), ratio);
        objArr[1] = blendChannel(first.getRed(), second.getRed(), ratio);
        objArr[2] = blendChannel(first.getGreen(), second.getGreen(), ratio);
        objArr[3] = blendChannel(first.getBlue(), second.getBlue(), ratio);
        return MessageFormatter.format("#{0}{1}{2}{3}", objArr);
    }

    static String getNumberFormatSwitch(Object unitsRaw) {
        // The argument must be an Integer count of twips. For example, 1440 twips becomes 2.54 cm,
        // rounded to three places and passed to formatNumber.
        return formatNumber(twipsToCm(((Integer) unitsRaw).intValue()));
    }

    static String formatRelativeWidth(Object widthRaw, Object widthMaxRaw) {
        // The ratio is rounded to a whole percent and clamped to ±100. For example, 3000 of 6000
        // gives "50% 100%", 9000 of 6000 gives 100 and −9000 gives −100.
        int ratio = (int) MathUtils.round((((double) ((Integer) widthRaw).intValue()) * 100.0d) / ((double) ((Integer) widthMaxRaw).intValue()));
        return MessageFormatter.format("{0}% 100%", ValueFormats.formatDouble((double) (Math.abs(ratio) > 100 ? (int) (Math.signum((float) ratio) * 100.0f) : ratio)));
    }

    static String extractSwitchValue(String fieldText, String switchKey) {
        if (StringUtil.hasText(fieldText) && fieldText.indexOf(switchKey) != -1) {
            // Only the first occurrence of the key is used. The value runs to the next backslash
            // or to the end, and spaces are trimmed.
            int valueStart = fieldText.indexOf(switchKey) + switchKey.length();
            int valueEnd = fieldText.indexOf("\\", valueStart);
            if (valueEnd == -1) {
                valueEnd = fieldText.length();
            }
            // Example: "REF mark \h" with key "REF" takes " mark " and returns "mark". When the
            // key is not found, the result is "".
            return MessageFormatter.trim(fieldText.substring(valueStart, (valueEnd - valueStart) + valueStart), ' ');
        }
        return "";
    }

    static String resolveImageUrl(String ref, String basePath, boolean isUrl) {
        // Field text is turned into a URL by HyperlinkField first, unless the caller says it is
        // already one.
        if (!isUrl) {
            ref = HyperlinkField.parse(ref).getFullUrl();
        }
        // A reference that is only a fragment is returned untouched, without the file prefix or
        // slash changes.
        if (UriPathUtil.isFragmentOnly(ref)) {
            return ref;
        }
        if (!hasNoPathSeparator(ref)) {
            return "";
        }
        if (!UriPathUtil.hasColonPrefix(ref)) {
            String cleaned = MessageFormatter.trimChars(ref, pathSeparators);
            ref = MessageFormatter.format("file:///{0}", UriPathUtil.isAbsolutePath(cleaned) ? cleaned : UriPathUtil.joinPath(basePath, cleaned));
        } else {
            ref = UriPathUtil.encodeIfNeeded(ref);
        }
        // All backslashes become forward slashes in both branches.
        return ref.replace("\\", "/");
    }

    static void applyPercentOrValue(String valueStr, SectionState scale, FormatProperties props, int elementId) {
        // A percentage sets the scale on the SectionState, so "150%" stores 150.0. Anything else
        // is parsed as a length and stored under elementId in props.
        if (valueStr.endsWith("%")) {
            scale.setScale(ValueFormats.parseDoubleOrZero(valueStr.replace("%", "")));
        } else {
            props.setAttr(elementId, Integer.valueOf(parseLengthToEighthPoints(valueStr)));
        }
    }

    static int cmToTwips(double cm) {
        // 2.54 cm gives 1440 twips.
        return (int) MathUtils.round((1440.0d * cm) / 2.54d);
    }

    static int parseAngleToInt(String angleStr) {
        if (angleStr.endsWith("grad")) {
            // Gradians are converted to degrees by ×0.9, so "100grad" becomes 90 before
            // Angles.toFixedPoint.
            return Angles.toFixedPoint(ValueFormats.parseDoubleOrZero(angleStr.replace("grad", "")) * 0.9d);
        }
        if (angleStr.endsWith("")) {
            // This branch converts from radians to degrees with 180/π.
            return Angles.toFixedPoint(ValueFormats.parseDoubleOrZero(angleStr.replace("", "")) * 180.0d / 3.141592653589793d);
        }
        if (angleStr.endsWith("")) {
            return parseRoundedInt(angleStr.replace("", ""));
        }
        return parseRoundedInt(angleStr);
    }

    static String formatDegrees(int degreesUnits) {
        return ValueFormats.formatDoubleFixed(Angles.fromFixedPoint(degreesUnits));
    }

    static String formatHalfPoints(Object unitsRaw) {
        // The half-point count is halved before formatting, so 25 becomes 12.5.
        return MessageFormatter.format("", ValueFormats.formatDouble(((double) ((Integer) unitsRaw).intValue()) / 2.0d));
    }

    static String extractQuotedValue(String fieldText, String switchKey) {
        if (StringUtil.hasText(fieldText)) {
            int startPos = fieldText.indexOf(switchKey);
            if (startPos != -1) {
                startPos += switchKey.length();
                // After the key, the value starts at the next quote; only when no quote follows at
                // all does it start at the next space.
                int valueStart = fieldText.indexOf("\"", startPos) != -1 ? fieldText.indexOf("\"", startPos) : fieldText.indexOf(" ", startPos);
                if (valueStart != -1) {
                    // The end is the next quote after the start, or else the next space, or else
                    // the end of the text.
                    int valueEnd = fieldText.indexOf("\"", valueStart + 1);
                    if (valueEnd == -1) {
                        valueEnd = fieldText.indexOf(" ", valueStart + 1);
                    }
                    if (valueEnd == -1) {
                        valueEnd = fieldText.length();
                    }
                    // Returns the characters between the start and end markers, excluding both.
                    // For example, "HYPERLINK \"target\"" with key "HYPERLINK" gives target.
                    return fieldText.substring(valueStart + 1, ((valueEnd - valueStart) - 1) + valueStart + 1);
                }
            }
        }
        return "";
    }

    private static int inchesToTwips(double inches) {
        // One inch gives 1440 twips.
        return (int) MathUtils.round(inches * 1440.0d);
    }

    static String formatOffsetPercent(int offsetUnits) {
        // The ratio from contrastToRatio is mapped from 0..1 to −1..1 and written as a percent.
        // For example, 0.75 gives 50%.
        return formatPercent((ShapeProperties2.contrastToRatio(Angles.fromFixedPoint(offsetUnits)) - 0.5d) * 2.0d);
    }

    /**
     * Takes everything after "SEQ" up to the first backslash, so "SEQ My Table \r 1" gives "My
     * Table". extractSeqName stops at the first space instead and would give "My".
     */
    static String extractSequenceName(String fieldText) {
        if (StringUtil.hasText(fieldText)) {
            int startPos = fieldText.indexOf("SEQ");
            if (startPos != -1) {
                int valueStart = startPos + 3;
                String value = MessageFormatter.trim(fieldText.substring(valueStart), ' ');
                int valueEnd = value.indexOf("\\");
                if (valueEnd == -1) {
                    valueEnd = value.length();
                }
                return MessageFormatter.trim(value.substring(0, valueEnd), ' ');
            }
        }
        return "";
    }

    static String extractDocProperty(String fieldText) {
        if (StringUtil.hasText(fieldText)) {
            int startPos = fieldText.indexOf("DOCPROPERTY");
            if (startPos != -1) {
                // The value starts right after the 11 letters of "DOCPROPERTY" and ends at the
                // next backslash or the end. Only spaces are trimmed, so quotes around the name
                // are kept.
                int valueStart = startPos + 11;
                int valueEnd = fieldText.substring(valueStart).indexOf("\\");
                if (valueEnd == -1) {
                    valueEnd = fieldText.substring(valueStart).length();
                }
                return MessageFormatter.trim(fieldText.substring(valueStart, valueStart + (valueEnd + 0)), ' ');
            }
        }
        return "";
    }

    static String formatMeasure(double valueCm) {
        // roundCm treats its argument as points, so 72 becomes 2.54 before formatNumber.
        return formatNumber(roundCm(valueCm));
    }

    static String formatHalfAngle(int halfAngleUnits) {
        // The units are doubled before conversion, so the result is twice the fraction the units
        // stand for, written as a percent.
        return formatPercent(Angles.fromFixedPoint(halfAngleUnits * 2));
    }

    /**
     * Returns the first word after "SET ", ending at the first quote or, if there is none, at the
     * first space. Spaces and then quotes are trimmed, so "SET total 5" gives "total".
     */
    static String extractSetValue(String fieldText) {
        if (StringUtil.hasText(fieldText)) {
            int startPos = fieldText.indexOf("SET ");
            if (startPos != -1) {
                int valueStart = startPos + 4;
                String value = MessageFormatter.trim(fieldText.substring(valueStart), ' ');
                int valueEnd = value.indexOf("\"") != -1 ? value.indexOf("\"") : value.indexOf(" ");
                if (valueEnd == -1) {
                    valueEnd = value.length();
                }
                return MessageFormatter.trim(MessageFormatter.trim(value.substring(0, valueEnd + 0), ' '), '\"');
            }
        }
        return "";
    }

    static double roundCm(double points) {
        // Points to centimeters, rounded to three places: 36 points give 1.27.
        return MathUtils.roundToPlaces((points * 2.54d) / 72.0d, 3);
    }

    static String formatRotationAngle(int rotationUnits) {
        return formatPercent(Angles.fromFixedPoint(rotationUnits));
    }

    static double twipsToCm(int twips) {
        // Twips to centimeters, rounded to three places: 720 twips give 1.27.
        return MathUtils.roundToPlaces((((double) twips) * 2.54d) / 1440.0d, 3);
    }

    static int cmToEmu(double cm) {
        // The centimeters are rounded to whole twips before the EMU conversion, so sub-twip detail
        // is lost.
        return Angles.twipsToEmu(cmToTwips(cm));
    }

    static String parseNumberingSwitch(String numberingValue) {
        // Text without a "\*" switch gives null, and so does a switch naming none of the four
        // case-sensitive words.
        if (numberingValue.indexOf("\\*") == -1) {
            return null;
        }
        if (numberingValue.indexOf("ROMAN") != -1) {
            return "";
        }
        if (numberingValue.indexOf("roman") != -1) {
            return "";
        }
        if (numberingValue.indexOf("ALPHABETIC") != -1) {
            return "";
        }
        if (numberingValue.indexOf("alphabetic") != -1) {
            return "";
        }
        return null;
    }

    static String formatNumber(double value) {
        // Rounds to three decimal places before formatting.
        return MessageFormatter.format("", ValueFormats.formatDouble(MathUtils.roundToPlaces(value, 3)));
    }

    static String formatCharIndex(int charIndexUnits) {
        // EMU units are converted to points and then written as centimeters by formatMeasure.
        return formatMeasure(Angles.emuIntToPoints(charIndexUnits));
    }

    static String getNumberingSwitch(String numberingValue) {
        // keywordTable positions 0 to 3 choose the four \* switches; any other value gives null,
        // unlike numberFormatSwitch, which returns "".
        switch (keywordTable.indexOf(numberingValue)) {
            case 0:
                return " \\* ROMAN";
            case 1:
                return " \\* roman";
            case 2:
                return " \\* ALPHABETIC";
            case 3:
                return " \\* alphabetic";
            default:
                return null;
        }
    }

    static String getFileNameFormat(String formatValue) {
        if (formatValue.indexOf("") != -1) {
            return "full";
        }
        return "name-and-extension";
    }

    static double cmToPoints(double cm) {
        // 2.54 cm gives 72 points.
        return (72.0d * cm) / 2.54d;
    }

    static String formatPercentInt(int percentUnits) {
        return formatOpacity(percentUnits, false);
    }

    private static int pointsToEighths(double points) {
        // Rounds to the nearest eighth, but a positive width that rounds to 0 becomes 1, so a thin
        // line never vanishes. For example, 0.05 points gives 0.4, which becomes 1.
        int eighths = (int) MathUtils.round(8.0d * points);
        if (eighths == 0 && points > 0.0d) {
            return 1;
        }
        return eighths;
    }

    static String formatInvertedPercent(int percentUnits) {
        return formatOpacity(percentUnits, true);
    }

    static String buildFileNameField(String formatValue) {
        String formatStr;
        // Only "path" and "full" (positions 4 and 5) produce the switch form; every other value
        // gives a bare "FILENAME".
        switch (keywordTable.indexOf(formatValue)) {
            case 4:
            case 5:
                formatStr = "";
                break;
            default:
                formatStr = null;
                break;
        }
        if (formatStr == null) {
            return "FILENAME";
        }
        return MessageFormatter.format("FILENAME \\* \\{0} \\*", formatStr);
    }

    static String extractDateFormat(String fieldText) {
        // Returns the text between the first pair of quotes after "\@", so TIME \@ "HH:mm" gives
        // HH:mm. No closing quote gives null, and so does a missing "\@".
        int atPos = fieldText.indexOf("\\@");
        if (atPos != -1) {
            int quoteStart = fieldText.indexOf("\"", atPos) + 1;
            if (quoteStart != -1) {
                int quoteEnd = fieldText.indexOf("\"", quoteStart);
                if (quoteEnd != -1) {
                    return fieldText.substring(quoteStart, (quoteEnd - quoteStart) + quoteStart);
                }
            }
        }
        return null;
    }

    static int parseRoundedHalfUp(String percentStr) {
        // The percent fraction is halved and shifted by 0.5, mapping −100%..100% onto 0..1 before
        // fractionToScale: "0%" becomes 0.5 and "100%" becomes 1.0.
        return Angles.toFixedPoint(ShapeProperties2.fractionToScale((parsePercentFraction(percentStr) / 2.0d) + 0.5d));
    }

    static int parseHalf(String percentStr) {
        // "50%" becomes 0.25 before Angles.toFixedPoint.
        return Angles.toFixedPoint(parsePercentFraction(percentStr) / 2.0d);
    }

    static int parseFractionInt(String percentStr) {
        return Angles.toFixedPoint(parsePercentFraction(percentStr));
    }

    private static double parsePercentFraction(String percentStr) {
        // Every '%' is removed and the number is always divided by 100, so a bare "0.5" gives
        // 0.005.
        return ValueFormats.parseDoubleOrZero(percentStr.replace("%", "")) / 100.0d;
    }

    static int parseLengthToTwips(String lengthStr) {
        // Strings without an accepted unit give 0, as they do in the other length parsers.
        if (!hasLengthUnit(lengthStr)) {
            return 0;
        }
        double numeric = getNumericPart(lengthStr);
        String unitStr = getUnitSuffix(lengthStr);
        // The two-letter suffix chooses the conversion. Position 9 ("mm") and any unlisted suffix
        // take the default, which divides by 10 and converts as centimeters: "25mm" gives
        // cmToTwips(2.5) = 1417.
        switch (keywordTable.indexOf(unitStr)) {
            case 6:
                return inchesToTwips(numeric);
            case 7:
                return Angles.toTwentiethPoints(numeric);
            case 8:
                return cmToTwips(numeric);
            default:
                return cmToTwips(numeric / 10.0d);
        }
    }

    static double parseLengthToCm(String lengthStr) {
        if (!hasLengthUnit(lengthStr)) {
            return 0.0d;
        }
        double numeric = getNumericPart(lengthStr);
        String unitStr = getUnitSuffix(lengthStr);
        switch (keywordTable.indexOf(unitStr)) {
            case 6:
                return numeric * 2.54d;
            case 7:
                // This factor is 2.54/72, the centimeters in one point.
                return numeric * 0.035277777777777776d;
            case 8:
                return numeric;
            default:
                return numeric / 10.0d;
        }
    }

    static boolean hasLengthUnit(String lengthStr) {
        // "mm" is one of the accepted suffixes. Every parser that calls this relies on
        // getUnitSuffix taking exactly the last two characters.
        return lengthStr.endsWith("") || lengthStr.endsWith("") || lengthStr.endsWith("mm") || lengthStr.endsWith("");
    }

    static String getUnitSuffix(String lengthStr) {
        // The last two characters; a string shorter than two characters throws.
        return lengthStr.substring(lengthStr.length() - 2, (lengthStr.length() - 2) + 2);
    }

    static double getNumericPart(String lengthStr) {
        // Everything before the two-letter suffix, so "12.5mm" gives 12.5.
        return ValueFormats.parseDoubleOrZero(lengthStr.substring(0, (lengthStr.length() - 2) + 0));
    }

    static double parseLengthToPoints(String lengthStr) {
        if (!hasLengthUnit(lengthStr)) {
            return 0.0d;
        }
        double numeric = getNumericPart(lengthStr);
        String unitStr = getUnitSuffix(lengthStr);
        switch (keywordTable.indexOf(unitStr)) {
            case 6:
                return Angles.toPoints(numeric);
            case 7:
                return numeric;
            // Position 8 and any suffix without its own case are converted as centimeters, unlike
            // parseLengthToTwips, where the default treats the number as millimeters.
            case 8:
            default:
                return cmToPoints(numeric);
            case 9:
                return Angles.mmToPoints(numeric);
        }
    }

    static int parseOpacityInt(String opacityStr) {
        double fraction;
        // A bare integer is taken as the fraction 1.0 whatever its value, and a percentage as its
        // fraction. Both then go through toPointsFromPica and toTwentiethPoints.
        if (isNumeric(opacityStr)) {
            fraction = 1.0d;
        } else if (opacityStr.endsWith("%")) {
            fraction = ValueFormats.parseDoubleOrZero(opacityStr.replace("%", "")) / 100.0d;
        } else {
            // Any other text is read as a length and returned in twips directly, skipping the pica
            // conversion.
            return parseLengthToTwips(opacityStr);
        }
        return Angles.toTwentiethPoints(Angles.toPointsFromPica(fraction));
    }

    static int parsePointsToInt(String lengthStr) {
        // The points from parseLengthToPoints are converted by Angles.toEmuFromPoints12700.
        return Angles.toEmuFromPoints12700(parseLengthToPoints(lengthStr));
    }

    static boolean isNumeric(String str) {
        // True only when parseIntTrimmed returns without throwing; any exception counts as not
        // numeric.
        try {
            ValueFormats.parseIntTrimmed(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static int parseLengthToEighthPoints(String lengthStr) {
        // A bare integer is first run through MessageFormatter.format before the unit check.
        if (isNumeric(lengthStr)) {
            lengthStr = MessageFormatter.format("", lengthStr);
        }
        if (!hasLengthUnit(lengthStr)) {
            return 0;
        }
        double numeric = getNumericPart(lengthStr);
        // This preset value is what the default branch converts, so a millimeter length is treated
        // as centimeters ÷ 10.
        double result = numeric / 10.0d;
        String unitStr = getUnitSuffix(lengthStr);
        switch (keywordTable.indexOf(unitStr)) {
            case 6:
                result = Angles.toPoints(numeric);
                break;
            case 7:
                result = numeric;
                break;
            case 8:
                result = cmToPoints(numeric);
                break;
            default:
                result = cmToPoints(result);
                break;
        }
        // Every branch produces points, and the final conversion is Angles.toHalfPoints.
        return Angles.toHalfPoints(result);
    }

    static BoolExpression parseFontStyle(String styleStr) {
        // "italic" gives FALSE_VALUE and any other text, including null, gives TRUE_VALUE.
        return "italic".equals(styleStr) ? BoolExpression.FALSE_VALUE : BoolExpression.TRUE_VALUE;
    }

    static BoolExpression parseFontWeight(String weightStr) {
        // "normal" and any unlisted value give TRUE_VALUE; "bold" and "100" to "900" (positions 56
        // to 65) give FALSE_VALUE.
        switch (keywordTable.indexOf(weightStr)) {
            case 55:
                return BoolExpression.TRUE_VALUE;
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                return BoolExpression.FALSE_VALUE;
            default:
                return BoolExpression.TRUE_VALUE;
        }
    }

    // Unit and switch helpers of the ODF import and export.

    /**
     * A length in English Metric Units (12700 to the point).
     */
    static int parseLengthToEmu(String lengthStr) {
        // 2.5 points gives 31750.
        return (int) MathUtils.round(parseLengthToPoints(lengthStr) * 12700.0d);
    }

    /**
     * A font size in half points.
     */
    static int parseFontSize(String sizeStr) {
        // 10.5 points gives 21.
        return (int) MathUtils.round(parseLengthToPoints(sizeStr) * 2.0d);
    }

    /**
     * The raise of style:text-position in half points: "super" is 33% of the font size up, "sub"
     * 33% down, and a percentage gives that share of the size.
     */
    static int toPositionOffset(String position, int fontSize) {
        // Only the first word counts, so the size part of "super 58%" is ignored.
        String first = MessageFormatter.trim(position, ' ');
        int space = first.indexOf(' ');
        if (space != -1) {
            first = first.substring(0, space);
        }
        double percent;
        if ("super".equals(first)) {
            percent = 33.0d;
        } else if ("sub".equals(first)) {
            percent = -33.0d;
        } else {
            percent = ValueFormats.parseDoubleOrZero(first.replace("%", ""));
        }
        // Example: "super" with size 24 gives round(33 × 24 / 100) = 8, and "-20%" gives −5.
        return (int) MathUtils.round((percent * fontSize) / 100.0d);
    }

    /**
     * The \\* switch of a page-number field for an ODF number format: "I" and "i" give roman
     * numbers, "A" and "a" letters, and anything else arabic numbers with no switch.
     */
    static String numberFormatSwitch(String numFormat) {
        // Matching is exact and case-sensitive, so "II" or "Roman" get no switch.
        if ("I".equals(numFormat)) {
            return " \\* ROMAN";
        }
        if ("i".equals(numFormat)) {
            return " \\* roman";
        }
        if ("A".equals(numFormat)) {
            return " \\* ALPHABETIC";
        }
        if ("a".equals(numFormat)) {
            return " \\* alphabetic";
        }
        return "";
    }

    /**
     * The sequence name of a SEQ field instruction, "" when there is none.
     */
    static String extractSeqName(String fieldText) {
        if (StringUtil.hasText(fieldText)) {
            // A space is required after SEQ, and the name ends at the first space after it.
            int startPos = fieldText.indexOf("SEQ ");
            if (startPos != -1) {
                String rest = MessageFormatter.trim(fieldText.substring(startPos + 4), ' ');
                int end = rest.indexOf(' ');
                return end == -1 ? rest : rest.substring(0, end);
            }
        }
        return "";
    }

    /**
     * A shading whose fill is the given color: clear pattern, the color as background. The other
     * settings of an existing shading are kept.
     */
    static ShadingSpec applyFillColor(String color, ShadingSpec existing) {
        ShadingSpec spec = existing != null ? existing : new ShadingSpec();
        // Flags of 0 make fillToCss treat the shading as solid and write this secondary color. A
        // "transparent" input becomes transparent white through parseColor, which fillToCss then
        // writes as null.
        spec.setStyleFlags(0);
        spec.setSecondaryColor(parseColor(color));
        return spec;
    }
}
