/*
 * Converts section style values between integer codes and keywords from one shared table. Each
 * parser maps a keyword's table index to a code, with a fixed default for unknown text, and each
 * formatter maps a code back. The clip flag picks camelCase over hyphenated spellings; the table
 * holds both, so parsers accept either.
 */
package app.rtf;

import pdf.StringIndexMap;

/**
 * Extensive parsing/formatting functions for the very large amount of enumeration values for styles.
 */
class StyleEnumMapper
{
    /**
     * Indices count from 0 in listing order and the switch cases below depend on them: continuous
     * is 0, even 10, first 11, page 35, landscape 43, odd-page 52. Inserting a keyword shifts
     * every later index.
     */
    static private final StringIndexMap keywordTable = new StringIndexMap
        (
                "continuous",
                "eachSect",
                "each-sect",
                "eachPage",
                "each-page",
                "linesAndChars",
                "lines-and-chars",
                "lines",
                "snapToChars",
                "snap-to-chars",
                "even",
                "first",
                "sectEnd",
                "sect-end",
                "pageBottom",
                "page-bottom",
                "beneathText",
                "beneath-text",
                "docEnd",
                "doc-end",
                "top",
                "center",
                "both",
                "bottom",
                "hyphen",
                "period",
                "colon",
                "emDash",
                "em-dash",
                "enDash",
                "en-dash",
                "newPage",
                "new-page",
                "newSection",
                "new-section",
                "page",
                "text",
                "allPages",
                "all-pages",
                "firstPage",
                "first-page",
                "notFirstPage",
                "not-first-page",
                "landscape",
                "portrait",
                "evenPage",
                "even-page",
                "nextColumn",
                "next-column",
                "nextPage",
                "next-page",
                "oddPage",
                "odd-page"
        );


    /**
     * Continuous gives 2, either spelling of new section 1, and new page or unknown text 0;
     * formatSectionBreak maps these back.
     */
    static int parseStoryKind(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 0:
                return 2;
            case 33:
            case 34:
                return 1;
            case 31:
            case 32:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * The flag picks one of two code sets: with it, even is 0, first 4 and other text 1; without
     * it 2, 5 and 3. formatHeaderFooterType turns all six back.
     */
    static int parseBreakType(String text, boolean endnote)
    {
        switch (keywordTable.indexOf(text))
        {
            case 10:
                return endnote ? 0 : 2;
            case 11:
                return endnote ? 4 : 5;
            default:
                return endnote ? 1 : 3;
        }
    }

    /**
     * Formats the specified alignment type as text.
     */
    static String formatVerticalAlignment(int value)
    {
        // Codes 0 to 3 give top, center, both and bottom, the inverse of parseLineNumberMode;
        // other codes give an empty string.
        switch (value)
        {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "both";
            case 3:
                return "bottom";
            default:
                return "";
        }
    }

    static String formatSectionStart(int value, boolean clip)
    {
        // Zero and unknown codes give an empty string; 1 and 2 give the each-section and each-page
        // spellings that parseRestartMode reads back as 1 and 2.
        if (value == 0)
            return "";

        switch (value)
        {
            case 0:
                return "continuous";
            case 1:
                return clip ? "eachSect" : "each-sect";
            case 2:
                return clip ? "eachPage" : "each-page";
            default:
                return "";
        }
    }

    /**
     * Reads page as 1 and text as 0, the inverse of formatPageBreak; unknown text also gives 1.
     */
    static int parseFlag(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 35:
                return 1;
            case 36:
                return 0;
            default:
                return 1;
        }
    }

    static String formatPageBreak(int value)
    {
        switch (value)
        {
            case 0:
                return "text";
            case 1:
                return "page";
            default:
                return "";
        }
    }

    /**
     * Codes 1 to 3 give lines-and-chars, lines and snap-to-chars, which parseFirstPageMode reads
     * back; other codes give an empty string.
     */
    static String formatLineGrid(int value, boolean clip)
    {
        switch (value)
        {
            case 1:
                return clip ? "linesAndChars" : "lines-and-chars";
            case 2:
                return "lines";
            case 3:
                return clip ? "snapToChars" : "snap-to-chars";
            default:
                return "";
        }
    }

