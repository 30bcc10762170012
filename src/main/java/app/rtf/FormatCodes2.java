/*
 * Translates between readable style keywords and the integer codes the RTF side stores, for
 * borders, list numbering, section types, text direction, font families and footnote and endnote
 * separators. The static initializer fills every table once, before any method runs. Each lookup
 * method reads one map and passes a fallback value for unknown keys, so no method throws on an
 * unmatched name or code. Name and code lookups are separate maps, and the fallback on each side
 * is chosen so that an unknown input on either side lands on the same keyword and code pair.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

class FormatCodes2 {
   /**
    * Each category has a name-to-code map and a code-to-name map, both raw HashMaps keyed by
    * String or Integer; nothing writes to them after the static initializer.
    */
   private static HashMap fontFamilyCodes = new HashMap();
   private static HashMap fontFamilyNames = new HashMap();
   private static HashMap numberingCodes = new HashMap();
   private static HashMap numberingNames = new HashMap();
   private static HashMap borderCodes = new HashMap();
   private static HashMap borderNames = new HashMap();
   private static HashMap sectionTypeCodes = new HashMap();
   private static HashMap sectionTypeNames = new HashMap();
   private static HashMap textDirectionCodes = new HashMap();
   private static HashMap textDirectionNames = new HashMap();
   /**
    * Footnote and endnote separators use the same four keywords but different codes, except that
    * "normal" is -1 in both, so a code is only meaningful together with the endnote flag.
    */
   private static HashMap footnoteSeparatorCodes = new HashMap();
   private static HashMap footnoteSeparatorNames = new HashMap();
   private static HashMap endnoteSeparatorCodes = new HashMap();
   private static HashMap endnoteSeparatorNames = new HashMap();


   static {
      // name/code pairs, filled into a name->code map and a code->name map
      Object[] borders = new Object[]{"none", Integer.valueOf(0), "single", Integer.valueOf(1), "thick", Integer.valueOf(2), "double", Integer.valueOf(3), "dotted", Integer.valueOf(6), "dashed", Integer.valueOf(7), "dot-dash", Integer.valueOf(8), "dot-dot-dash", Integer.valueOf(9), "triple", Integer.valueOf(10), "thin-thick-small-gap", Integer.valueOf(11), "thick-thin-small-gap", Integer.valueOf(12), "thin-thick-thin-small-gap", Integer.valueOf(13), "thin-thick-medium-gap", Integer.valueOf(14), "thick-thin-medium-gap", Integer.valueOf(15), "thin-thick-thin-medium-gap", Integer.valueOf(16), "thin-thick-large-gap", Integer.valueOf(17), "thick-thin-large-gap", Integer.valueOf(18), "thin-thick-thin-large-gap", Integer.valueOf(19), "wave", Integer.valueOf(20), "double-wave", Integer.valueOf(21), "dash-small-gap", Integer.valueOf(22), "dash-dot-stroked", Integer.valueOf(23), "three-d-emboss", Integer.valueOf(24), "three-d-engrave", Integer.valueOf(25), "outset", Integer.valueOf(26), "inset", Integer.valueOf(27), "apples", Integer.valueOf(64), "arched-scallops", Integer.valueOf(65), "baby-pacifier", Integer.valueOf(66), "baby-rattle", Integer.valueOf(67), "balloons-3-colors", Integer.valueOf(68), "balloons-hot-air", Integer.valueOf(69), "basic-black-dashes", Integer.valueOf(70), "basic-black-dots", Integer.valueOf(71), "basic-black-squares", Integer.valueOf(72), "basic-thin-lines", Integer.valueOf(73), "basic-white-dashes", Integer.valueOf(74), "basic-white-dots", Integer.valueOf(75), "basic-white-squares", Integer.valueOf(76), "basic-wide-inline", Integer.valueOf(77), "basic-wide-midline", Integer.valueOf(78), "basic-wide-outline", Integer.valueOf(79), "bats", Integer.valueOf(80), "birds", Integer.valueOf(81), "birds-flight", Integer.valueOf(82), "cabins", Integer.valueOf(83), "cake-slice", Integer.valueOf(84), "candy-corn", Integer.valueOf(85), "celtic-knotwork", Integer.valueOf(86), "certificate-banner", Integer.valueOf(87), "chain-link", Integer.valueOf(88), "champagne-bottle", Integer.valueOf(89), "checked-bar-black", Integer.valueOf(90), "checked-bar-color", Integer.valueOf(91), "checkered", Integer.valueOf(92), "christmas-tree", Integer.valueOf(93), "circles-lines", Integer.valueOf(94), "circles-rectangles", Integer.valueOf(95), "classical-wave", Integer.valueOf(96), "clocks", Integer.valueOf(97), "compass", Integer.valueOf(98), "confetti", Integer.valueOf(99), "confetti-grays", Integer.valueOf(100), "confetti-outline", Integer.valueOf(101), "confetti-streamers", Integer.valueOf(102), "confetti-white", Integer.valueOf(103), "corner-triangles", Integer.valueOf(104), "coupon-cutout-dashes", Integer.valueOf(105), "coupon-cutout-dots", Integer.valueOf(106), "crazy-maze", Integer.valueOf(107), "creatures-butterfly", Integer.valueOf(108), "creatures-fish", Integer.valueOf(109), "creatures-insects", Integer.valueOf(110), "creatures-lady-bug", Integer.valueOf(111), "cross-stitch", Integer.valueOf(112), "cup", Integer.valueOf(113), "deco-arch", Integer.valueOf(114), "deco-arch-color", Integer.valueOf(115), "deco-blocks", Integer.valueOf(116), "diamonds-gray", Integer.valueOf(117), "double-d", Integer.valueOf(118), "double-diamonds", Integer.valueOf(119), "earth-1", Integer.valueOf(120), "earth-2", Integer.valueOf(121), "eclipsing-squares-1", Integer.valueOf(122), "eclipsing-squares-2", Integer.valueOf(123), "eggs-black", Integer.valueOf(124), "fans", Integer.valueOf(125), "film", Integer.valueOf(126), "firecrackers", Integer.valueOf(127), "flowers-block-print", Integer.valueOf(128), "flowers-daisies", Integer.valueOf(129), "flowers-modern-1", Integer.valueOf(130), "flowers-modern-2", Integer.valueOf(131), "flowers-pansy", Integer.valueOf(132), "flowers-red-rose", Integer.valueOf(133), "flowers-roses", Integer.valueOf(134), "flowers-teacup", Integer.valueOf(135), "flowers-tiny", Integer.valueOf(136), "gems", Integer.valueOf(137), "gingerbread-man", Integer.valueOf(138), "gradient", Integer.valueOf(139), "handmade-1", Integer.valueOf(140), "handmade-2", Integer.valueOf(141), "heart-balloon", Integer.valueOf(142), "heart-gray", Integer.valueOf(143), "hearts", Integer.valueOf(144), "heebie-jeebies", Integer.valueOf(145), "holly", Integer.valueOf(146), "house-funky", Integer.valueOf(147), "hypnotic", Integer.valueOf(148), "ice-cream-cones", Integer.valueOf(149), "light-bulb", Integer.valueOf(150), "lightning-1", Integer.valueOf(151), "lightning-2", Integer.valueOf(152), "map-pins", Integer.valueOf(153), "maple-leaf", Integer.valueOf(154), "maple-muffins", Integer.valueOf(155), "marquee", Integer.valueOf(156), "marquee-toothed", Integer.valueOf(157), "moons", Integer.valueOf(158), "mosaic", Integer.valueOf(159), "music-notes", Integer.valueOf(160), "northwest", Integer.valueOf(161), "ovals", Integer.valueOf(162), "packages", Integer.valueOf(163), "palms-black", Integer.valueOf(164), "palms-color", Integer.valueOf(165), "paper-clips", Integer.valueOf(166), "papyrus", Integer.valueOf(167), "party-favor", Integer.valueOf(168), "party-glass", Integer.valueOf(169), "pencils", Integer.valueOf(170), "people", Integer.valueOf(171), "people-waving", Integer.valueOf(172), "people-hats", Integer.valueOf(173), "poinsettias", Integer.valueOf(174), "postage-stamp", Integer.valueOf(175), "pumpkin-1", Integer.valueOf(176), "push-pin-note-1", Integer.valueOf(178), "push-pin-note-2", Integer.valueOf(177), "pyramids", Integer.valueOf(179), "pyramids-above", Integer.valueOf(180), "quadrants", Integer.valueOf(181), "rings", Integer.valueOf(182), "safari", Integer.valueOf(183), "sawtooth", Integer.valueOf(184), "sawtooth-gray", Integer.valueOf(185), "scared-cat", Integer.valueOf(186), "seattle", Integer.valueOf(187), "shadowed-squares", Integer.valueOf(188), "sharks-teeth", Integer.valueOf(189), "shorebird-tracks", Integer.valueOf(190), "skyrocket", Integer.valueOf(191), "snowflake-fancy", Integer.valueOf(192), "snowflakes", Integer.valueOf(193), "sombrero", Integer.valueOf(194), "southwest", Integer.valueOf(195), "stars", Integer.valueOf(196), "stars-top", Integer.valueOf(197), "stars-3d", Integer.valueOf(198), "stars-black", Integer.valueOf(199), "stars-shadowed", Integer.valueOf(200), "sun", Integer.valueOf(201), "swirligig", Integer.valueOf(202), "torn-paper", Integer.valueOf(203), "torn-paper-black", Integer.valueOf(204), "trees", Integer.valueOf(205), "triangle-party", Integer.valueOf(206), "triangles", Integer.valueOf(207), "tribal-1", Integer.valueOf(208), "tribal-2", Integer.valueOf(209), "tribal-3", Integer.valueOf(210), "tribal-4", Integer.valueOf(211), "tribal-5", Integer.valueOf(212), "tribal-6", Integer.valueOf(213), "twisted-lines-1", Integer.valueOf(214), "twisted-lines-2", Integer.valueOf(215), "vine", Integer.valueOf(216), "waveline", Integer.valueOf(217), "weaving-angles", Integer.valueOf(218), "weaving-braid", Integer.valueOf(219), "weaving-ribbon", Integer.valueOf(220), "weaving-strips", Integer.valueOf(221), "white-flowers", Integer.valueOf(222), "woodwork", Integer.valueOf(223), "x-illusions", Integer.valueOf(224), "zany-triangles", Integer.valueOf(225), "zig-zag", Integer.valueOf(226), "zig-zag-stitch", Integer.valueOf(227)};
      // Border codes are not contiguous: 4, 5 and 28 through 63 have no entry here, so borderName
      // falls back for them; code 5 is special-cased there.
      MapUtil.putPairs(borders, borderCodes, borderNames);
      // Numbering codes are listed out of numeric order (45 to 59 appear after 44 in a mixed
      // sequence, and "none" is 255), so the map, not the array position, defines each code.
      MapUtil.putPairs(new Object[]{"decimal", Integer.valueOf(0), "upper-roman", Integer.valueOf(1), "lower-roman", Integer.valueOf(2), "upper-letter", Integer.valueOf(3), "lower-letter", Integer.valueOf(4), "ordinal", Integer.valueOf(5), "cardinal-text", Integer.valueOf(6), "ordinal-text", Integer.valueOf(7), "hex", Integer.valueOf(8), "chicago", Integer.valueOf(9), "ideograph-digital", Integer.valueOf(10), "japanese-counting", Integer.valueOf(11), "aiueo", Integer.valueOf(12), "iroha", Integer.valueOf(13), "decimal-full-width", Integer.valueOf(14), "decimal-half-width", Integer.valueOf(15), "japanese-legal", Integer.valueOf(16), "japanese-digital-ten-thousand", Integer.valueOf(17), "decimal-enclosed-circle", Integer.valueOf(18), "decimal-full-width2", Integer.valueOf(19), "aiueo-full-width", Integer.valueOf(20), "iroha-full-width", Integer.valueOf(21), "decimal-zero", Integer.valueOf(22), "bullet", Integer.valueOf(23), "ganada", Integer.valueOf(24), "chosung", Integer.valueOf(25), "decimal-enclosed-fullstop", Integer.valueOf(26), "decimal-enclosed-paren", Integer.valueOf(27), "decimal-enclosed-circle-chinese", Integer.valueOf(28), "ideograph-enclosed-circle", Integer.valueOf(29), "ideograph-traditional", Integer.valueOf(30), "ideograph-zodiac", Integer.valueOf(31), "ideograph-zodiac-traditional", Integer.valueOf(32), "taiwanese-counting", Integer.valueOf(33), "ideograph-legal-traditional", Integer.valueOf(34), "taiwanese-counting-thousand", Integer.valueOf(35), "taiwanese-digital", Integer.valueOf(36), "chinese-counting", Integer.valueOf(37), "chinese-legal-simplified", Integer.valueOf(38), "chinese-counting-thousand", Integer.valueOf(39), "chinese-not-impl", Integer.valueOf(40), "korean-digital", Integer.valueOf(41), "korean-counting", Integer.valueOf(42), "korean-legal", Integer.valueOf(43), "korean-digital2", Integer.valueOf(44), "vietnamese-counting", Integer.valueOf(56), "russian-lower", Integer.valueOf(58), "russian-upper", Integer.valueOf(59), "none", Integer.valueOf(255), "number-in-dash", Integer.valueOf(57), "hebrew-1", Integer.valueOf(45), "hebrew-2", Integer.valueOf(47), "arabic-alpha", Integer.valueOf(46), "arabic-abjad", Integer.valueOf(48), "hindi-vowels", Integer.valueOf(49), "hindi-consonants", Integer.valueOf(50), "hindi-numbers", Integer.valueOf(51), "hindi-counting", Integer.valueOf(52), "thai-letters", Integer.valueOf(53), "thai-numbers", Integer.valueOf(54), "thai-counting", Integer.valueOf(55)}, numberingCodes, numberingNames);
      MapUtil.putPairs(new Object[]{"paragraph", Integer.valueOf(1), "character", Integer.valueOf(2), "table", Integer.valueOf(3), "list", Integer.valueOf(4)}, sectionTypeCodes, sectionTypeNames);
      // Only codes 0, 1 and 4 are known text directions; any other code has no name.
      MapUtil.putPairs(new Object[]{"lr-tb", Integer.valueOf(0), "tb-rl", Integer.valueOf(1), "lr-tb-v", Integer.valueOf(4)}, textDirectionCodes, textDirectionNames);
      // Font family keywords are capitalized, unlike the other tables, and HashMap keys are
      // case-sensitive, so "roman" does not match "Roman".
      MapUtil.putPairs(new Object[]{"Auto", Integer.valueOf(0), "Decorative", Integer.valueOf(5), "Modern", Integer.valueOf(3), "Roman", Integer.valueOf(1), "Script", Integer.valueOf(4), "Swiss", Integer.valueOf(2)}, fontFamilyCodes, fontFamilyNames);
      MapUtil.putPairs(new Object[]{"normal", Integer.valueOf(-1), "separator", Integer.valueOf(0), "continuation-separator", Integer.valueOf(1), "continuation-notice", Integer.valueOf(2)}, footnoteSeparatorCodes, footnoteSeparatorNames);
      MapUtil.putPairs(new Object[]{"normal", Integer.valueOf(-1), "separator", Integer.valueOf(3), "continuation-separator", Integer.valueOf(4), "continuation-notice", Integer.valueOf(5)}, endnoteSeparatorCodes, endnoteSeparatorNames);
   }

   /**
    * Unknown or differently cased names fall back to 0, which is the "Auto" family.
    */
   static int fontFamilyCode(String name) {
      return ((Integer)MapUtil.lookup(fontFamilyCodes, name, Integer.valueOf(0))).intValue();
   }

   /**
    * The endnote flag picks which separator table is searched; an unknown name gives -1, the
    * "normal" code shared by both tables. For example "separator" gives 0 for a footnote and 3 for
    * an endnote.
    */
   static int noteSeparatorCode(String name, boolean endnote) {
      return ((Integer)MapUtil.lookup(endnote?endnoteSeparatorCodes:footnoteSeparatorCodes, name, Integer.valueOf(-1))).intValue();
   }

   /**
    * A code with no family, such as 9, gives the empty string rather than "Auto", so the name side
    * does not round-trip unknown codes the way fontFamilyCode does.
    */
   static String fontFamilyName(int code) {
      return (String)MapUtil.lookup(fontFamilyNames, Integer.valueOf(code), "");
   }

   /**
    * A code from the other table is not found here: noteSeparatorName(3, false) returns the empty
    * string, while noteSeparatorName(3, true) returns "separator".
    */
   static String noteSeparatorName(int code, boolean endnote) {
      HashMap names = endnote?endnoteSeparatorNames:footnoteSeparatorNames;
      return (String)MapUtil.lookup(names, Integer.valueOf(code), "");
   }

   /**
    * The key is used as given, and HashMap matches by equals, so only an Integer finds an entry; a
    * Long or a String holding the same number yields the empty string.
    */
   static String numberingName(Object code) {
      return (String)MapUtil.lookup(numberingNames, code, "");
   }

   /**
    * Unknown names give 0, the "decimal" format, so a misspelt keyword silently becomes decimal
    * numbering.
    */
   static int numberingCode(String name) {
      return ((Integer)MapUtil.lookup(numberingCodes, name, Integer.valueOf(0))).intValue();
   }

   /**
    * Codes other than 0, 1 and 4 return the empty string.
    */
   static String textDirectionName(int code) {
      return (String)MapUtil.lookup(textDirectionNames, Integer.valueOf(code), "");
   }

   /**
    * Unknown names fall back to 0, the same code as "lr-tb".
    */
   static int textDirectionCode(String name) {
      return ((Integer)MapUtil.lookup(textDirectionCodes, name, Integer.valueOf(0))).intValue();
   }

   /**
    * Any other unmapped code, for example 4 or 30, returns "none", whose code is 0.
    */
   static String borderName(int code) {
      // code 5 has no entry of its own and is written as "single"
      return code != 5?(String)MapUtil.lookup(borderNames, Integer.valueOf(code), "none"):"single";
   }

   /**
    * Unknown names return 0, matching "none", so borderCode and borderName agree on the fallback
    * in both directions.
    */
   static int borderCode(String name) {
      return ((Integer)MapUtil.lookup(borderCodes, name, Integer.valueOf(0))).intValue();
   }

   /**
    * Codes outside 1 to 4 fall back to "paragraph".
    */
   static String sectionTypeName(int code) {
      return (String)MapUtil.lookup(sectionTypeNames, Integer.valueOf(code), "paragraph");
   }

   /**
    * Unknown names return 1, the code of "paragraph", keeping both directions consistent.
    */
   static int sectionTypeCode(String name) {
      return ((Integer)MapUtil.lookup(sectionTypeCodes, name, Integer.valueOf(1))).intValue();
   }

}
