/*
 * Translates shape, line, text, fill and chart attribute values between string names and integer
 * codes. Most attributes have a parse method that looks the name up in an Ids map and a format
 * method that looks the code up in a Names map, each passing its own default. Both maps of a pair
 * are built from one alternating name/code array in the static initializer. Fill settings instead
 * switch on a keyword's position in fillKeywords and are reversed by fixed switches.
 * scriptLanguageFromAttr puts a type check in front of formatScriptLanguage.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;

class ElementAttributeMaps
{
    /**
     * Unknown names fall back to 3, the code "none" has in connectorTypeIds, so an unrecognized
     * connector reads the same as no connector.
     */
    static int parseConnectorType (String v)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.connectorTypeIds, v, Integer.valueOf (3));
    }
    
    /**
     * Codes other than solid 0, wireFrame 1 and boundingCube 2 give an empty string. The other
     * format methods below behave the same way, passing an empty string as their default.
     */
    static String formatShapeRender (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.shapeRenderNames, Integer.valueOf (id), "");
    }
    
    /**
     * Turns a fill mode into its keyword. Codes 0 to 3 match fillStyleIds (solid 0, pattern 1,
     * tile 2, frame 3). 5 and 6 give "gradientRadial", 7 gives "gradient", and 4 or any other code
     * gives an empty string.
     */
    static String fillKeywordFor (int mode)
    {
        switch (mode)
        {
        case 0:
        {
            return "solid";
        }
        // Both radial codes share one keyword, while keywordToFillMode turns "gradientRadial" back
        // into 6, so mode 5 comes back as 6 after a round trip.
        case 5:
        case 6:
        {
            return "gradientRadial";
        }
        case 2:
        {
            return "tile";
        }
        case 1:
        {
            return "pattern";
        }
        case 3:
        {
            return "frame";
        }
        case 7:
        {
            return "gradient";
        }
        default:
        {
            return "";
        }
        }
    }
    
    // Switches on the keyword's position in fillKeywords.
    static int keywordToFillMode (String value)
    {
        // Positions 0 and 1 ("atLeast", "atMost") are flags, not fill modes. Here they fall to the
        // default 0 together with any unlisted keyword; keywordToFillFlag reads them instead.
        switch (ElementAttributeMaps.fillKeywords.indexOf (value))
        {
        case 2:
        {
            return 0;
        }
        // "gradientRadial" at position 3 gives 6 and "gradient" at position 4 gives 7, the same
        // codes fillKeywordFor reverses.
        case 3:
        {
            return 6;
        }
        case 4:
        {
            return 7;
        }
        // Positions 5 to 7 ("pattern", "frame", "tile") give 1, 3 and 2, matching the codes those
        // names have in fillStyleIds.
        case 5:
        {
            return 1;
        }
        case 6:
        {
            return 3;
        }
        case 7:
        {
            return 2;
        }
        default:
        {
            return 0;
        }
        }
    }
    
    /**
     * Reads only the first two fillKeywords entries: "atLeast" gives 8, "atMost" gives 4, and
     * every other keyword gives 0. The two results are separate single bits.
     */
    static int keywordToFillFlag (String value)
    {
        switch (ElementAttributeMaps.fillKeywords.indexOf (value))
        {
        case 0:
        {
            return 8;
        }
        case 1:
        {
            return 4;
        }
        default:
        {
            return 0;
        }
        }
    }
    
    /**
     * Reverses keywordToFillFlag by comparing the whole value. A mask with both bits set (12), or
     * with any other bit added, therefore gives an empty string rather than either keyword.
     */
    static String keywordForFlag (int mask)
    {
        switch (mask)
        {
        case 4:
        {
            return "atMost";
        }
        case 8:
        {
            return "atLeast";
        }
        default:
        {
            return "";
        }
        }
    }
    
    static String formatThreeDStyle (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.threeDStyleNames, Integer.valueOf (id), "");
    }

    /**
     * Unknown layouts give -1, a code no listed name uses, which keeps them apart from "canvas" at
     * 0.
     */
    static int parseChartLayout (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.chartLayoutIds, value, Integer.valueOf (-1));
    }

    static String formatConnectorSegments (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.connectorSegmentNames, Integer.valueOf (id), "");
    }

    static String formatTextDirection (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.textDirectionNames, Integer.valueOf (id), "");
    }

    /**
     * Unknown names give 0. The codes work like bits: "x" is 1, "y" is 2 and "x y" is 3 = 1 + 2,
     * so 0 sets neither axis.
     */
    static int parseXyAxis (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.xyAxisIds, value, Integer.valueOf (0));
    }

    static String formatVerticalAlignment (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.verticalAlignNames, Integer.valueOf (id), "");
    }

    static int parseWrapType (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.wrapTypeIds, value, Integer.valueOf (3));
    }

    static String formatFloatingWrap (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.floatingWrapNames, Integer.valueOf (id), "");
    }

    static int parsePathCommand (String value)
    {
        // Returns -1 for a name missing from pathCommandIds, a code no listed command uses, so
        // unknown commands stay apart from "l" at 0.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.pathCommandIds, value, Integer.valueOf (-1));
    }

    static String formatAnchorSide (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.anchorSideNames, Integer.valueOf (id), "");
    }

    static int parseScriptLanguage (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.scriptLanguageIds, value, Integer.valueOf (-1));
    }

    static String formatConnectorType (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.connectorTypeNames, Integer.valueOf (id), "");
    }

    /**
     * A missing attribute is read as "JavaScript". An Integer goes through formatScriptLanguage,
     * so 4 gives "JavaScript" and any other number gives an empty string. Any other object type
     * throws IllegalStateException.
     */
    static String scriptLanguageFromAttr (Object rawValue)
    {
        if (rawValue == null)
            return "JavaScript";
        if (rawValue instanceof Integer)
            return formatScriptLanguage (((Integer) rawValue).intValue ());
        throw new IllegalStateException ("Invalid value for script language attribute.");
    }
    
    static int parseFormulaFunction (String value)
    {
        // Unknown function names give 0, the same code as "sum".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.formulaFunctionIds, value, Integer.valueOf (0));
    }

    static int parseColorMode (String value)
    {
        // The default is 1, the code of "auto", not 0, which belongs to "color".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.colorModeIds, value, Integer.valueOf (1));
    }

    static String formatChartLayout (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.chartLayoutNames, Integer.valueOf (id), "");
    }

    static int parsePasteFormat (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.pasteFormatIds, value, Integer.valueOf (0));
    }

    static int parseParagraphAlign (String value)
    {
        // Unknown names give 0, the code of "left".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.paragraphAlignIds, value, Integer.valueOf (0));
    }

    static String formatXyAxis (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.xyAxisNames, Integer.valueOf (id), "");
    }

    static int parseTextAlign (String value)
    {
        // The default 2 is the code of "left", not of the first listed name "stretch-justify",
        // which is 0.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.textAlignIds, value, Integer.valueOf (2));
    }

    static String formatWrapType (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.wrapTypeNames, Integer.valueOf (id), "");
    }

    static int parseCustomGeometry (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.customGeometryIds, value, Integer.valueOf (0));
    }

    static String formatPathCommand (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.pathCommandNames, Integer.valueOf (id), "");
    }

    static int parseBorderStyle (String value)
    {
        // Unknown border names give 0, the code of "none".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.borderStyleIds, value, Integer.valueOf (0));
    }

    static String formatScriptLanguage (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.scriptLanguageNames, Integer.valueOf (id), "");
    }

    static int parseTextAnchor (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.textAnchorIds, value, Integer.valueOf (3));
    }

    static String formatFormulaFunction (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.formulaFunctionNames, Integer.valueOf (id), "");
    }

    static int parseRotationAngle (String value)
    {
        // The keys are the strings "30", "45", "60" and "90", so the text must match exactly:
        // "45.0" is unlisted. Unlisted values give 0, the same as "auto".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.rotationAngleIds, value, Integer.valueOf (0));
    }

    static String formatColorMode (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.colorModeNames, Integer.valueOf (id), "");
    }

    static int parseDashStyle (String value)
    {
        // Unknown names give 0, "solid". Note the key "1 1", which contains a space and has code
        // 2.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.dashStyleIds, value, Integer.valueOf (0));
    }

    static String formatPasteFormat (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.pasteFormatNames, Integer.valueOf (id), "");
    }

    static int parseLineJoin (String value)
    {
        // The default 2 is the code of "round".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.lineJoinIds, value, Integer.valueOf (2));
    }

    static String formatParagraphAlign (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.paragraphAlignNames, Integer.valueOf (id), "");
    }

    static int parseCompoundLine (String value)
    {
        // Unknown names give 0, "single".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.compoundLineIds, value, Integer.valueOf (0));
    }

    static String formatTextAlign (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.textAlignNames, Integer.valueOf (id), "");
    }

    static int parseLineCap (String value)
    {
        // The default 2 is the code of "flat".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.lineCapIds, value, Integer.valueOf (2));
    }

    static String formatCustomGeometry (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.customGeometryNames, Integer.valueOf (id), "");
    }

    static int parseLineWidth (String value)
    {
        // The default 1 is "medium", between "narrow" 0 and "wide" 2.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.lineWidthIds, value, Integer.valueOf (1));
    }

    static String formatBorderStyle (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.borderStyleNames, Integer.valueOf (id), "");
    }

    static int parseLineLength (String value)
    {
        // The default 1 is "medium", between "short" 0 and "long" 2.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.lineLengthIds, value, Integer.valueOf (1));
    }

    static String formatTextAnchor (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.textAnchorNames, Integer.valueOf (id), "");
    }

    static int parseArrowHead (String value)
    {
        // Unknown arrowheads give 0, "none".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.arrowHeadIds, value, Integer.valueOf (0));
    }

    static String formatRotationAngle (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.rotationAngleNames, Integer.valueOf (id), "");
    }

    static int parseFillStyle (String value)
    {
        // Unknown names give 0, "solid", the same code fillKeywordFor turns back into "solid".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.fillStyleIds, value, Integer.valueOf (0));
    }

    static String formatDashStyle (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.dashStyleNames, Integer.valueOf (id), "");
    }

    static int parsePlaneOrientation (String value)
    {
        // Unknown orientations give 0, the code of "XY".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.planeOrientationIds, value, Integer.valueOf (0));
    }

    static String formatLineJoin (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.lineJoinNames, Integer.valueOf (id), "");
    }

    static int parseShapeRender (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.shapeRenderIds, value, Integer.valueOf (0));
    }

    static String formatCompoundLine (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.compoundLineNames, Integer.valueOf (id), "");
    }

    static int parseThreeDStyle (String value)
    {
        // Unknown names give 0, "single".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.threeDStyleIds, value, Integer.valueOf (0));
    }

    static String formatLineCap (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.lineCapNames, Integer.valueOf (id), "");
    }

    static int parseConnectorSegments (String value)
    {
        // The default 2 is "oneSegment". "rightAngle" has the lower code 1.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.connectorSegmentIds, value, Integer.valueOf (2));
    }

    static String formatLineWidth (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.lineWidthNames, Integer.valueOf (id), "");
    }

    static int parseTextDirection (String value)
    {
        // Unknown directions give 0, "horizontal".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.textDirectionIds, value, Integer.valueOf (0));
    }

    static String formatLineLength (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.lineLengthNames, Integer.valueOf (id), "");
    }

    static int parseVerticalAlignment (String value)
    {
        // Unknown names give 0, the code of "top".
        return (Integer) MapUtil.lookup (ElementAttributeMaps.verticalAlignIds, value, Integer.valueOf (0));
    }

    static String formatArrowHead (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.arrowHeadNames, Integer.valueOf (id), "");
    }

    static int parseFloatingWrap (String value)
    {
        // The default 2 is "none". Only "square" (0) and "none" are listed.
        return (Integer) MapUtil.lookup (ElementAttributeMaps.floatingWrapIds, value, Integer.valueOf (2));
    }

    static String formatFillStyle (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.fillStyleNames, Integer.valueOf (id), "");
    }

    static int parseAnchorSide (String value)
    {
        return (Integer) MapUtil.lookup (ElementAttributeMaps.anchorSideIds, value, Integer.valueOf (0));
    }

    static String formatPlaneOrientation (int id)
    {
        return (String) MapUtil.lookup (ElementAttributeMaps.planeOrientationNames, Integer.valueOf (id), "");
    }
    
    /**
     * Each Ids map is keyed by name and read by one parse method. The matching Names map is keyed
     * by Integer code and read by the format method of the same attribute. Both are filled from
     * one array in the static initializer.
     */
    private static HashMap scriptLanguageIds;
    private static HashMap scriptLanguageNames;
    private static HashMap formulaFunctionIds;
    private static HashMap formulaFunctionNames;
    private static HashMap colorModeIds;
    private static HashMap colorModeNames;
    private static HashMap pasteFormatIds;
    private static HashMap pasteFormatNames;
    private static HashMap paragraphAlignIds;
    private static HashMap paragraphAlignNames;
    private static HashMap textAlignIds;
    private static HashMap textAlignNames;
    private static HashMap customGeometryIds;
    private static HashMap customGeometryNames;
    private static HashMap borderStyleIds;
    private static HashMap borderStyleNames;
    private static HashMap textAnchorIds;
    private static HashMap textAnchorNames;
    private static HashMap rotationAngleIds;
    private static HashMap rotationAngleNames;
    private static HashMap dashStyleIds;
    private static HashMap dashStyleNames;
    private static HashMap lineJoinIds;
    private static HashMap lineJoinNames;
    private static HashMap compoundLineIds;
    private static HashMap compoundLineNames;
    private static HashMap lineCapIds;
    private static HashMap lineCapNames;
    private static HashMap lineWidthIds;
    private static HashMap lineWidthNames;
    private static HashMap lineLengthIds;
    private static HashMap lineLengthNames;
    private static HashMap arrowHeadIds;
    private static HashMap arrowHeadNames;
    private static HashMap fillStyleIds;
    private static HashMap fillStyleNames;
    private static HashMap planeOrientationIds;
    private static HashMap planeOrientationNames;
    private static HashMap shapeRenderIds;
    private static HashMap shapeRenderNames;
    private static HashMap threeDStyleIds;
    private static HashMap threeDStyleNames;
    private static HashMap connectorSegmentIds;
    private static HashMap connectorSegmentNames;
    private static HashMap textDirectionIds;
    private static HashMap textDirectionNames;
    private static HashMap verticalAlignIds;
    private static HashMap verticalAlignNames;
    private static HashMap floatingWrapIds;
    private static HashMap floatingWrapNames;
    private static HashMap anchorSideIds;
    private static HashMap anchorSideNames;
    private static HashMap connectorTypeIds;
    private static HashMap connectorTypeNames;
    private static HashMap chartLayoutIds;
    private static HashMap chartLayoutNames;
    private static HashMap xyAxisIds;
    private static HashMap xyAxisNames;
    private static HashMap wrapTypeIds;
    private static HashMap wrapTypeNames;
    private static HashMap pathCommandIds;
    private static HashMap pathCommandNames;
    
    /**
     * The case numbers in keywordToFillMode and keywordToFillFlag are positions in this list.
     * Adding or moving an entry changes the code every keyword after it yields.
     */
    private static final StringIndexMap fillKeywords;
    
    static
    {
        // The maps are created first because the putPairs calls below take them as targets.
        ElementAttributeMaps.scriptLanguageIds = new HashMap ();
        ElementAttributeMaps.scriptLanguageNames = new HashMap ();
        ElementAttributeMaps.formulaFunctionIds = new HashMap ();
        ElementAttributeMaps.formulaFunctionNames = new HashMap ();
        ElementAttributeMaps.colorModeIds = new HashMap ();
        ElementAttributeMaps.colorModeNames = new HashMap ();
        ElementAttributeMaps.pasteFormatIds = new HashMap ();
        ElementAttributeMaps.pasteFormatNames = new HashMap ();
        ElementAttributeMaps.paragraphAlignIds = new HashMap ();
        ElementAttributeMaps.paragraphAlignNames = new HashMap ();
        ElementAttributeMaps.textAlignIds = new HashMap ();
        ElementAttributeMaps.textAlignNames = new HashMap ();
        ElementAttributeMaps.customGeometryIds = new HashMap ();
        ElementAttributeMaps.customGeometryNames = new HashMap ();
        ElementAttributeMaps.borderStyleIds = new HashMap ();
        ElementAttributeMaps.borderStyleNames = new HashMap ();
        ElementAttributeMaps.textAnchorIds = new HashMap ();
        ElementAttributeMaps.textAnchorNames = new HashMap ();
        ElementAttributeMaps.rotationAngleIds = new HashMap ();
        ElementAttributeMaps.rotationAngleNames = new HashMap ();
        ElementAttributeMaps.dashStyleIds = new HashMap ();
        ElementAttributeMaps.dashStyleNames = new HashMap ();
        ElementAttributeMaps.lineJoinIds = new HashMap ();
        ElementAttributeMaps.lineJoinNames = new HashMap ();
        ElementAttributeMaps.compoundLineIds = new HashMap ();
        ElementAttributeMaps.compoundLineNames = new HashMap ();
        ElementAttributeMaps.lineCapIds = new HashMap ();
        ElementAttributeMaps.lineCapNames = new HashMap ();
        ElementAttributeMaps.lineWidthIds = new HashMap ();
        ElementAttributeMaps.lineWidthNames = new HashMap ();
        ElementAttributeMaps.lineLengthIds = new HashMap ();
        ElementAttributeMaps.lineLengthNames = new HashMap ();
        ElementAttributeMaps.arrowHeadIds = new HashMap ();
        ElementAttributeMaps.arrowHeadNames = new HashMap ();
        ElementAttributeMaps.fillStyleIds = new HashMap ();
        ElementAttributeMaps.fillStyleNames = new HashMap ();
        ElementAttributeMaps.planeOrientationIds = new HashMap ();
        ElementAttributeMaps.planeOrientationNames = new HashMap ();
        ElementAttributeMaps.shapeRenderIds = new HashMap ();
        ElementAttributeMaps.shapeRenderNames = new HashMap ();
        ElementAttributeMaps.threeDStyleIds = new HashMap ();
        ElementAttributeMaps.threeDStyleNames = new HashMap ();
        ElementAttributeMaps.connectorSegmentIds = new HashMap ();
        ElementAttributeMaps.connectorSegmentNames = new HashMap ();
        ElementAttributeMaps.textDirectionIds = new HashMap ();
        ElementAttributeMaps.textDirectionNames = new HashMap ();
        ElementAttributeMaps.verticalAlignIds = new HashMap ();
        ElementAttributeMaps.verticalAlignNames = new HashMap ();
        ElementAttributeMaps.floatingWrapIds = new HashMap ();
        ElementAttributeMaps.floatingWrapNames = new HashMap ();
        ElementAttributeMaps.anchorSideIds = new HashMap ();
        ElementAttributeMaps.anchorSideNames = new HashMap ();
        ElementAttributeMaps.connectorTypeIds = new HashMap ();
        ElementAttributeMaps.connectorTypeNames = new HashMap ();
        ElementAttributeMaps.chartLayoutIds = new HashMap ();
        ElementAttributeMaps.chartLayoutNames = new HashMap ();
        ElementAttributeMaps.xyAxisIds = new HashMap ();
        ElementAttributeMaps.xyAxisNames = new HashMap ();
        ElementAttributeMaps.wrapTypeIds = new HashMap ();
        ElementAttributeMaps.wrapTypeNames = new HashMap ();
        ElementAttributeMaps.pathCommandIds = new HashMap ();
        ElementAttributeMaps.pathCommandNames = new HashMap ();
        
        // Only one script language is listed, "JavaScript" at 4. Every other code formats as an
        // empty string, and every other name parses to -1.
        MapUtil.putPairs (new Object[] {"JavaScript", Integer.valueOf (4)}, ElementAttributeMaps.scriptLanguageIds, ElementAttributeMaps.scriptLanguageNames);
        // The single-letter commands use codes 0 to 4, not in listed order ("m" is 2, "l" is 0).
        // The two-letter commands use 161 to 182; "nf" and "ns" take 170 and 171, between "qb" at
        // 169 and "ha" at 172.
        MapUtil.putPairs (new Object[] { "m", Integer.valueOf (2), "l", Integer.valueOf (0), "c", Integer.valueOf (1), "x", Integer.valueOf (3), "e", Integer.valueOf (4), "nf", Integer.valueOf (170), "ns", Integer.valueOf (171), "ae", Integer.valueOf (161), "al", Integer.valueOf (162), "at", Integer.valueOf (163), "ar", Integer.valueOf (164), "wa", Integer.valueOf (165), "wr", Integer.valueOf (166), "qx", Integer.valueOf (167), "qy", Integer.valueOf (168), "qb", Integer.valueOf (169), "ha", Integer.valueOf (172), "hb", Integer.valueOf (173), "hc", Integer.valueOf (174), "hd", Integer.valueOf (175), "he", Integer.valueOf (176), "hf", Integer.valueOf (177), "hg", Integer.valueOf (178), "hh", Integer.valueOf (179), "hi", Integer.valueOf (180), "hj", Integer.valueOf (181), "hk", Integer.valueOf (182) }, ElementAttributeMaps.pathCommandIds, ElementAttributeMaps.pathCommandNames);
        // Function codes run from 0 to 16 in listed order, from "sum" to "tan".
        MapUtil.putPairs (new Object[] {"sum", Integer.valueOf (0), "prod", Integer.valueOf (1), "mid", Integer.valueOf (2), "abs", Integer.valueOf (3), "min", Integer.valueOf (4), "max", Integer.valueOf (5), "if", Integer.valueOf (6), "mod", Integer.valueOf (7), "atan2", Integer.valueOf (8), "sin", Integer.valueOf (9), "cos", Integer.valueOf (10), "cosatan2", Integer.valueOf (11), "sinatan2", Integer.valueOf (12), "sqrt", Integer.valueOf (13), "sumangle", Integer.valueOf (14), "ellipse", Integer.valueOf (15), "tan", Integer.valueOf (16)}, ElementAttributeMaps.formulaFunctionIds, ElementAttributeMaps.formulaFunctionNames);
        // "color" is listed last but has code 0. The other modes run from 1 ("auto") to 10 in
        // order.
        MapUtil.putPairs (new Object[] {"auto", Integer.valueOf (1), "grayScale", Integer.valueOf (2), "lightGrayScale", Integer.valueOf (3), "inverseGray", Integer.valueOf (4), "grayOutline", Integer.valueOf (5), "blackTextAndLines", Integer.valueOf (6), "highContrast", Integer.valueOf (7), "black", Integer.valueOf (8), "white", Integer.valueOf (9), "undrawn", Integer.valueOf (10), "color", Integer.valueOf (0)}, ElementAttributeMaps.colorModeIds, ElementAttributeMaps.colorModeNames);
        MapUtil.putPairs (new Object[] {"Picture", Integer.valueOf (0), "Bitmap", Integer.valueOf (1), "Html", Integer.valueOf (2), "Rtf", Integer.valueOf (3), "Text", Integer.valueOf (4), "Unicode", Integer.valueOf (5)}, ElementAttributeMaps.pasteFormatIds, ElementAttributeMaps.pasteFormatNames);
        MapUtil.putPairs (new Object[] {"left", Integer.valueOf (0), "center", Integer.valueOf (1), "right", Integer.valueOf (2)}, ElementAttributeMaps.paragraphAlignIds, ElementAttributeMaps.paragraphAlignNames);
        // Codes do not follow the listing: "center" is 1, "left" 2 and "right" 3, while the
        // justify variants take 0, 4 and 5.
        MapUtil.putPairs (new Object[] {"stretch-justify", Integer.valueOf (0), "letter-justify", Integer.valueOf (4), "justify", Integer.valueOf (5), "center", Integer.valueOf (1), "right", Integer.valueOf (3), "left", Integer.valueOf (2)}, ElementAttributeMaps.textAlignIds, ElementAttributeMaps.textAlignNames);
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (0), "custom", Integer.valueOf (2), "segments", Integer.valueOf (1), "rect", Integer.valueOf (3)}, ElementAttributeMaps.customGeometryIds, ElementAttributeMaps.customGeometryNames);
        // "thick" and "double", listed last, carry codes 2 and 3. The remaining styles run from
        // "hairline" at 5 up to "HTMLInset" at 27.
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (0), "hairline", Integer.valueOf (5), "single", Integer.valueOf (1), "dot", Integer.valueOf (6), "dash", Integer.valueOf (7), "dotDash", Integer.valueOf (8), "dashDotDot", Integer.valueOf (9), "triple", Integer.valueOf (10), "thinThickSmall", Integer.valueOf (11), "thickThinSmall", Integer.valueOf (12), "thickBetweenThinSmall", Integer.valueOf (13), "thinThick", Integer.valueOf (14), "thickThin", Integer.valueOf (15), "thickBetweenThin", Integer.valueOf (16), "thinThickLarge", Integer.valueOf (17), "thickThinLarge", Integer.valueOf (18), "thickBetweenThinLarge", Integer.valueOf (19), "wave", Integer.valueOf (20), "doubleWave", Integer.valueOf (21), "dashedSmall", Integer.valueOf (22), "dashDotStroked", Integer.valueOf (23), "threeDEmboss", Integer.valueOf (24), "threeDEngrave", Integer.valueOf (25), "HTMLOutset", Integer.valueOf (26), "HTMLInset", Integer.valueOf (27), "double", Integer.valueOf (3), "thick", Integer.valueOf (2)}, ElementAttributeMaps.borderStyleIds, ElementAttributeMaps.borderStyleNames);
        MapUtil.putPairs (new Object[] { "top", Integer.valueOf (0), "center", Integer.valueOf (1), "bottom", Integer.valueOf (2) }, ElementAttributeMaps.textAnchorIds, ElementAttributeMaps.textAnchorNames);
        // Angle codes rise with the angle: "30" 1, "45" 2, "60" 3, "90" 4, listed here with "90"
        // before "60".
        MapUtil.putPairs (new Object[] {"auto", Integer.valueOf (0), "30", Integer.valueOf (1), "45", Integer.valueOf (2), "90", Integer.valueOf (4), "60", Integer.valueOf (3)}, ElementAttributeMaps.rotationAngleIds, ElementAttributeMaps.rotationAngleNames);
        // Dash codes do not follow the listing. For example, "shortDash" is 1, "dot" 5, "dash" 6
        // and "longDashDotDot" 10.
        MapUtil.putPairs (new Object[] {"solid", Integer.valueOf (0), "1 1", Integer.valueOf (2), "shortDash", Integer.valueOf (1), "dash", Integer.valueOf (6), "longDash", Integer.valueOf (7), "dot", Integer.valueOf (5), "dashDot", Integer.valueOf (8), "shortDashDot", Integer.valueOf (3), "shortDashDotDot", Integer.valueOf (4), "longDashDot", Integer.valueOf (9), "longDashDotDot", Integer.valueOf (10)}, ElementAttributeMaps.dashStyleIds, ElementAttributeMaps.dashStyleNames);
        MapUtil.putPairs (new Object[] {"bevel", Integer.valueOf (0), "miter", Integer.valueOf (1), "round", Integer.valueOf (2)}, ElementAttributeMaps.lineJoinIds, ElementAttributeMaps.lineJoinNames);
        // Apart from "single" at 0, codes differ from the listing: "thinThin" 1, "thickThin" 2,
        // "thinThick" 3.
        MapUtil.putPairs (new Object[] {"single", Integer.valueOf (0), "thinThick", Integer.valueOf (3), "thickThin", Integer.valueOf (2), "thinThin", Integer.valueOf (1), "thickBetweenThin", Integer.valueOf (4)}, ElementAttributeMaps.compoundLineIds, ElementAttributeMaps.compoundLineNames);
        MapUtil.putPairs (new Object[] {"round", Integer.valueOf (0), "square", Integer.valueOf (1), "flat", Integer.valueOf (2)}, ElementAttributeMaps.lineCapIds, ElementAttributeMaps.lineCapNames);
        MapUtil.putPairs (new Object[] {"narrow", Integer.valueOf (0), "medium", Integer.valueOf (1), "wide", Integer.valueOf (2)}, ElementAttributeMaps.lineWidthIds, ElementAttributeMaps.lineWidthNames);
        MapUtil.putPairs (new Object[] {"short", Integer.valueOf (0), "medium", Integer.valueOf (1), "long", Integer.valueOf (2)}, ElementAttributeMaps.lineLengthIds, ElementAttributeMaps.lineLengthNames);
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (0), "block", Integer.valueOf (1), "classic", Integer.valueOf (2), "diamond", Integer.valueOf (3), "oval", Integer.valueOf (4), "open", Integer.valueOf (5)}, ElementAttributeMaps.arrowHeadIds, ElementAttributeMaps.arrowHeadNames);
        MapUtil.putPairs (new Object[] {"solid", Integer.valueOf (0), "tile", Integer.valueOf (2), "frame", Integer.valueOf (3), "pattern", Integer.valueOf (1)}, ElementAttributeMaps.fillStyleIds, ElementAttributeMaps.fillStyleNames);
        MapUtil.putPairs (new Object[] {"XY", Integer.valueOf (0), "ZX", Integer.valueOf (1), "YZ", Integer.valueOf (2)}, ElementAttributeMaps.planeOrientationIds, ElementAttributeMaps.planeOrientationNames);
        MapUtil.putPairs (new Object[] {"solid", Integer.valueOf (0), "wireFrame", Integer.valueOf (1), "boundingCube", Integer.valueOf (2)}, ElementAttributeMaps.shapeRenderIds, ElementAttributeMaps.shapeRenderNames);
        // Codes run from 0 to 5 in listed order, from "single" to "emboss".
        MapUtil.putPairs (new Object[] {"single", Integer.valueOf (0), "double", Integer.valueOf (1), "perspective", Integer.valueOf (2), "shapeRelative", Integer.valueOf (3), "drawingRelative", Integer.valueOf (4), "emboss", Integer.valueOf (5)}, ElementAttributeMaps.threeDStyleIds, ElementAttributeMaps.threeDStyleNames);
        // "rightAngle" is 1 and the segment counts take 2 to 4, so "oneSegment" maps to 2.
        MapUtil.putPairs (new Object[] {"oneSegment", Integer.valueOf (2), "twoSegment", Integer.valueOf (3), "threeSegment", Integer.valueOf (4), "rightAngle", Integer.valueOf (1)}, ElementAttributeMaps.connectorSegmentIds, ElementAttributeMaps.connectorSegmentNames);
        // "vertical-ideographic" is 1, "vertical" 3 and "horizontal-ideographic" 4, not their
        // listed order.
        MapUtil.putPairs (new Object[] {"horizontal", Integer.valueOf (0), "vertical", Integer.valueOf (3), "vertical-ideographic", Integer.valueOf (1), "horizontal-ideographic", Integer.valueOf (4)}, ElementAttributeMaps.textDirectionIds, ElementAttributeMaps.textDirectionNames);
        // Codes run from 0 to 9 in listed order.
        MapUtil.putPairs (new Object[] { "top", Integer.valueOf (0), "middle", Integer.valueOf (1), "bottom", Integer.valueOf (2), "top-center", Integer.valueOf (3), "middle-center", Integer.valueOf (4), "bottom-center", Integer.valueOf (5), "top-baseline", Integer.valueOf (6), "bottom-baseline", Integer.valueOf (7), "top-center-baseline", Integer.valueOf (8), "bottom-center-baseline", Integer.valueOf (9) }, ElementAttributeMaps.verticalAlignIds, ElementAttributeMaps.verticalAlignNames);
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (2), "square", Integer.valueOf (0)}, ElementAttributeMaps.floatingWrapIds, ElementAttributeMaps.floatingWrapNames);
        MapUtil.putPairs (new Object[] {"", Integer.valueOf (0), "left", Integer.valueOf (1), "right", Integer.valueOf (2), "largest", Integer.valueOf (3)}, ElementAttributeMaps.anchorSideIds, ElementAttributeMaps.anchorSideNames);
        // "none" takes 3 so that straight, elbow and curved keep 0 to 2. parseConnectorType's
        // default points at it.
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (3), "straight", Integer.valueOf (0), "elbow", Integer.valueOf (1), "curved", Integer.valueOf (2)}, ElementAttributeMaps.connectorTypeIds, ElementAttributeMaps.connectorTypeNames);
        MapUtil.putPairs (new Object[] {"canvas", Integer.valueOf (0), "orgchart", Integer.valueOf (1), "radial", Integer.valueOf (2), "cycle", Integer.valueOf (3), "stacked", Integer.valueOf (4), "venn", Integer.valueOf (5), "bullseye", Integer.valueOf (6)}, ElementAttributeMaps.chartLayoutIds, ElementAttributeMaps.chartLayoutNames);
        // "x y" is 3, the two single-axis codes combined.
        MapUtil.putPairs (new Object[] {"x", Integer.valueOf (1), "y", Integer.valueOf (2), "x y", Integer.valueOf (3)}, ElementAttributeMaps.xyAxisIds, ElementAttributeMaps.xyAxisNames);
        // "topAndBottom" is 1 and "square" is 2, which is not their listed order.
        MapUtil.putPairs (new Object[] {"none", Integer.valueOf (0), "square", Integer.valueOf (2), "tight", Integer.valueOf (4), "topAndBottom", Integer.valueOf (1), "through", Integer.valueOf (5)}, ElementAttributeMaps.wrapTypeIds, ElementAttributeMaps.wrapTypeNames);
        
        // The first two keywords are flags read by keywordToFillFlag; positions 2 to 7 are fill
        // styles read by keywordToFillMode.
        fillKeywords = new StringIndexMap (
            "atLeast",
            "atMost",
            "solid",
            "gradientRadial",
            "gradient",
            "pattern",
            "frame",
            "tile");
    }
}