    /**
     * Either spelling of all pages gives 0, first page 1 and not first page 2, matching
     * formatPageRestart; unknown text gives 0.
     */
    static int parseHeaderFooterType(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 37:
                return 0;
            case 38:
                return 0;
            case 40:
                return 1;
            case 39:
                return 1;
            case 42:
                return 2;
            case 41:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * parseSectionPosition reads landscape as 2 and everything else, portrait included, as 1.
     */
    static String formatOrientation(int value)
    {
        switch (value)
        {
            case 2:
                return "landscape";
            case 1:
                return "portrait";
            default:
                return "";
        }
    }

    /**
     * Both 0 and 2 give even, 4 and 5 first, and 1 and 3 default or odd by the flag; any other
     * code throws instead of returning empty text.
     */
    static String formatHeaderFooterType(int value, boolean clip)
    {
        switch (value)
        {
            case 2:
                return "even";
            case 4:
            case 5:
                return "first";
            case 0:
                return "even";
            case 1:
            case 3:
                return clip ? "default" : "odd";
            default:
                throw new IllegalStateException("Unknown header footer type.");
        }
    }

    static int parseSectionPosition(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 43:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Codes 0 to 3 give the section end, page bottom, beneath text and document end spellings,
     * which parseColumnBreak reads back to the same codes.
     */
    static String formatNotePosition(int value, boolean clip)
    {
        switch (value)
        {
            case 0:
                return clip ? "sectEnd" : "sect-end";
            case 1:
                return clip ? "pageBottom" : "page-bottom";
            case 2:
                return clip ? "beneathText" : "beneath-text";
            case 3:
                return clip ? "docEnd" : "doc-end";
            default:
                return "";
        }
    }

    /**
     * Continuous 0, next column 1, next page 2, even page 3, odd page 4, the inverse of
     * formatNextBreak; unknown text gives 2.
     */
    static int parseNumberingStyle(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 45:
                return 3;
            case 46:
                return 3;
            case 48:
                return 1;
            case 47:
                return 1;
            case 49:
                return 2;
            case 50:
                return 2;
            case 0:
                return 0;
            case 52:
                return 4;
            case 51:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Codes 0 to 4 give hyphen, period, colon, em dash and en dash, which parseTextLayout reads
     * back; only the dash names depend on clip.
     */
    static String formatPunctuation(int value, boolean clip)
    {
        switch (value)
        {
            case 0:
                return "hyphen";
            case 1:
                return "period";
            case 2:
                return "colon";
            case 3:
                return clip ? "emDash" : "em-dash";
            case 4:
                return clip ? "enDash" : "en-dash";
            default:
                return "";
        }
    }

    /**
     * Either spelling of each section gives 1 and of each page 2; all else, continuous included,
     * gives 0, which formatSectionStart writes as empty text.
     */
    static int parseRestartMode(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    static String formatSectionBreak(int value, boolean clip)
    {
        switch (value)
        {
            case 1:
                return clip ? "newSection" : "new-section";
            case 0:
                return clip ? "newPage" : "new-page";
            case 2:
                return "continuous";
            default:
                return "";
        }
    }

    static int parseFirstPageMode(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 5:
            case 6:
                return 1;
            case 7:
                return 2;
            case 9:
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 0 gives all pages, 1 first page and 2 not first page; other codes give empty text.
     */
    static String formatPageRestart(int value, boolean clip)
    {
        switch (value)
        {
            case 1:
                return clip ? "firstPage" : "first-page";
            case 2:
                return clip ? "notFirstPage" : "not-first-page";
            case 0:
                return clip ? "allPages" : "all-pages";
            default:
                return "";
        }
    }

    /**
     * Section end 0, page bottom 1, beneath text 2, document end 3, in either spelling; unknown
     * text gives 0.
     */
    static int parseColumnBreak(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 13:
            case 12:
                return 0;
            case 15:
                return 1;
            case 14:
                return 1;
            case 17:
                return 2;
            case 16:
                return 2;
            case 19:
                return 3;
            case 18:
                return 3;
            default:
                return 0;
        }
    }

    static String formatNextBreak(int value, boolean clip)
    {
        switch (value)
        {
            case 0:
                return "continuous";
            case 1:
                return clip ? "nextColumn" : "next-column";
            case 2:
                return clip ? "nextPage" : "next-page";
            case 3:
                return clip ? "evenPage" : "even-page";
            case 4:
                return clip ? "oddPage" : "odd-page";
            default:
                return "";
        }
    }

    /**
     * Top 0, center 1, both 2, bottom 3; unknown text gives 0, the same as top.
     */
    static int parseLineNumberMode(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 21:
                return 1;
            case 20:
                return 0;
            case 22:
                return 2;
            case 23:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Hyphen 0 through en dash 4, matching formatPunctuation; unknown text gives 0, the hyphen
     * code.
     */
    static int parseTextLayout(String text)
    {
        switch (keywordTable.indexOf(text))
        {
            case 25:
                return 1;
            case 24:
                return 0;
            case 26:
                return 2;
            case 28:
            case 27:
                return 3;
            case 30:
            case 29:
                return 4;
            default:
                return 0;
        }
    }
}
