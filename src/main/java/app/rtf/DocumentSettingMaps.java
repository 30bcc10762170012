/*
 * Converts document-level settings between string names and integer codes, in both directions.
 * Protection, punctuation, zoom and document type each use a parse method (name to code) and a
 * format method (code to name). These read two lookup tables filled in the static initializer, and
 * each call passes its own default. View mode and the "clean" flag instead switch on a keyword's
 * position in viewKeywords. Class initialization builds every table before any of these methods
 * can run.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;

class DocumentSettingMaps
{
    /**
     * Switches on the keyword's position in viewKeywords: "clean" 0, "normal" 1, "print" 2,
     * "outline" 3, "master-pages" 4, "web" 5. For example, "normal" sits at 1 and yields code 4.
     * "clean", and any other unlisted position, fall to the default code 1, the same code "print"
     * gives.
     */
    static int parseViewMode (String keyword)
    {
        StringIndexMap map = DocumentSettingMaps.viewKeywords;
        switch (map.indexOf (keyword))
        {
        case 2:
            return 1;
        // "outline" and "master-pages" share code 3, so formatViewMode writes an "outline" keyword
        // back as "master-pages".
        case 3:
        case 4:
            return 3;
        case 5:
            return 5;
        case 1:
            return 4;
        default:
            return 1;
        }
    }

    /**
     * Reverses parseViewMode for codes 1, 3, 4 and 5. Any other code, including 0 or a negative
     * one, is written as "print".
     */
    static String formatViewMode (int mode)
    {
        switch (mode)
        {
        case 1:
            return "print";
        case 4:
            return "normal";
        case 3:
            return "master-pages";
        case 5:
            return "web";
        default:
        {
            return "print";
        }
        }
    }

    static int parseProtection (String value)
    {
        // The default -1 is the code "none" has in protectionIds, so an unknown name parses the
        // same as "none".
        return (Integer) MapUtil.lookup (DocumentSettingMaps.protectionIds, value, Integer.valueOf (-1));
    }

    static String formatProtection (int mode)
    {
        // Code -1, and any code missing from the table, both format as "none".
        return (String) MapUtil.lookup (DocumentSettingMaps.protectionNames, Integer.valueOf (mode), "none");
    }

    static int parsePunctuation (String value)
    {
        // The default 0 is the code of "DontCompress".
        return (Integer) MapUtil.lookup (DocumentSettingMaps.punctuationIds, value, Integer.valueOf (0));
    }

    static String formatPunctuation (int mode)
    {
        return (String) MapUtil.lookup (DocumentSettingMaps.punctuationNames, Integer.valueOf (mode), "DontCompress");
    }

    static int parseZoom (String value)
    {
        // The default 0 is the code of "none". "full-page" is 1 and "best-fit" is 2, which is not
        // their listed order.
        return (Integer) MapUtil.lookup (DocumentSettingMaps.zoomIds, value, Integer.valueOf (0));
    }

    static String formatZoom (int mode)
    {
        return (String) MapUtil.lookup (DocumentSettingMaps.zoomNames, Integer.valueOf (mode), "none");
    }

    static int parseDocumentType (String value)
    {
        // Unknown names give 0, a code neither "letter" (1) nor "e-mail" (2) uses, so
        // formatDocumentType returns an empty string for it.
        return (Integer) MapUtil.lookup (DocumentSettingMaps.documentTypeIds, value, Integer.valueOf (0));
    }

    static String formatDocumentType (int mode)
    {
        return (String) MapUtil.lookup (DocumentSettingMaps.documentTypeNames, Integer.valueOf (mode), "");
    }

    /**
     * Only "clean", at position 0 of viewKeywords, sets the flag to 1. Every other keyword gives
     * 0.
     */
    static int viewKeywordToFlag (String keyword)
    {
        return DocumentSettingMaps.viewKeywords.indexOf (keyword) == 0 ? 1 : 0;
    }

    /**
     * Reverses viewKeywordToFlag: 1 gives "clean", and any other value gives an empty string.
     */
    static String flagToViewKeyword (int flag)
    {
        return flag == 1 ? "clean" : "";
    }

    /**
     * Each Ids map is keyed by name and read by a parse method. The matching Names map is keyed by
     * Integer code and read by the format method.
     */
    private static HashMap protectionIds;
    private static HashMap protectionNames;
    private static HashMap punctuationIds;
    private static HashMap punctuationNames;
    private static HashMap zoomIds;
    private static HashMap zoomNames;
    private static HashMap documentTypeIds;
    private static HashMap documentTypeNames;

    /**
     * The case numbers in parseViewMode and viewKeywordToFlag are positions in this list, so
     * inserting or reordering a keyword changes what each keyword yields.
     */
    private static final StringIndexMap viewKeywords;

    static
    {
        DocumentSettingMaps.protectionIds = new HashMap ();
        DocumentSettingMaps.protectionNames = new HashMap ();
        DocumentSettingMaps.punctuationIds = new HashMap ();
        DocumentSettingMaps.punctuationNames = new HashMap ();
        DocumentSettingMaps.zoomIds = new HashMap ();
        DocumentSettingMaps.zoomNames = new HashMap ();
        DocumentSettingMaps.documentTypeIds = new HashMap ();
        DocumentSettingMaps.documentTypeNames = new HashMap ();

        // Each array alternates a name with its Integer code. putPairs receives the name-keyed map
        // first and the code-keyed map second, and the maps were created just above.
        MapUtil.putPairs (new Object[] { "tracked-changes", Integer.valueOf (0), "comments", Integer.valueOf (1), "forms", Integer.valueOf (2), "read-only", Integer.valueOf (3), "none", Integer.valueOf (-1) }, DocumentSettingMaps.protectionIds, DocumentSettingMaps.protectionNames);
        MapUtil.putPairs (new Object[] { "DontCompress", Integer.valueOf (0), "CompressPunctuation", Integer.valueOf (1), "CompressPunctuationAndJapaneseKana", Integer.valueOf (2) }, DocumentSettingMaps.punctuationIds, DocumentSettingMaps.punctuationNames);
        MapUtil.putPairs (new Object[] { "none", Integer.valueOf (0), "best-fit", Integer.valueOf (2), "full-page", Integer.valueOf (1), "text-fit", Integer.valueOf (3) }, DocumentSettingMaps.zoomIds, DocumentSettingMaps.zoomNames);
        MapUtil.putPairs (new Object[] { "letter", Integer.valueOf (1), "e-mail", Integer.valueOf (2) }, DocumentSettingMaps.documentTypeIds, DocumentSettingMaps.documentTypeNames);
        viewKeywords = new StringIndexMap ("clean", "normal", "print", "outline", "master-pages", "web");
    }
}
