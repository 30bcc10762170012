/*
 * Translates RTF section-formatting control words into small integer codes and back. Each keyword
 * group has a by-name map and a by-code map, and the static initializer fills both of them once
 * through MapUtil.putPairs, from one flat array that alternates keyword and code. The find methods
 * look up a keyword and return its boxed code as an Object. The name methods look up a code and
 * cast the stored keyword to String. No method in the class writes the maps after initialization.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

/** Lookup tables between RTF section keywords and their numeric codes, in both directions. */
class RtfKeywordTables {

	/**
	 * Keys include the leading backslash, so a lookup must pass "\\sbkpage", not "sbkpage".
	 */
	private static HashMap sectionBreakByName = new HashMap();

	/**
	 * Keys are Integer codes autoboxed from the array literals, so an int argument boxes to a
	 * matching key.
	 */
	private static HashMap sectionBreakByCode = new HashMap();

	private static HashMap lineRestartByName = new HashMap();

	private static HashMap lineRestartByCode = new HashMap();

	private static HashMap pageNumberFormatByName = new HashMap();

	private static HashMap pageNumberFormatByCode = new HashMap();

	private static HashMap verticalAlignByName = new HashMap();

	private static HashMap verticalAlignByCode = new HashMap();

	private static HashMap pageNumberSeparatorByName = new HashMap();

	private static HashMap pageNumberSeparatorByCode = new HashMap();

	private static HashMap footnoteLayoutByName = new HashMap();

	private static HashMap footnoteLayoutByCode = new HashMap();

	private static HashMap footnoteRestartByName = new HashMap();

	private static HashMap footnoteRestartByCode = new HashMap();

	private static HashMap endnoteRestartByName = new HashMap();

	private static HashMap endnoteRestartByCode = new HashMap();

	private static HashMap footnoteNumberByName = new HashMap();

	private static HashMap footnoteNumberByCode = new HashMap();

	private static HashMap endnoteNumberByName = new HashMap();

	private static HashMap endnoteNumberByCode = new HashMap();

	private static HashMap sectionColumnByName = new HashMap();

	private static HashMap sectionColumnByCode = new HashMap();

	static {
		// A code means something only within its own group: 0 is \sbknone here, but \pgndec in the
		// page number format group and \vertalt in the vertical alignment group.
		MapUtil.putPairs(new Object[]{"\\sbknone", 0, "\\sbkcol", 1, "\\sbkpage", 2, "\\sbkeven", 3, "\\sbkodd", 4}, RtfKeywordTables.sectionBreakByName, RtfKeywordTables.sectionBreakByCode);
		// Codes do not follow listing order: \lineppage is 0 while \linerestart is 1.
		MapUtil.putPairs(new Object[]{"\\linerestart", 1, "\\lineppage", 0, "\\linecont", 2}, RtfKeywordTables.lineRestartByName, RtfKeywordTables.lineRestartByCode);
		MapUtil.putPairs(new Object[]{"\\pgndec", 0, "\\pgnucrm", 1, "\\pgnlcrm", 2, "\\pgnucltr", 3, "\\pgnlcltr", 4}, RtfKeywordTables.pageNumberFormatByName, RtfKeywordTables.pageNumberFormatByCode);
		// Here too codes differ from listing order: \vertalb is 3 and \vertalc is 1.
		MapUtil.putPairs(new Object[]{"\\vertalt", 0, "\\vertalb", 3, "\\vertalc", 1, "\\vertalj", 2}, RtfKeywordTables.verticalAlignByName, RtfKeywordTables.verticalAlignByCode);
		MapUtil.putPairs(new Object[]{"\\pgnhnsh", 0, "\\pgnhnsp", 1, "\\pgnhnsc", 2, "\\pgnhnsm", 3, "\\pgnhnsn", 4}, RtfKeywordTables.pageNumberSeparatorByName, RtfKeywordTables.pageNumberSeparatorByCode);
		// This group has no code 0, so asking footnoteLayoutName for 0 finds no keyword.
		MapUtil.putPairs(new Object[]{"\\sftnbj", 1, "\\sftntj", 2}, RtfKeywordTables.footnoteLayoutByName, RtfKeywordTables.footnoteLayoutByCode);
		MapUtil.putPairs(new Object[]{"\\sftnrstpg", 2, "\\sftnrestart", 1, "\\sftnrstcont", 0}, RtfKeywordTables.footnoteRestartByName, RtfKeywordTables.footnoteRestartByCode);
		MapUtil.putPairs(new Object[]{"\\saftnrestart", 1, "\\saftnrstcont", 0}, RtfKeywordTables.endnoteRestartByName, RtfKeywordTables.endnoteRestartByCode);
		// The code set is sparse, covering 0 to 4, 9 to 11, 14, 16 to 18 and 24 to 32, so codes
		// such as 5 or 12 have no keyword.
		MapUtil.putPairs(new Object[]{"\\sftnnar", 0, "\\sftnnruc", 1, "\\sftnnrlc", 2, "\\sftnnauc", 3, "\\sftnnalc", 4, "\\sftnnchi", 9, "\\sftnnchosung", 25, "\\sftnncnum", 18, "\\sftnndbnum", 10, "\\sftnndbnumd", 11, "\\sftnndbnumt", 16, "\\sftnndbnumk", 17, "\\sftnndbar", 14, "\\sftnnganada", 24, "\\sftnngbnum", 26, "\\sftnngbnumd", 27, "\\sftnngbnuml", 28, "\\sftnngbnumk", 29, "\\sftnnzodiac", 30, "\\sftnnzodiacd", 31, "\\sftnnzodiacl", 32}, RtfKeywordTables.footnoteNumberByName, RtfKeywordTables.footnoteNumberByCode);
		// Uses the same codes as the footnote group, with \saftn in place of \sftn, so a code read
		// from one group can be named through the other.
		MapUtil.putPairs(new Object[]{"\\saftnnar", 0, "\\saftnnruc", 1, "\\saftnnrlc", 2, "\\saftnnauc", 3, "\\saftnnalc", 4, "\\saftnnchi", 9, "\\saftnnchosung", 25, "\\saftnncnum", 18, "\\saftnndbnum", 10, "\\saftnndbnumd", 11, "\\saftnndbnumt", 16, "\\saftnndbnumk", 17, "\\saftnndbar", 14, "\\saftnnganada", 24, "\\saftnngbnum", 26, "\\saftnngbnumd", 27, "\\saftnngbnuml", 28, "\\saftnngbnumk", 29, "\\saftnnzodiac", 30, "\\saftnnzodiacd", 31, "\\saftnnzodiacl", 32}, RtfKeywordTables.endnoteNumberByName, RtfKeywordTables.endnoteNumberByCode);
		// The trailing N of \sectspecifygenN is part of the key, so a lookup must include that
		// letter.
		MapUtil.putPairs(new Object[]{"\\sectdefaultcl", 0, "\\sectspecifycl", 1, "\\sectspecifyl", 2, "\\sectspecifygenN", 3}, RtfKeywordTables.sectionColumnByName, RtfKeywordTables.sectionColumnByCode);
	}

