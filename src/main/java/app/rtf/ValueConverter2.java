package app.rtf;

import java.util.HashMap;
import java.util.Locale;

/**
 * The enumerated values of WordprocessingML and Office Math as Open XML spells them. Number
 * formats, borders, note types and font families use the codes of FormatCodes2, whose WordML 2003
 * names are the hyphenated forms of the Open XML ones ("upper-roman" and "upperRoman"); the math
 * values use the codes of EnumConverter, a value's position in the standard's list.
 */
final class ValueConverter2
{
    private static final HashMap numberingCodes = new HashMap();
    private static final HashMap borderCodes = new HashMap();

    /** m:defJc of the math settings; code 0 is the default, centerGroup. */
    private static final String[] DEFAULT_JUSTIFICATIONS = { "centerGroup", "left", "right", "center" };
    /** ST_FFTextType of a text form field. */
    private static final String[] TEXT_INPUT_TYPES = { "regular", "number", "date", "currentTime", "currentDate", "calculated" };
    /** ST_CalendarType. */
    private static final String[] CALENDARS = { "gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea", "saka",
        "gregorianXlitEnglish", "gregorianXlitFrench", "gregorianUs", "gregorianMeFrench", "gregorianArabic", "none" };
    /** ST_Lock of a content control; code 0 is the default, unlocked. */
    private static final String[] LOCKS = { "unlocked", "sdtLocked", "contentLocked", "sdtContentLocked" };
    /** ST_StyleType by style type code 1 to 4. */
    private static final String[] STYLE_TYPES = { "paragraph", "character", "table", "numbering" };

    static
    {
        for (int code = 0; code <= 255; code++)
        {
            String number = FormatCodes2.numberingName(Integer.valueOf(code));
            if (number != null && number.length() != 0)
            {
                numberingCodes.put(camelCase(number), Integer.valueOf(code));
            }
            if (code != 5)
            {
                String border = FormatCodes2.borderName(code);
                if (!"none".equals(border) || code == 0)
                {
                    borderCodes.put(camelCase(border), Integer.valueOf(code));
                }
            }
        }
    }

    private ValueConverter2()
    {
    }

    /**
     * "upper-roman" gives "upperRoman", "balloons-3-colors" gives "balloons3Colors".
     */
    static String camelCase(String hyphenated)
    {
        StringBuilder sb = new StringBuilder(hyphenated.length());
        boolean upper = false;
        for (int i = 0; i < hyphenated.length(); i++)
        {
            char c = hyphenated.charAt(i);
            if (c == '-')
            {
                upper = true;
                continue;
            }
            sb.append(upper ? Character.toUpperCase(c) : c);
            upper = false;
        }
        return sb.toString();
    }

    private static int intOf(Integer code, int defaultCode)
    {
        return code == null ? defaultCode : code.intValue();
    }

    // Number formats (w:numFmt).

    static String numberingName(Integer code)
    {
        return camelCase(FormatCodes2.numberingName(code));
    }

    static String numberFormatName(Object code)
    {
        return code == null ? "decimal" : camelCase(FormatCodes2.numberingName(code));
    }

    /**
     * An unknown name gives 0, decimal.
     */
    static int parseNumberFormat(String name)
    {
        Integer code = (Integer) numberingCodes.get(name);
        return code == null ? 0 : code.intValue();
    }

    // Borders (w:val of a border element).

    static String borderValue(int code)
    {
        return camelCase(FormatCodes2.borderName(code));
    }

    static int parseBorder(String name)
    {
        Integer code = (Integer) borderCodes.get(name);
        return code == null ? 0 : code.intValue();
    }

    // Footnote and endnote types.

    static String noteTypeName(int code, boolean endnote)
    {
        return camelCase(FormatCodes2.noteSeparatorName(code, endnote));
    }

    /**
     * "normal" and unknown names give -1.
     */
    static int parseNoteType(String name, boolean endnote)
    {
        for (int code = 0; code <= 2; code++)
        {
            int typed = endnote ? code + 3 : code;
            if (noteTypeName(typed, endnote).equals(name))
            {
                return typed;
            }
        }
        return -1;
    }

    /**
     * w:family of a font: "auto", "roman", "swiss", "modern", "script" or "decorative".
     */
    static String familyName(int code)
    {
        return FormatCodes2.fontFamilyName(code).toLowerCase(Locale.ROOT);
    }

    static String styleTypeName(int type)
    {
        return type >= 1 && type <= STYLE_TYPES.length ? STYLE_TYPES[type - 1] : STYLE_TYPES[0];
    }

