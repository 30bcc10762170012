/*
 * Converts document setting names to integer codes and back for zoom, mail type, punctuation
 * compression, tracked-change protection, HTML standard, style property, placement and dash
 * values. The static initializer hands each name/code list to MapUtil.putPairs together with both
 * maps of its pair, so one list defines both directions. Parse methods look names up in the code
 * map and format methods look codes up in the name map, each with its own fallback for a missing
 * key. View types and document modes use positions in a StringIndexMap and switch statements
 * instead of maps.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;
import pdf.ValueFormats;

class FormatValueMaps {
    /**
     * Fields come in pairs: the Codes map is keyed by name and read by the parse methods, while
     * the Names map is keyed by Integer and read by the format methods.
     */
    private static HashMap trackedChangeCodes;
    private static HashMap trackedChangeNames;
    private static HashMap punctuationCodes;
    private static HashMap punctuationNames;
    private static HashMap zoomCodes;
    private static HashMap zoomNames;
    private static HashMap mailTypeCodes;
    private static HashMap mailTypeNames;
    private static HashMap htmlStandardCodes;
    private static HashMap htmlStandardNames;
    private static HashMap stylePropertyCodes;
    private static HashMap stylePropertyNames;
    private static HashMap placementCodes;
    private static HashMap placementNames;
    private static HashMap dashCodes;
    private static HashMap dashNames;
    /**
     * Names sit in fixed positions 0 to 5; viewTypeFlag and parseViewTypeCode switch on these
     * positions, so reordering the array changes their results.
     */
    private static final StringIndexMap viewTypes;

    static {
        trackedChangeCodes = new HashMap();
        trackedChangeNames = new HashMap();
        punctuationCodes = new HashMap();
        punctuationNames = new HashMap();
        zoomCodes = new HashMap();
        zoomNames = new HashMap();
        mailTypeCodes = new HashMap();
        mailTypeNames = new HashMap();
        htmlStandardCodes = new HashMap();
        htmlStandardNames = new HashMap();
        stylePropertyCodes = new HashMap();
        stylePropertyNames = new HashMap();
        placementCodes = new HashMap();
        placementNames = new HashMap();
        dashCodes = new HashMap();
        dashNames = new HashMap();
        MapUtil.putPairs(new Object[]{"none", new Integer(0), "fullPage", new Integer(1), "bestFit", new Integer(2), "textFit", new Integer(3)}, zoomCodes, zoomNames);
        MapUtil.putPairs(new Object[]{"letter", new Integer(1), "eMail", new Integer(2)}, mailTypeCodes, mailTypeNames);
        MapUtil.putPairs(new Object[]{"compressPunctuation", new Integer(1), "compressPunctuationAndJapaneseKana", new Integer(2), "doNotCompress", new Integer(0)}, punctuationCodes, punctuationNames);
        // none is -1, the same value parseTrackedChanges returns for an unknown name, so an
        // unrecognised name parses the same as none.
        MapUtil.putPairs(new Object[]{"trackedChanges", new Integer(0), "comments", new Integer(1), "forms", new Integer(2), "readOnly", new Integer(3), "none", new Integer(-1)}, trackedChangeCodes, trackedChangeNames);
        MapUtil.putPairs(new Object[]{"W3C XHTML+CSS1", new Integer(1), "W3C HTML4+CSS1", new Integer(2), "W3C XHTML+CSS2", new Integer(3), "W3C HTML4+CSS2", new Integer(4)}, htmlStandardCodes, htmlStandardNames);
        // default is 2, which is also the fallback of parseStyleProperty's map lookup, and
        // formatStyleProperty falls back to the name default as well.
        MapUtil.putPairs(new Object[]{"basedOn", new Integer(4), "font", new Integer(3), "name", new Integer(0), "priority", new Integer(1), "type", new Integer(5), "default", new Integer(2)}, stylePropertyCodes, stylePropertyNames);
        MapUtil.putPairs(new Object[]{"after", new Integer(1), "before", new Integer(0), "repeat", new Integer(2)}, placementCodes, placementNames);
        MapUtil.putPairs(new Object[]{"+-", new Integer(0), "-+", new Integer(1), "--", new Integer(2)}, dashCodes, dashNames);
        viewTypes = new StringIndexMap(new String[]{"clean", "normal", "print", "outline", "masterPages", "web"});
    }

    /**
     * An unknown name gives 0, the code of none; for example parseZoom("bestFit") gives 2.
     */
    static int parseZoom(String name) {
        return ((Integer) MapUtil.lookup(zoomCodes, name, new Integer(0))).intValue();
    }

    static String formatTrackedChanges(int value) {
        return (String) MapUtil.lookup(trackedChangeNames, new Integer(value), "none");
    }

    static int parseMailType(String name) {
        return ((Integer) MapUtil.lookup(mailTypeCodes, name, new Integer(0))).intValue();
    }

    static String formatPunctuation(int value) {
        return (String) MapUtil.lookup(punctuationNames, new Integer(value), "DontCompress");
    }

    static int parseHtmlStandard(String name) {
        return ((Integer) MapUtil.lookup(htmlStandardCodes, name, new Integer(0))).intValue();
    }

    /**
     * Only code 1 has a name, clean, which matches viewTypeFlag("clean") returning 1; every other
     * code gives an empty string.
     */
    static String formatDocumentMode(int value) {
        switch (value) {
            case 1:
                return "clean";
            default:
                return "";
        }
    }

    static int parsePlacement(String name) {
        return ((Integer) MapUtil.lookup(placementCodes, name, new Integer(0))).intValue();
    }

    /**
     * Reverses parseViewTypeCode only for some names: normal gives 4 and formats back as normal,
     * but outline also gives 3 and formats as masterPages, and print gives 1, which formats as an
     * empty string.
     */
    static String formatViewMode(int value) {
        switch (value) {
            case 3:
                return "masterPages";
            case 4:
                return "normal";
            case 5:
                return "web";
            default:
                return "";
        }
    }

    /**
     * Unknown names fall back to 2, the code of "--".
     */
    static int parseDash(String name) {
        return ((Integer) MapUtil.lookup(dashCodes, name, new Integer(2))).intValue();
    }

    static String formatStyleProperty(int value) {
        return (String) MapUtil.lookup(stylePropertyNames, new Integer(value), "default");
    }

    static int parseTrackedChanges(String name) {
        return ((Integer) MapUtil.lookup(trackedChangeCodes, name, new Integer(-1))).intValue();
    }

    static String formatZoom(int value) {
        return (String) MapUtil.lookup(zoomNames, new Integer(value), "none");
    }

    static int parsePunctuation(String name) {
        return ((Integer) MapUtil.lookup(punctuationCodes, name, new Integer(0))).intValue();
    }

    static String formatMailType(int value) {
        return (String) MapUtil.lookup(mailTypeNames, new Integer(value), "");
    }

    /**
     * Only clean, at position 0, gives 1; any name not at position 0 gives 0.
     */
    static int viewTypeFlag(String name) {
        switch (viewTypes.indexOf(name)) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    static String formatHtmlStandard(int value) {
        return (String) MapUtil.lookup(htmlStandardNames, new Integer(value), "");
    }

    static String formatPlacement(int value) {
        return (String) MapUtil.lookup(placementNames, new Integer(value), "");
    }

    /**
     * Several names share a code: print, clean and unknown names give 1, and outline and
     * masterPages both give 3.
     */
    static int parseViewTypeCode(String viewTypeName) {
        switch (viewTypes.indexOf(viewTypeName)) {
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
            case 4:
                return 3;
            case 5:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * An empty name throws from charAt. A name starting with a digit is read as a number and
     * passed through TableStyleMaps.convertBorderIndex instead of the map lookup.
     */
    static int parseStyleProperty(String name) {
        if (Character.isDigit(name.charAt(0))) {
            return TableStyleMaps.convertBorderIndex(ValueFormats.parseIntLenient(name));
        }
        // A non-numeric name that is not in the map gives 2, the code of default.
        return ((Integer) MapUtil.lookup(stylePropertyCodes, name, new Integer(2))).intValue();
    }

    static String formatDash(int value) {
        return (String) MapUtil.lookup(dashNames, new Integer(value), "");
    }
}