	static Object findFootnoteLayout(String key) {
		// Returns the stored boxed Integer as an Object, and callers cast it; a key without the
		// backslash does not match.
		return MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteLayoutByName, key);
	}

	/**
	 * The int code is autoboxed to Integer, which matches the stored keys.
	 */
	static String sectionBreakName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.sectionBreakByCode, code);
	}

	/**
	 * Takes Object rather than int, and a HashMap key matches only by equals, so a Long or Short
	 * code of the same value does not find the Integer key.
	 */
	static String footnoteLayoutName(Object code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteLayoutByCode, code);
	}

	static Object findFootnoteRestart(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteRestartByName, key);
	}

	static String lineRestartName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.lineRestartByCode, code);
	}

	static String footnoteRestartName(Object code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteRestartByCode, code);
	}

	static Object findEndnoteRestart(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.endnoteRestartByName, key);
	}

	static String pageNumberFormatName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.pageNumberFormatByCode, code);
	}

	static String endnoteRestartName(Object code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.endnoteRestartByCode, code);
	}

	static Object findFootnoteNumber(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteNumberByName, key);
	}

	static String verticalAlignName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.verticalAlignByCode, code);
	}

	static String footnoteNumberName(Object code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.footnoteNumberByCode, code);
	}

	static Object findEndnoteNumber(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.endnoteNumberByName, key);
	}

	static String pageNumberSeparatorName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.pageNumberSeparatorByCode, code);
	}

	static String endnoteNumberName(Object code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.endnoteNumberByCode, code);
	}

	static Object findSectionBreak(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.sectionBreakByName, key);
	}

	static String sectionColumnName(int code) {
		return (String) MapUtil.getIfKeyPresent(RtfKeywordTables.sectionColumnByCode, code);
	}

	static Object findLineRestart(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.lineRestartByName, key);
	}

	static Object findPageNumberFormat(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.pageNumberFormatByName, key);
	}

	static Object findVerticalAlign(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.verticalAlignByName, key);
	}

	static Object findPageNumberSeparator(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.pageNumberSeparatorByName, key);
	}

	static Object findSectionColumn(String key) {
		return MapUtil.getIfKeyPresent(RtfKeywordTables.sectionColumnByName, key);
	}

}