    /**
     * An unknown name gives 1, a paragraph style, the Open XML default.
     */
    static int parseStyleType(String name)
    {
        return EnumConverter.indexOf(STYLE_TYPES, name, 0) + 1;
    }

    static String textDirectionName(int code)
    {
        return TableStyleMaps.textDirectionName(code, true);
    }

    // Office Math.

    static String jcName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.MATH_JUSTIFICATIONS, intOf(code, 3), 3);
    }

    static String posName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.TOP_BOTTOM, intOf(code, 1), 1);
    }

    static String vertJcName(int code)
    {
        return EnumConverter.nameOf(EnumConverter.TOP_BOTTOM, code, 1);
    }

    static String shpName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.DELIMITER_SHAPES, intOf(code, 0), 0);
    }

    static String baseJcName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.VERTICAL_ALIGNMENTS, intOf(code, 1), 1);
    }

    static String typeName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.FRACTION_TYPES, intOf(code, 0), 0);
    }

    static String limLocName(Integer code)
    {
        return EnumConverter.nameOf(EnumConverter.LIMIT_LOCATIONS, intOf(code, 0), 0);
    }

    /** m:defJc of the math settings. */
    static String formatJustification(int code)
    {
        return EnumConverter.nameOf(DEFAULT_JUSTIFICATIONS, code, 0);
    }

    static int parseEnumValue(String name)
    {
        return EnumConverter.indexOf(DEFAULT_JUSTIFICATIONS, name, 0);
    }

    /**
     * m:intLim and m:naryLim of the math settings; subSup (1) is the default and undOvr is 2 (0 is
     * not allowed there), while EnumConverter.LIMIT_LOCATIONS holds undOvr at 0.
     */
    static String formatLimitLocation(int code)
    {
        return EnumConverter.nameOf(EnumConverter.LIMIT_LOCATIONS, code == 2 ? 0 : code, 1);
    }

    static int parseEnumName(String name)
    {
        int code = EnumConverter.indexOf(EnumConverter.LIMIT_LOCATIONS, name, 1);
        return code == 0 ? 2 : code;
    }

    // Form fields and content controls.

    static int convertType(String name)
    {
        return EnumConverter.indexOf(TEXT_INPUT_TYPES, name, 0);
    }

    static String formatTextInputType(int code)
    {
        return EnumConverter.nameOf(TEXT_INPUT_TYPES, code, 0);
    }

    static String calendarName(int code)
    {
        return EnumConverter.nameOf(CALENDARS, code, 0);
    }

    static int parseIndex(String name)
    {
        return EnumConverter.indexOf(CALENDARS, name, 0);
    }

    static String lockName(int code)
    {
        return EnumConverter.nameOf(LOCKS, code, 0);
    }

    static int parseLock(String name)
    {
        return EnumConverter.indexOf(LOCKS, name, 0);
    }

    /**
     * The file extension, dot included, of an embedded object's part for its content type; ".bin"
     * for an OLE object or an unknown type.
     */
    static String extensionForContentType(String contentType)
    {
        if (contentType == null)
        {
            return ".bin";
        }
        String type = contentType.toLowerCase(Locale.ROOT);
        if (type.endsWith("wordprocessingml.document"))
        {
            return ".docx";
        }
        if (type.endsWith("wordprocessingml.document.macroenabled.12") || type.equals("application/vnd.ms-word.document.macroenabled.12"))
        {
            return ".docm";
        }
        if (type.endsWith("spreadsheetml.sheet"))
        {
            return ".xlsx";
        }
        if (type.equals("application/vnd.ms-excel.sheet.macroenabled.12"))
        {
            return ".xlsm";
        }
        if (type.endsWith("presentationml.presentation"))
        {
            return ".pptx";
        }
        if (type.equals("application/vnd.ms-excel"))
        {
            return ".xls";
        }
        if (type.equals("application/msword"))
        {
            return ".doc";
        }
        if (type.equals("application/vnd.ms-powerpoint"))
        {
            return ".ppt";
        }
        if (type.equals("application/pdf"))
        {
            return ".pdf";
        }
        if (type.startsWith("image/"))
        {
            String sub = type.substring(6);
            if (sub.equals("jpeg"))
            {
                return ".jpg";
            }
            if (sub.equals("x-emf"))
            {
                return ".emf";
            }
            if (sub.equals("x-wmf"))
            {
                return ".wmf";
            }
            return "." + sub;
        }
        return ".bin";
    }
}
