/*
 * Converts keyword strings to integer codes and back, in both directions. It covers table layout,
 * grid type, cell border, shading pattern, text direction, cnfStyle, width type, frame anchor,
 * alignment, built-in style and screen-size values. Two static blocks build all state once, at
 * class load. The first fills paired HashMaps through MapUtil.putPairs: a parse method looks up
 * the first map of each pair by keyword, and a name method looks up the second by the boxed
 * integer. The second block builds tokenTable, whose positions the switch-based parsers test.
 * Unknown input gives a fixed default code or "" (or a caller-supplied string), and no method
 * writes to any table after initialization.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;

// Keyword ↔ integer conversion tables for document, table and style properties.
class TableStyleMaps {

    // =====================================================================
    // Keyword/int dictionaries
    // =====================================================================

    // Maps a "default"/"fixed"/"variable" keyword to its integer constant and back.
    private static final HashMap layoutToInt    = new HashMap();
    /**
     * Read only by layoutTypeName with Integer keys. For example, 1 gives "fixed", and a code
     * outside 0..2 finds no entry and yields "".
     */
    private static final HashMap layoutFromInt  = new HashMap();

    // Maps a "margin"/"page" or inner/outer/top/bottom margin-area keyword to int and back.
    private static final HashMap marginAreaToInt   = new HashMap();
    /**
     * Integer-to-keyword side of the margin-area table, read by marginAreaName. Here codes 2 and 3
     * name the top and bottom areas. The frame-margin maps reuse those two codes for left and
     * right.
     */
    private static final HashMap marginAreaFromInt = new HashMap();

    // Maps a "margin"/"page" or inner/outer/left/right margin-area keyword to int and back.
    private static final HashMap frameMarginToInt   = new HashMap();
    /**
     * Read by frameMarginName. It shares codes 0, 1, 4 and 5 with marginAreaFromInt, but here 2 is
     * "left-margin-area" and 3 is "right-margin-area".
     */
    private static final HashMap frameMarginFromInt = new HashMap();

    // Maps a "margin"/"page"/"text"/"line" or inner/outer/top/bottom margin-area keyword to int and back.
    private static final HashMap shadingToInt   = new HashMap();
    /**
     * Read by charMarginName, so charMarginName(3) gives "line" and charMarginName(4) gives
     * "top-margin-area". The keyword side of the same table, shadingToInt, is read by
     * parseShadingIndex.
     */
    private static final HashMap shadingFromInt = new HashMap();

    // Maps a "margin"/"page"/"text"/"char" or inner/outer/left/right margin-area keyword to int and back.
    private static final HashMap charMarginToInt   = new HashMap();
    /**
     * Filled as the second map of the putPairs call that starts with charMarginToInt, so it holds
     * the char-margin codes 0..7. horizontalAlignName reads it: 3 gives "char" and 5 gives
     * "right-margin-area".
     */
    private static final HashMap horizontalAlignFromInt = new HashMap();

    // Maps a horizontal alignment keyword ("absolute"/"left"/"center"/"right"/...) to int and back.
    private static final HashMap horizontalAlignToInt = new HashMap();
    /**
     * Filled as the second map of the horizontal-alignment pairs and read by verticalAlignName. So
     * verticalAlignName(1) gives "left" and verticalAlignName(3) gives "right".
     */
    private static final HashMap verticalAlignFromInt = new HashMap();

    // Maps a vertical alignment keyword ("absolute"/"top"/"center"/"bottom"/...) to int and back.
    private static final HashMap verticalAlignToInt = new HashMap();
    /**
     * Filled as the second map of the vertical-alignment pairs and read by styleIdName. So
     * styleIdName(1) gives "top" and styleIdName(3) gives "bottom".
     */
    private static final HashMap styleIdFromInt = new HashMap();

    // Maps a built-in style name to its integer style index and back.
    private static final HashMap styleIdToInt = new HashMap();
    /**
     * Integer-to-name side of the built-in style table, read by toTableStyleId. For example, 0
     * gives "Normal" and 105 gives "Normal Table".
     */
    private static final HashMap styleIdNames = new HashMap();

    // Maps a built-in style name to its alternate name.
    private static final HashMap tableStyleNames    = new HashMap();

    // Maps an alternate style name back to its built-in name.
    private static final HashMap legacyStyleNames   = new HashMap();

    // Maps a screen size keyword ("1024x768"/"800x600") to an integer and back.
    private static final HashMap latentStyleNames   = new HashMap();
    /**
     * Code-to-keyword side of the screen-size table, read by screenSizeName; for example, 7 gives
     * "1280x1024". latentStyleNames above holds the keyword-to-code side, which parseScreenSize
     * reads.
     */
    private static final HashMap screenSizeToInt    = new HashMap();

    static {
        // Each putPairs call takes a flat array of alternating key and value, then the map the
        // parse method reads and the map the name method reads. Here "default" has code 0, which
        // is also parseLayoutType's fallback, so an unknown layout keyword comes back as "default"
        // through layoutTypeName.
        MapUtil.putPairs(new Object[]{
            "default",  Integer.valueOf(0),
            "fixed",    Integer.valueOf(1),
            "variable", Integer.valueOf(2)
        }, layoutToInt, layoutFromInt);

        // The codes are listed out of order; that does not matter because each pair is stored by
        // its key. parseMarginArea falls back to 1, the code of "page", so an unrecognized keyword
        // reads back as "page" through marginAreaName.
        MapUtil.putPairs(new Object[]{
            "margin",          Integer.valueOf(0),
            "page",            Integer.valueOf(1),
            "outer-margin-area", Integer.valueOf(5),
            "inner-margin-area", Integer.valueOf(4),
            "top-margin-area", Integer.valueOf(2),
            "bottom-margin-area", Integer.valueOf(3)
        }, marginAreaToInt, marginAreaFromInt);

        // Same codes as the margin-area table, except that 2 and 3 stand for left/right instead of
        // top/bottom. parseFrameMargin also falls back to 1, i.e. "page".
        MapUtil.putPairs(new Object[]{
            "margin", Integer.valueOf(0),
            "page",   Integer.valueOf(1),
            "outer-margin-area", Integer.valueOf(5),
            "inner-margin-area", Integer.valueOf(4),
            "left-margin-area",  Integer.valueOf(2),
            "right-margin-area", Integer.valueOf(3)
        }, frameMarginToInt, frameMarginFromInt);

        // An eight-entry table: "text" and "line" take 2 and 3, which moves the margin areas up to
        // 4..7 compared with the six-entry tables above. parseShadingIndex reads the keyword side
        // and charMarginName the code side, so parseShadingIndex("line") = 3 and charMarginName(3)
        // = "line".
        MapUtil.putPairs(new Object[]{
            "margin", Integer.valueOf(0),
            "page",   Integer.valueOf(1),
            "text",   Integer.valueOf(2),
            "line",   Integer.valueOf(3),
            "outer-margin-area", Integer.valueOf(7),
            "inner-margin-area", Integer.valueOf(6),
            "top-margin-area",   Integer.valueOf(4),
            "bottom-margin-area", Integer.valueOf(5)
        }, shadingToInt, shadingFromInt);

        // Same layout as the previous table, but with "char" at 3 and left/right at 4 and 5.
        // parseCharMargin reads the keyword side with fallback 2 ("text"). The code side lands in
        // horizontalAlignFromInt, so parseCharMargin("char") = 3 and horizontalAlignName(3) =
        // "char".
        MapUtil.putPairs(new Object[]{
            "margin", Integer.valueOf(0),
            "page",   Integer.valueOf(1),
            "text",   Integer.valueOf(2),
            "char",   Integer.valueOf(3),
            "outer-margin-area", Integer.valueOf(7),
            "inner-margin-area", Integer.valueOf(6),
            "left-margin-area",  Integer.valueOf(4),
            "right-margin-area", Integer.valueOf(5)
        }, charMarginToInt, horizontalAlignFromInt);

        // parseHorizontalAlign reads the keyword side with fallback 0 ("absolute"). The code side
        // lands in verticalAlignFromInt, which verticalAlignName reads, so
        // parseHorizontalAlign("inside") = 4 and verticalAlignName(4) = "inside".
        MapUtil.putPairs(new Object[]{
            "absolute", Integer.valueOf(0),
            "left",     Integer.valueOf(1),
            "center",   Integer.valueOf(2),
            "right",    Integer.valueOf(3),
            "inside",   Integer.valueOf(4),
            "outside",  Integer.valueOf(5)
        }, horizontalAlignToInt, verticalAlignFromInt);

        // parseVerticalAlign reads the keyword side with fallback 0. The code side lands in
        // styleIdFromInt, which styleIdName reads; for example, parseVerticalAlign("bottom") = 3
        // and styleIdName(3) = "bottom". Only codes 1 and 3 differ in keyword from the horizontal
        // table.
        MapUtil.putPairs(new Object[]{
            "absolute", Integer.valueOf(0),
            "top",      Integer.valueOf(1),
            "center",   Integer.valueOf(2),
            "bottom",   Integer.valueOf(3),
            "inside",   Integer.valueOf(4),
            "outside",  Integer.valueOf(5)
        }, verticalAlignToInt, styleIdFromInt);

        // Style names are keys exactly as written, including case and spacing, so "heading 1"
        // gives 1 while "Heading 1" is not found here. parseStyleId returns 0xFFE for unlisted
        // names, a number above every value in this table, so toTableStyleId then returns its own
        // fallback string. Entries are grouped by kind, not by number.
        MapUtil.putPairs(new Object[]{
            "Book Title",             Integer.valueOf(264),
            "annotation reference",   Integer.valueOf(39),
            "Default Paragraph Font", Integer.valueOf(65),
            "Emphasis",               Integer.valueOf(88),
            "endnote reference",      Integer.valueOf(42),
            "FollowedHyperlink",      Integer.valueOf(86),
            "footnote reference",     Integer.valueOf(38),
            "HTML Acronym",           Integer.valueOf(95),
            "HTML Cite",              Integer.valueOf(97),
            "HTML Code",              Integer.valueOf(98),
            "HTML Definition",        Integer.valueOf(99),
            "HTML Keyboard",          Integer.valueOf(100),
            "HTML Sample",            Integer.valueOf(102),
            "HTML Typewriter",        Integer.valueOf(103),
            "HTML Variable",          Integer.valueOf(104),
            "Hyperlink",              Integer.valueOf(85),
            "Intense Emphasis",       Integer.valueOf(261),
            "Intense Reference",      Integer.valueOf(263),
            "line number",            Integer.valueOf(40),
            "page number",            Integer.valueOf(41),
            "Placeholder Text",       Integer.valueOf(156),
            "Strong",                 Integer.valueOf(87),
            "Subtle Emphasis",        Integer.valueOf(260),
            "Subtle Reference",       Integer.valueOf(262),
            "Balloon Text",           Integer.valueOf(153),
            "Body Text",              Integer.valueOf(66),
            "Body Text 2",            Integer.valueOf(80),
            "Body Text 3",            Integer.valueOf(81),
            "Body Text First Indent",  Integer.valueOf(77),
            "Body Text First Indent 2", Integer.valueOf(78),
            "Body Text Indent",       Integer.valueOf(67),
            "Body Text Indent 2",     Integer.valueOf(82),
            "Body Text Indent 3",     Integer.valueOf(83),
            "Closing",                Integer.valueOf(63),
            "annotation subject",     Integer.valueOf(106),
            "annotation text",        Integer.valueOf(30),
            "Date",                   Integer.valueOf(76),
            "Document Map",           Integer.valueOf(89),
            "E-mail Signature",       Integer.valueOf(91),
            "endnote text",           Integer.valueOf(43),
            "footer",                 Integer.valueOf(32),
            "footnote text",          Integer.valueOf(29),
            "header",                 Integer.valueOf(31),
            "heading 1",              Integer.valueOf(1),
            "heading 2",              Integer.valueOf(2),
            "heading 3",              Integer.valueOf(3),
            "heading 4",              Integer.valueOf(4),
            "heading 5",              Integer.valueOf(5),
            "heading 6",              Integer.valueOf(6),
            "heading 7",              Integer.valueOf(7),
            "heading 8",              Integer.valueOf(8),
            "heading 9",              Integer.valueOf(9),
            "HTML Address",           Integer.valueOf(96),
            "HTML Bottom of Form",    Integer.valueOf(93),
            "HTML Preformatted",      Integer.valueOf(101),
            "HTML Top of Form",       Integer.valueOf(92),
            "Intense Quote",          Integer.valueOf(181),
            "macro",                  Integer.valueOf(45),
            "Message Header",         Integer.valueOf(73),
            "note heading",           Integer.valueOf(79),
            "Plain Text",             Integer.valueOf(90),
            "Quote",                  Integer.valueOf(180),
            "Salutation",             Integer.valueOf(75),
            "Signature",              Integer.valueOf(64),
            "Subtitle",               Integer.valueOf(74),
            "Title",                  Integer.valueOf(62),
            "Bibliography",           Integer.valueOf(265),
            "Block Text",             Integer.valueOf(84),
            "caption",                Integer.valueOf(34),
            "envelope address",       Integer.valueOf(36),
            "envelope return",        Integer.valueOf(37),
            "index 1",                Integer.valueOf(10),
            "index 2",                Integer.valueOf(11),
            "index 3",                Integer.valueOf(12),
            "index 4",                Integer.valueOf(13),
            "index 5",                Integer.valueOf(14),
            "index 6",                Integer.valueOf(15),
            "index 7",                Integer.valueOf(16),
            "index 8",                Integer.valueOf(17),
            "index 9",                Integer.valueOf(18),
            "index heading",          Integer.valueOf(33),
            "List",                   Integer.valueOf(47),
            "List 2",                 Integer.valueOf(50),
            "List 3",                 Integer.valueOf(51),
            "List 4",                 Integer.valueOf(52),
            "List 5",                 Integer.valueOf(53),
            "List Bullet",            Integer.valueOf(48),
            "List Bullet 2",          Integer.valueOf(54),
            "List Bullet 3",          Integer.valueOf(55),
            "List Bullet 4",          Integer.valueOf(56),
            "List Bullet 5",          Integer.valueOf(57),
            "List Continue",          Integer.valueOf(68),
            "List Continue 2",        Integer.valueOf(69),
            "List Continue 3",        Integer.valueOf(70),
            "List Continue 4",        Integer.valueOf(71),
            "List Continue 5",        Integer.valueOf(72),
            "List Number",            Integer.valueOf(49),
            "List Number 2",          Integer.valueOf(58),
            "List Number 3",          Integer.valueOf(59),
            "List Number 4",          Integer.valueOf(60),
            "List Number 5",          Integer.valueOf(61),
            "List Paragraph",         Integer.valueOf(179),
            "No Spacing",             Integer.valueOf(157),
            "Normal",                 Integer.valueOf(0),
            "Normal (Web)",           Integer.valueOf(94),
            "Normal Indent",          Integer.valueOf(28),
            "Revision",               Integer.valueOf(178),
            "table of authorities",   Integer.valueOf(44),
            "table of figures",       Integer.valueOf(35),
            "toa heading",            Integer.valueOf(46),
            "toc 1",                  Integer.valueOf(19),
            "toc 2",                  Integer.valueOf(20),
            "toc 3",                  Integer.valueOf(21),
            "toc 4",                  Integer.valueOf(22),
            "toc 5",                  Integer.valueOf(23),
            "toc 6",                  Integer.valueOf(24),
            "toc 7",                  Integer.valueOf(25),
            "toc 8",                  Integer.valueOf(26),
            "toc 9",                  Integer.valueOf(27),
            "TOC Heading",            Integer.valueOf(266),
            "Outline List 1",         Integer.valueOf(108),
            "Outline List 2",         Integer.valueOf(109),
            "Outline List 3",         Integer.valueOf(110),
            "No List",                Integer.valueOf(107),
            "Colorful Grid",          Integer.valueOf(171),
            "Colorful Grid Accent 1", Integer.valueOf(189),
            "Colorful Grid Accent 2", Integer.valueOf(203),
            "Colorful Grid Accent 3", Integer.valueOf(217),
            "Colorful Grid Accent 4", Integer.valueOf(231),
            "Colorful Grid Accent 5", Integer.valueOf(245),
            "Colorful Grid Accent 6", Integer.valueOf(259),
            "Colorful List",          Integer.valueOf(170),
            "Colorful List Accent 1", Integer.valueOf(188),
            "Colorful List Accent 2", Integer.valueOf(202),
            "Colorful List Accent 3", Integer.valueOf(216),
            "Colorful List Accent 4", Integer.valueOf(230),
            "Colorful List Accent 5", Integer.valueOf(244),
            "Colorful List Accent 6", Integer.valueOf(258),
            "Colorful Shading",       Integer.valueOf(169),
            "Colorful Shading Accent 1", Integer.valueOf(187),
            "Colorful Shading Accent 2", Integer.valueOf(201),
            "Colorful Shading Accent 3", Integer.valueOf(215),
            "Colorful Shading Accent 4", Integer.valueOf(229),
            "Colorful Shading Accent 5", Integer.valueOf(243),
            "Colorful Shading Accent 6", Integer.valueOf(257),
            "Dark List",              Integer.valueOf(168),
            "Dark List Accent 1",     Integer.valueOf(186),
            "Dark List Accent 2",     Integer.valueOf(200),
            "Dark List Accent 3",     Integer.valueOf(214),
            "Dark List Accent 4",     Integer.valueOf(228),
            "Dark List Accent 5",     Integer.valueOf(242),
            "Dark List Accent 6",     Integer.valueOf(256),
            "Light Grid",             Integer.valueOf(160),
            "Light Grid Accent 1",    Integer.valueOf(174),
            "Light Grid Accent 2",    Integer.valueOf(192),
            "Light Grid Accent 3",    Integer.valueOf(206),
            "Light Grid Accent 4",    Integer.valueOf(220),
            "Light Grid Accent 5",    Integer.valueOf(234),
            "Light Grid Accent 6",    Integer.valueOf(248),
            "Light List",             Integer.valueOf(159),
            "Light List Accent 1",    Integer.valueOf(173),
            "Light List Accent 2",    Integer.valueOf(191),
            "Light List Accent 3",    Integer.valueOf(205),
            "Light List Accent 4",    Integer.valueOf(219),
            "Light List Accent 5",    Integer.valueOf(233),
            "Light List Accent 6",    Integer.valueOf(247),
            "Light Shading",          Integer.valueOf(158),
            "Light Shading Accent 1", Integer.valueOf(172),
            "Light Shading Accent 2", Integer.valueOf(190),
            "Light Shading Accent 3", Integer.valueOf(204),
            "Light Shading Accent 4", Integer.valueOf(218),
            "Light Shading Accent 5", Integer.valueOf(232),
            "Light Shading Accent 6", Integer.valueOf(246),
            "Medium Grid 1",          Integer.valueOf(165),
            "Medium Grid 1 Accent 1", Integer.valueOf(183),
            "Medium Grid 1 Accent 2", Integer.valueOf(197),
            "Medium Grid 1 Accent 3", Integer.valueOf(211),
            "Medium Grid 1 Accent 4", Integer.valueOf(225),
            "Medium Grid 1 Accent 5", Integer.valueOf(239),
            "Medium Grid 1 Accent 6", Integer.valueOf(253),
            "Medium Grid 2",          Integer.valueOf(166),
            "Medium Grid 2 Accent 1", Integer.valueOf(184),
            "Medium Grid 2 Accent 2", Integer.valueOf(198),
            "Medium Grid 2 Accent 3", Integer.valueOf(212),
            "Medium Grid 2 Accent 4", Integer.valueOf(226),
            "Medium Grid 2 Accent 5", Integer.valueOf(240),
            "Medium Grid 2 Accent 6", Integer.valueOf(254),
            "Medium Grid 3",          Integer.valueOf(167),
            "Medium Grid 3 Accent 1", Integer.valueOf(185),
            "Medium Grid 3 Accent 2", Integer.valueOf(199),
            "Medium Grid 3 Accent 3", Integer.valueOf(213),
            "Medium Grid 3 Accent 4", Integer.valueOf(227),
            "Medium Grid 3 Accent 5", Integer.valueOf(241),
            "Medium Grid 3 Accent 6", Integer.valueOf(255),
            "Medium List 1",          Integer.valueOf(163),
            "Medium List 1 Accent 1", Integer.valueOf(177),
            "Medium List 1 Accent 2", Integer.valueOf(195),
            "Medium List 1 Accent 3", Integer.valueOf(209),
            "Medium List 1 Accent 4", Integer.valueOf(223),
            "Medium List 1 Accent 5", Integer.valueOf(237),
            "Medium List 1 Accent 6", Integer.valueOf(251),
            "Medium List 2",          Integer.valueOf(164),
            "Medium List 2 Accent 1", Integer.valueOf(182),
            "Medium List 2 Accent 2", Integer.valueOf(196),
            "Medium List 2 Accent 3", Integer.valueOf(210),
            "Medium List 2 Accent 4", Integer.valueOf(224),
            "Medium List 2 Accent 5", Integer.valueOf(238),
            "Medium List 2 Accent 6", Integer.valueOf(252),
            "Medium Shading 1",       Integer.valueOf(161),
            "Medium Shading 1 Accent 1", Integer.valueOf(175),
            "Medium Shading 1 Accent 2", Integer.valueOf(193),
            "Medium Shading 1 Accent 3", Integer.valueOf(207),
            "Medium Shading 1 Accent 4", Integer.valueOf(221),
            "Medium Shading 1 Accent 5", Integer.valueOf(235),
            "Medium Shading 1 Accent 6", Integer.valueOf(249),
            "Medium Shading 2",       Integer.valueOf(162),
            "Medium Shading 2 Accent 1", Integer.valueOf(176),
            "Medium Shading 2 Accent 2", Integer.valueOf(194),
            "Medium Shading 2 Accent 3", Integer.valueOf(208),
            "Medium Shading 2 Accent 4", Integer.valueOf(222),
            "Medium Shading 2 Accent 5", Integer.valueOf(236),
            "Medium Shading 2 Accent 6", Integer.valueOf(250),
            "Table 3D effects 1",     Integer.valueOf(142),
            "Table 3D effects 2",     Integer.valueOf(143),
            "Table 3D effects 3",     Integer.valueOf(144),
            "Table Classic 1",        Integer.valueOf(114),
            "Table Classic 2",        Integer.valueOf(115),
            "Table Classic 3",        Integer.valueOf(116),
            "Table Classic 4",        Integer.valueOf(117),
            "Table Colorful 1",       Integer.valueOf(118),
            "Table Colorful 2",       Integer.valueOf(119),
            "Table Colorful 3",       Integer.valueOf(120),
            "Table Columns 1",        Integer.valueOf(121),
            "Table Columns 2",        Integer.valueOf(122),
            "Table Columns 3",        Integer.valueOf(123),
            "Table Columns 4",        Integer.valueOf(124),
            "Table Columns 5",        Integer.valueOf(125),
            "Table Contemporary",     Integer.valueOf(145),
            "Table Elegant",          Integer.valueOf(146),
            "Table Grid",             Integer.valueOf(154),
            "Table Grid 1",           Integer.valueOf(126),
            "Table Grid 2",           Integer.valueOf(127),
            "Table Grid 3",           Integer.valueOf(128),
            "Table Grid 4",           Integer.valueOf(129),
            "Table Grid 5",           Integer.valueOf(130),
            "Table Grid 6",           Integer.valueOf(131),
            "Table Grid 7",           Integer.valueOf(132),
            "Table Grid 8",           Integer.valueOf(133),
            "Table List 1",           Integer.valueOf(134),
            "Table List 2",           Integer.valueOf(135),
            "Table List 3",           Integer.valueOf(136),
            "Table List 4",           Integer.valueOf(137),
            "Table List 5",           Integer.valueOf(138),
            "Table List 6",           Integer.valueOf(139),
            "Table List 7",           Integer.valueOf(140),
            "Table List 8",           Integer.valueOf(141),
            "Normal Table",           Integer.valueOf(105),
            "Table Professional",     Integer.valueOf(147),
            "Table Simple 1",         Integer.valueOf(111),
            "Table Simple 2",         Integer.valueOf(112),
            "Table Simple 3",         Integer.valueOf(113),
            "Table Subtle 1",         Integer.valueOf(148),
            "Table Subtle 2",         Integer.valueOf(149),
            "Table Theme",            Integer.valueOf(155),
            "Table Web 1",            Integer.valueOf(150),
            "Table Web 2",            Integer.valueOf(151),
            "Table Web 3",            Integer.valueOf(152)
        }, styleIdToInt, styleIdNames);

        // Pairs 51 style names with an alternate spelling. Most alternates are capitalized forms,
        // and a few are renamed, such as "annotation text" ↔ "Comment Text" and "Normal Table" ↔
        // "Table Normal". legacyStyleName reads the first side and latentStyleName the second, and
        // each returns unlisted names unchanged.
        MapUtil.putPairs(new Object[]{
            "annotation reference",   "Comment Reference",
            "endnote reference",      "Endnote Reference",
            "footnote reference",     "Footnote Reference",
            "line number",            "Line Number",
            "page number",            "Page Number",
            "annotation subject",     "Comment Subject",
            "annotation text",        "Comment Text",
            "caption",                "Caption",
            "endnote text",           "Endnote Text",
            "envelope address",       "Envelope Address",
            "envelope return",        "Envelope Return",
            "footer",                 "Footer",
            "footnote text",          "Footnote Text",
            "header",                 "Header",
            "heading 1",              "Heading 1",
            "heading 2",              "Heading 2",
            "heading 3",              "Heading 3",
            "heading 4",              "Heading 4",
            "heading 5",              "Heading 5",
            "heading 6",              "Heading 6",
            "heading 7",              "Heading 7",
            "heading 8",              "Heading 8",
            "heading 9",              "Heading 9",
            "index 1",                "Index 1",
            "index 2",                "Index 2",
            "index 3",                "Index 3",
            "index 4",                "Index 4",
            "index 5",                "Index 5",
            "index 6",                "Index 6",
            "index 7",                "Index 7",
            "index 8",                "Index 8",
            "index 9",                "Index 9",
            "index heading",          "Index Heading",
            "macro",                  "Macro",
            "note heading",           "Note Heading",
            "table of authorities",   "Table of Authorities",
            "table of figures",       "Table of Figures",
            "toa heading",            "TOA Heading",
            "toc 1",                  "TOC 1",
            "toc 2",                  "TOC 2",
            "toc 3",                  "TOC 3",
            "toc 4",                  "TOC 4",
            "toc 5",                  "TOC 5",
            "toc 6",                  "TOC 6",
            "toc 7",                  "TOC 7",
            "toc 8",                  "TOC 8",
            "toc 9",                  "TOC 9",
            "Outline List 1",         "1 / a / i",
            "Outline List 2",         "1 / 1.1 / 1.1.1",
            "Outline List 3",         "Article / Section",
            "Normal Table",           "Table Normal"
        }, tableStyleNames, legacyStyleNames);

        // Screen sizes get codes 0..10 in ascending size, from "544x376" (0) to "1920x1200" (10),
        // although they are listed out of order. parseScreenSize reads latentStyleNames with
        // fallback 3, the code of "800x600". screenSizeName reads screenSizeToInt.
        MapUtil.putPairs(new Object[]{
            "1024x768", Integer.valueOf(4),
            "1152x882", Integer.valueOf(5),
            "1152x900", Integer.valueOf(6),
            "1280x1024", Integer.valueOf(7),
            "1600x1200", Integer.valueOf(8),
            "1800x1440", Integer.valueOf(9),
            "1920x1200", Integer.valueOf(10),
            "544x376", Integer.valueOf(0),
            "640x480", Integer.valueOf(1),
            "720x512", Integer.valueOf(2),
            "800x600", Integer.valueOf(3)
        }, latentStyleNames, screenSizeToInt);
    }

    // Keyword table whose indices the parse methods below switch on.
    private static final StringIndexMap tokenTable;

    static {
        // Order matters here. parseCellBorder, parseLayoutFlag, parseCnfStyleIndex, parseCnfBand,
        // parseStyleCode and parseTableLook switch on positions in this array, e.g. 0
        // "flatBorders", 17 "pct", 21 "nil", 93 "lr", 107 "tb-rl". Inserting or removing an entry
        // shifts every later position and changes what those methods return. Most pattern and
        // direction keywords appear in both camel-case and hyphenated spellings, so either form
        // parses.
        tokenTable = new StringIndexMap(new String[]{
            "flatBorders",
            "noBorder",
            "cols",
            "rows",
            "band1Horz",
            "band1Vert",
            "band2Horz",
            "band2Vert",
            "firstCol",
            "firstRow",
            "lastCol",
            "lastRow",
            "neCell",
            "nwCell",
            "seCell",
            "swCell",
            "wholeTable",
            "pct",
            "dxa",
            "auto",
            "clear",
            "nil",
            "solid",
            "horzStripe",
            "horz-stripe",
            "vertStripe",
            "vert-stripe",
            "reverseDiagStripe",
            "reverse-diag-stripe",
            "diagStripe",
            "diag-stripe",
            "horzCross",
            "horz-cross",
            "diagCross",
            "diag-cross",
            "thinHorzStripe",
            "thin-horz-stripe",
            "thinVertStripe",
            "thin-vert-stripe",
            "thinReverseDiagStripe",
            "thin-reverse-diag-stripe",
            "thinDiagStripe",
            "thin-diag-stripe",
            "thinHorzCross",
            "thin-horz-cross",
            "thinDiagCross",
            "thin-diag-cross",
            "pct5",
            "pct-5",
            "pct10",
            "pct-10",
            "pct12",
            "pct-12",
            "pct15",
            "pct-15",
            "pct20",
            "pct-20",
            "pct25",
            "pct-25",
            "pct30",
            "pct-30",
            "pct35",
            "pct-35",
            "pct37",
            "pct-37",
            "pct40",
            "pct-40",
            "pct45",
            "pct-45",
            "pct50",
            "pct-50",
            "pct55",
            "pct-55",
            "pct60",
            "pct-60",
            "pct62",
            "pct-62",
            "pct65",
            "pct-65",
            "pct70",
            "pct-70",
            "pct75",
            "pct-75",
            "pct80",
            "pct-80",
            "pct85",
            "pct-85",
            "pct87",
            "pct-87",
            "pct90",
            "pct-90",
            "pct95",
            "pct-95",
            "lr",
            "btLr",
            "bt-lr",
            "tb",
            "lrTb",
            "lr-tb",
            "tbV",
            "lrTbV",
            "lr-tb-v",
            "rlV",
            "tbRlV",
            "tb-rl-v",
            "rl",
            "tbRl",
            "tb-rl"
        });
    }

    // Maps a cell border keyword to a border code (0=no, 1=flat, 2=default).
    static int parseCellBorder(String keyword) {
        // Only positions 0 and 1 in tokenTable are told apart here.
        int tokenId = tokenTable.indexOf(keyword);
        // Position 0 is "flatBorders", which gives code 1.
        if (tokenId == 0) return 1;
        // Position 1 is "noBorder", which gives code 0.
        if (tokenId == 1) return 0;
        // Any other keyword, including one from another group such as "cols", gives 2, and
        // borderNameOf maps 2 back to "".
        return 2;
    }

    // Maps a "margin"/"page"/"text"/"line" or margin-area keyword to its integer constant;
    // unknown keywords give 0 when context is true, else 2.
    static int parseShadingIndex(String keyword, boolean context) {
        // The fallback is chosen per call: with context true an unknown keyword gives 0
        // ("margin"), with false it gives 2 ("text"). Known keywords ignore context; "line", for
        // example, gives 3 either way.
        Integer result = (Integer) MapUtil.lookup(shadingToInt, keyword,
            Integer.valueOf(context ? 0 : 2));
        return result.intValue();
    }

    // Maps a tri-state border flag (0/1/2) to its keyword form ("noBorder"/"flatBorders"/"").
    static String borderNameOf(int flag) {
        // Reverses parseCellBorder: 0 and 1 get their keywords, while 2 (the code for unmatched
        // keywords) and any other flag give "".
        switch (flag) {
            case 0: return "noBorder";
            case 1: return "flatBorders";
            default: return "";
        }
    }

    // Maps an integer style index to its built-in style name, falling back to the given string.
    static String toTableStyleId(int styleId, String fieldKind) {
        // Looks up the integer-to-name style table with the boxed id. An id that is not listed,
        // such as the 0xFFE parseStyleId gives for an unknown name, returns fieldKind. So
        // toTableStyleId(parseStyleId("Custom"), "Custom") yields "Custom".
        return (String) MapUtil.lookup(styleIdNames,
            Integer.valueOf(styleId), fieldKind);
    }

    // Maps an integer shading pattern code to its keyword ("pct10" / "pct-10" etc.).
    // When isPositive is true the camel-case form is returned ("pct50", "horzStripe"); otherwise
    // the hyphenated form ("pct-50", "horz-stripe"). Unknown codes and 0xFFFF give "nil".
    static String shadingPatternName(int code, boolean isPositive) {
        // Codes 0..25 form the first group and 35..61 a second percentage group. Codes 26..34,
        // codes above 61 and negative codes fall to the default. isPositive only picks the
        // spelling; it does not affect which pattern is chosen.
        switch (code) {
            case 0:  return "clear";
            case 1:  return "solid";
            // Codes 2..13 are percentage patterns in ascending order, from 5 to 90.
            case 2:  return isPositive ? "pct5"  : "pct-5";
            case 3:  return isPositive ? "pct10" : "pct-10";
            case 4:  return isPositive ? "pct20" : "pct-20";
            case 5:  return isPositive ? "pct25" : "pct-25";
            case 6:  return isPositive ? "pct30" : "pct-30";
            case 7:  return isPositive ? "pct40" : "pct-40";
            case 8:  return isPositive ? "pct50" : "pct-50";
            case 9:  return isPositive ? "pct60" : "pct-60";
            case 10: return isPositive ? "pct70" : "pct-70";
            case 11: return isPositive ? "pct75" : "pct-75";
            case 12: return isPositive ? "pct80" : "pct-80";
            case 13: return isPositive ? "pct90" : "pct-90";
            // Codes 14..25 are the stripe and cross patterns. In parseStyleCode each takes two
            // tokenTable positions between 23 and 46, one per spelling.
            case 14: return isPositive ? "horzStripe" : "horz-stripe";
            case 15: return isPositive ? "vertStripe" : "vert-stripe";
            case 16: return isPositive ? "reverseDiagStripe" : "reverse-diag-stripe";
            case 17: return isPositive ? "diagStripe" : "diag-stripe";
            case 18: return isPositive ? "horzCross" : "horz-cross";
            case 19: return isPositive ? "diagCross" : "diag-cross";
            case 20: return isPositive ? "thinHorzStripe" : "thin-horz-stripe";
            case 21: return isPositive ? "thinVertStripe" : "thin-vert-stripe";
            case 22: return isPositive ? "thinReverseDiagStripe" : "thin-reverse-diag-stripe";
            case 23: return isPositive ? "thinDiagStripe" : "thin-diag-stripe";
            case 24: return isPositive ? "thinHorzCross" : "thin-horz-cross";
            case 25: return isPositive ? "thinDiagCross" : "thin-diag-cross";
            // Several codes in this group reuse keywords from the first group: 35, 36, 39, 40, 41,
            // 45, 48, 55 and 59 share them with 2, 3, 4, 5, 6, 7, 8, 12 and 13. parseStyleCode
            // maps those keywords to the first-group code, so 35 → "pct5" → 2.
            case 35: return isPositive ? "pct5"  : "pct-5";
            case 36: return isPositive ? "pct10" : "pct-10";
            case 37: return isPositive ? "pct12" : "pct-12";
            case 38: return isPositive ? "pct15" : "pct-15";
            case 39: return isPositive ? "pct20" : "pct-20";
            case 40: return isPositive ? "pct25" : "pct-25";
            case 41: return isPositive ? "pct30" : "pct-30";
            // Codes 42 and 43 both give "pct35", and parseStyleCode maps "pct35" to 43, so 42
            // reads back as 43.
            case 42: case 43: return isPositive ? "pct35" : "pct-35";
            case 44: return isPositive ? "pct37" : "pct-37";
            case 45: return isPositive ? "pct40" : "pct-40";
            // Codes 46 and 47 share "pct45", which parses to 46.
            case 46: case 47: return isPositive ? "pct45" : "pct-45";
            case 48: return isPositive ? "pct50" : "pct-50";
            // Codes 49 and 50 share "pct55", which parses to 49.
            case 49: case 50: return isPositive ? "pct55" : "pct-55";
            case 51: return isPositive ? "pct62" : "pct-62";
            // Codes 52 and 53 both give "pct65", and that keyword parses to 52.
            case 52: return isPositive ? "pct65" : "pct-65";
            case 53: return isPositive ? "pct65" : "pct-65";
            case 54: return isPositive ? "pct70" : "pct-70";
            // Code 55 reuses "pct80", which parses to 12.
            case 55: return isPositive ? "pct80" : "pct-80";
            // Codes 56 and 57 both give "pct85", which parses to 57.
            case 56: return isPositive ? "pct85" : "pct-85";
            case 57: return isPositive ? "pct85" : "pct-85";
            case 58: return isPositive ? "pct87" : "pct-87";
            case 59: return isPositive ? "pct90" : "pct-90";
            // Codes 60 and 61 both give "pct95", which parses to 60.
            case 60: return isPositive ? "pct95" : "pct-95";
            case 61: return isPositive ? "pct95" : "pct-95";
            // Any other code, including 26..34, yields "nil", and parseStyleCode maps "nil" to
            // 0xFFFF rather than back to that code.
            default: return "nil";
        }
    }

    // Maps a grid type keyword ("cols" → 1, "rows" → 0) to its code; anything else gives -1.
    static int parseLayoutFlag(String keyword) {
        // Position 2 in tokenTable is "cols" and position 3 is "rows".
        int tokenId = tokenTable.indexOf(keyword);
        if (tokenId == 2) return 1;
        // -1 marks an unrecognized keyword; gridTypeName turns it into "".
        return tokenId == 3 ? 0 : -1;
    }

    // Maps an internal grid type code (0=rows, 1=cols) to its keyword.
    static String gridTypeName(int type) {
        // Reverses parseLayoutFlag. The -1 it returns for unknown keywords, like any code other
        // than 0 or 1, gives "".
        switch (type) {
            case 0: return "rows";
            case 1: return "cols";
            default: return "";
        }
    }

    // Maps an internal text direction code to its keyword (e.g. 0 = "lrTb" or "lr-tb").
    // When context=true the camel-case form is returned ("tbRl"); otherwise the hyphenated one ("tb-rl").
    static String textDirectionName(int direction, boolean context) {
        // Reverses parseTableLook for codes 0, 1, 3, 4 and 5. Only the longer spellings come out,
        // so "tb" parses to 0 and comes back as "lrTb" when context is true, and "lr" parses to 3
        // and comes back as "btLr".
        switch (direction) {
            case 0: return context ? "lrTb" : "lr-tb";
            case 1: return context ? "tbRl" : "tb-rl";
            // Code 2 has no keyword, and parseTableLook never produces it.
            case 2: return "";
            case 3: return context ? "btLr" : "bt-lr";
            case 4: return context ? "lrTbV" : "lr-tb-v";
            case 5: return context ? "tbRlV" : "tb-rl-v";
            default: return "";
        }
    }

    // Maps a cnfStyle keyword to an internal style index ("band1Horz"=1, ..., "swCell"=12, "wholeTable"=13, else 0).
    static int parseCnfStyleIndex(String keyword) {
        // tokenTable positions 4..16 ("band1Horz" through "wholeTable") map to their position
        // minus 3. For example, "firstRow" at 9 gives 6, and keywords from other groups fall to 0.
        switch (tokenTable.indexOf(keyword)) {
            case 4:  return 1;
            case 5:  return 2;
            case 6:  return 3;
            case 7:  return 4;
            case 8:  return 5;
            case 9:  return 6;
            case 10: return 7;
            case 11: return 8;
            case 12: return 9;
            case 13: return 10;
            case 14: return 11;
            case 15: return 12;
            case 16: return 13;
            // 0 is also a code that cnfStyleName turns into "wholeTable", so an unknown keyword
            // reads back as "wholeTable".
            default: return 0;
        }
    }

    // Maps an internal cnfStyle index (1..12) to its keyword token; anything else gives "wholeTable".
    static String cnfStyleName(int index) {
        // Reverses parseCnfStyleIndex for 1..12. Both 13 (from "wholeTable") and 0 (from an
        // unknown keyword) reach the default.
        switch (index) {
            case 1: return "band1Horz";
            case 2: return "band1Vert";
            case 3: return "band2Horz";
            case 4: return "band2Vert";
            case 5: return "firstCol";
            case 6: return "firstRow";
            case 7: return "lastCol";
            case 8: return "lastRow";
            case 9: return "neCell";
            case 10: return "nwCell";
            case 11: return "seCell";
            case 12: return "swCell";
            default: return "wholeTable";
        }
    }

    // Maps a layout keyword ("default"/"fixed"/"variable") to its internal integer constant.
    static int parseLayoutType(String keyword) {
        // Unknown keywords get 0, the code of "default", so they read back as "default" through
        // layoutTypeName.
        Integer result = (Integer) MapUtil.lookup(layoutToInt, keyword,
            Integer.valueOf(0));
        return result.intValue();
    }

    // Maps an internal layout constant to its keyword form.
    static String layoutTypeName(int type) {
        // Only 0, 1 and 2 have entries; layoutTypeName(3), for example, gives "".
        return (String) MapUtil.lookup(layoutFromInt, Integer.valueOf(type), "");
    }

    // Maps a "margin"/"page" or inner/outer/top/bottom margin-area keyword to its integer constant.
    static int parseMarginArea(String keyword) {
        // Unknown keywords give 1, the code of "page", so parseMarginArea("gutter") followed by
        // marginAreaName gives "page".
        Integer result = (Integer) MapUtil.lookup(marginAreaToInt, keyword,
            Integer.valueOf(1));
        return result.intValue();
    }

    // Maps a margin-area integer constant to its keyword form.
    static String marginAreaName(int area) {
        // Reads the six-entry margin-area table, so codes 0..5 have keywords and any other code
        // gives "".
        return (String) MapUtil.lookup(marginAreaFromInt, Integer.valueOf(area), "");
    }

    // Maps a "margin"/"page" or inner/outer/left/right margin-area keyword to its integer constant.
    static int parseFrameMargin(String keyword) {
        // "top-margin-area" is not in this table, so here it parses to the fallback 1, while
        // parseMarginArea gives 2 for it.
        Integer result = (Integer) MapUtil.lookup(frameMarginToInt, keyword,
            Integer.valueOf(1));
        return result.intValue();
    }

    // Maps an integer constant to its "margin"/"page" or left/right margin-area keyword.
    static String frameMarginName(int anchor) {
        // Codes 2 and 3 name the left and right areas here, while marginAreaName names top and
        // bottom for the same codes.
        return (String) MapUtil.lookup(frameMarginFromInt, Integer.valueOf(anchor), "");
    }

    // Maps a "margin"/"page"/"text"/"char" or left/right margin-area keyword to its integer constant.
    static int parseCharMargin(String keyword) {
        // Falls back to 2, the code of "text". "line" is not in this table, so it parses to 2
        // here, while parseShadingIndex gives 3.
        Integer result = (Integer) MapUtil.lookup(charMarginToInt, keyword,
            Integer.valueOf(2));
        return result.intValue();
    }

    // Maps an integer constant to its "margin"/"page"/"text"/"line" or top/bottom margin-area keyword.
    static String charMarginName(int code) {
        // Reads the eight-entry shading table: codes 0..7 have entries, e.g. 2 gives "text", and
        // other codes give "".
        return (String) MapUtil.lookup(shadingFromInt, Integer.valueOf(code), "");
    }

    // Maps a horizontal alignment keyword to its internal integer constant.
    static int parseHorizontalAlign(String keyword) {
        // Unknown keywords give 0, the code of "absolute".
        Integer result = (Integer) MapUtil.lookup(horizontalAlignToInt, keyword,
            Integer.valueOf(0));
        return result.intValue();
    }

    // Maps an integer constant to its "margin"/"page"/"text"/"char" or left/right margin-area keyword.
    static String horizontalAlignName(int code) {
        // Reads the code side of the char-margin table, whose codes run 0..7; any other code gives
        // "".
        return (String) MapUtil.lookup(horizontalAlignFromInt, Integer.valueOf(code), "");
    }

    // Maps a vertical alignment keyword to its internal integer constant.
    static int parseVerticalAlign(String keyword) {
        // Unknown keywords give 0, which is "absolute" in this table too.
        Integer result = (Integer) MapUtil.lookup(verticalAlignToInt, keyword,
            Integer.valueOf(0));
        return result.intValue();
    }

    // Maps an integer constant to its horizontal alignment keyword.
    static String verticalAlignName(int align) {
        // Reads the code side of the horizontal-alignment table; codes 0..5 have entries and
        // others give "".
        return (String) MapUtil.lookup(verticalAlignFromInt, Integer.valueOf(align), "");
    }

    // Maps a built-in style name to its integer style index; unknown names give 0xFFE.
    static int parseStyleId(String keyword) {
        // 0xFFE is above every number in the style table, so an unknown name never lands on a
        // listed style's code. By contrast, "Normal" gives 0.
        Integer result = (Integer) MapUtil.lookup(styleIdToInt, keyword,
            Integer.valueOf(0xFFE));
        return result.intValue();
    }

    // Maps an integer constant to its vertical alignment keyword.
    static String styleIdName(int styleId) {
        // Reads the code side of the vertical-alignment table; codes 0..5 have entries and others
        // give "".
        return (String) MapUtil.lookup(styleIdFromInt, Integer.valueOf(styleId), "");
    }

    // Maps a screen size code to its keyword ("1024x768").
    static String screenSizeName(int code) {
        // Codes 0..10 have entries, e.g. 10 gives "1920x1200"; any other code gives "".
        return (String) MapUtil.lookup(screenSizeToInt, Integer.valueOf(code), "");
    }

    // Maps a built-in style name to its alternate name, or returns the input unchanged.
    static String legacyStyleName(String name) {
        // For example, "toc 3" gives "TOC 3" and "Outline List 2" gives "1 / 1.1 / 1.1.1". "Title"
        // is not a key here, so it comes back as is.
        return (String) MapUtil.lookup(tableStyleNames, name, name);
    }

    // Maps a width type code (1=auto, 2=pct, 3=dxa) to its keyword form.
    static String tableWidthTypeName(int type) {
        // Reverses parseCnfBand; code 0, negative codes and codes above 3 give "".
        switch (type) {
            case 1: return "auto";
            case 2: return "pct";
            case 3: return "dxa";
            default: return "";
        }
    }

    // Maps an alternate style name back to its built-in name, or returns the input unchanged.
    static String latentStyleName(String name) {
        // For example, "Comment Reference" gives "annotation reference" and "Table Normal" gives
        // "Normal Table". The lookup is exact, so "heading 1" is not a key here and passes through
        // unchanged.
        return (String) MapUtil.lookup(legacyStyleNames, name, name);
    }

    // Maps codes 0..4 to 0, 2, 3, 4 and 5; unknown codes give 2.
    static int convertBorderIndex(int code) {
        // Codes 0..4 map onto 0, 2, 3, 4 and 5, skipping 1, and convertLayoutIndex undoes this: 3
        // → 4 → 3. Codes outside 0..4 give 2, the same result as code 1.
        switch (code) {
            case 0: return 0;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            default: return 2;
        }
    }

    // Maps a screen size keyword to its integer code. Defaults to 3 for unknown keywords.
    static int parseScreenSize(String keyword) {
        // Unknown keywords give 3, the code of "800x600".
        Integer result = (Integer) MapUtil.lookup(latentStyleNames, keyword,
            Integer.valueOf(3));
        return result.intValue();
    }

    // Maps codes 0, 3, 4 and 5 to 0, 2, 3 and 4; everything else maps to 1.
    static int convertLayoutIndex(int code) {
        // Reverses convertBorderIndex. Its outputs 0, 3, 4 and 5 have cases here, and its output 2
        // reaches the default and gives 1, so codes 0..4 round-trip. An out-of-range input such as
        // 9 becomes 2 and then 1.
        switch (code) {
            case 0: return 0;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            default: return 1;
        }
    }

    // Maps a width type keyword ("pct" → 2, "dxa" → 3) to its code; anything else gives 1.
    static int parseCnfBand(String keyword) {
        // Positions 17 and 18 in tokenTable are "pct" and "dxa". "auto" at 19 and every other
        // keyword fall to 1, which tableWidthTypeName names "auto".
        switch (tokenTable.indexOf(keyword)) {
            case 17: return 2;
            case 18: return 3;
            default: return 1;
        }
    }

    // Maps a shading pattern keyword (either form) to its pattern code; "nil" gives 0xFFFF, unknown 0.
    static int parseStyleCode(String keyword) {
        // Accepts both spellings of each pattern by pairing adjacent tokenTable positions; for
        // example, 23 "horzStripe" and 24 "horz-stripe" both give 14. Every result is a code that
        // shadingPatternName turns back into the same keyword.
        switch (tokenTable.indexOf(keyword)) {
            case 20: return 0;
            // "nil" gives 0xFFFF. shadingPatternName has no case for it and so returns "nil"
            // again.
            case 21: return 0xFFFF;
            case 22: return 1;
            case 23: case 24: return 14;
            case 25: case 26: return 15;
            case 27: case 28: return 16;
            case 29: case 30: return 17;
            case 31: case 32: return 18;
            case 33: case 34: return 19;
            case 35: case 36: return 20;
            case 37: case 38: return 21;
            case 39: case 40: return 22;
            case 41: case 42: return 23;
            case 43: case 44: return 24;
            case 45: case 46: return 25;
            // Percentage keywords start at position 47. Those also named in the first shading
            // group map there ("pct5" → 2); the rest map into 35..61 ("pct12" → 37).
            case 47: case 48: return 2;
            case 49: case 50: return 3;
            case 51: case 52: return 37;
            case 53: case 54: return 38;
            case 55: case 56: return 4;
            case 57: case 58: return 5;
            case 59: case 60: return 6;
            // "pct35" gives 43, although shadingPatternName also names 42 "pct35". The same holds
            // for "pct85", which gives 57 although 56 is also "pct85".
            case 61: case 62: return 43;
            case 63: case 64: return 44;
            case 65: case 66: return 7;
            case 67: case 68: return 46;
            case 69: case 70: return 8;
            case 71: case 72: return 49;
            case 73: case 74: return 9;
            case 75: case 76: return 51;
            case 77: case 78: return 52;
            case 79: case 80: return 10;
            case 81: case 82: return 11;
            case 83: case 84: return 12;
            case 85: case 86: return 57;
            case 87: case 88: return 58;
            case 89: case 90: return 13;
            case 91: case 92: return 60;
            // Unknown keywords give 0, the "clear" code; "nil" has its own code instead.
            default: return 0;
        }
    }

    // Maps a text direction keyword (any of its three forms) to its direction code; unknown gives 0.
    static int parseTableLook(String keyword) {
        // Groups three tokenTable positions per direction: a short form, a camel-case form and a
        // hyphenated form. For example, 105 "rl", 106 "tbRl" and 107 "tb-rl" all give 1.
        switch (tokenTable.indexOf(keyword)) {
            // The short form "lr" is grouped with "btLr" and "bt-lr", so parsing "lr" gives 3 and
            // textDirectionName(3) returns "btLr".
            case 93: case 94: case 95: return 3;
            // The short form "tb" is grouped with the lrTb spellings and gives 0.
            case 96: case 97: case 98: return 0;
            case 99: case 100: case 101: return 4;
            case 102: case 103: case 104: return 5;
            case 105: case 106: case 107: return 1;
            // Unknown keywords also give 0, so once parsed they cannot be told apart from "lrTb".
            default: return 0;
        }
    }
}
