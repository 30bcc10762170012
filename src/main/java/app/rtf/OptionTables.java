/*
 * Translates option keywords into numeric codes, flags and preset colors through pairs of static
 * maps filled in the static initializer. Each table is written as alternating keyword and value
 * entries and passed to MapUtil.putPairs together with a code map and a name map. A keyword
 * missing from a table falls back to that table's default, such as 1 for fill patterns or
 * transparent black for colors. Reverse lookups from code to keyword exist only for wrap sides and
 * for the relative and alignment positions.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.MapUtil;

class OptionTables {
	private static HashMap fillPatternCodes;
	private static HashMap fillPatternNames;
	private static HashMap compoundCodes;
	private static HashMap compoundNames;
	private static HashMap lineCapCodes;
	private static HashMap lineCapNames;
	private static HashMap alignInsideFlags;
	private static HashMap alignInsideNames;
	private static HashMap horizontalRelativeCodes;
	private static HashMap horizontalRelativeNames;
	private static HashMap verticalRelativeCodes;
	private static HashMap verticalRelativeNames;
	private static HashMap horizontalAlignCodes;
	private static HashMap horizontalAlignNames;
	private static HashMap verticalAlignCodes;
	private static HashMap verticalAlignNames;
	/**
	 * wrapSideName queries wrapSideNames with an int code and casts the result to String, so each
	 * Names map is keyed by the value side of its pairs.
	 */
	private static HashMap wrapSideCodes;
	private static HashMap wrapSideNames;
	private static HashMap presetColors;
	private static HashMap presetColorNames;
	private static HashMap themeColorCodes;
	private static HashMap themeColorNames;
	private static HashMap dashStyleCodes;
	private static HashMap dashStyleNames;
	private static HashMap arrowWidthCodes;
	private static HashMap arrowWidthNames;
	private static HashMap arrowLengthCodes;
	private static HashMap arrowLengthNames;
	private static HashMap arrowHeadCodes;
	private static HashMap arrowHeadNames;

	static int fillPatternCode(String code) {
		// An unlisted keyword gives 1, the same code as 'auto'.
		return (Integer) MapUtil.lookup(fillPatternCodes, code, 1);
	}

	static String wrapSideName(int code) {
		// An unlisted code gives the empty string. The int is boxed to Integer to match the keys
		// taken from the wrap table.
		return (String) MapUtil.lookup(wrapSideNames, code, "");
	}

	static String horizontalRelativeName(Object code) {
		// A null code becomes 2, which the hRel table pairs with 'column'.
		return (String) MapUtil.lookup(horizontalRelativeNames, code != null ? code : 2);
	}

	static String verticalRelativeName(Object code) {
		// A null code becomes 2, which the vRel table pairs with 'paragraph'.
		return (String) MapUtil.lookup(verticalRelativeNames, code != null ? code : 2);
	}

	static int compoundCode(String code) {
		// An unlisted compound keyword gives 0, the code of 'sng'.
		return (Integer) MapUtil.lookup(compoundCodes, code, 0);
	}

	static String horizontalAlignName(Object code) {
		// A null code becomes 0. The hAlign codes run from 1 to 5, so 0 has no keyword in that
		// table.
		return (String) MapUtil.lookup(horizontalAlignNames, code != null ? code : 0);
	}

	static int lineCapCode(String code) {
		// An unlisted keyword gives 2, the code of 'flat'.
		return (Integer) MapUtil.lookup(lineCapCodes, code, 2);
	}

	static String verticalAlignName(Object code) {
		return (String) MapUtil.lookup(verticalAlignNames, code != null ? code : 0);
	}

	static boolean isInsideAlignment(String code) {
		// Only 'in' maps to true. Both 'ctr' and unlisted keywords give false.
		return (Boolean) MapUtil.lookup(alignInsideFlags, code, false);
	}

	static Object horizontalRelativeCode(String code) {
		// An unlisted keyword gives 2, as for 'column'. The Object result matches the parameter
		// type of horizontalRelativeName.
		return MapUtil.lookup(horizontalRelativeCodes, code, 2);
	}

	static Object verticalRelativeCode(String code) {
		// An unlisted keyword gives 2, as for 'paragraph'.
		return MapUtil.lookup(verticalRelativeCodes, code, 2);
	}

	static Object horizontalAlignCode(String code) {
		// An unlisted keyword gives 0, outside the 1 to 5 range of the listed alignments.
		return MapUtil.lookup(horizontalAlignCodes, code, 0);
	}

	static Object verticalAlignCode(String code) {
		// An unlisted keyword gives 0, while the listed vertical alignments use 1 to 5.
		return MapUtil.lookup(verticalAlignCodes, code, 0);
	}

	static int wrapSideCode(String code) {
		// An unlisted keyword gives 0, the code of 'bothSides'.
		return (Integer) MapUtil.lookup(wrapSideCodes, code, 0);
	}

	static ArgbColor presetColor(String code) {
		// 'aqua' and 'fuchsia' are not keys in the color table, so they are renamed to listed keys
		// before the lookup.
		if("aqua".equals(code)) {
			code = "cyan";
		} else if("fuchsia".equals(code)) {
			code = "magenta";
		}

		// Keys are plain strings, so the match is case-sensitive: 'Red' misses and gives
		// transparent black.
		return (ArgbColor) MapUtil.lookup(presetColors, code, ArgbColor.TransparentBlack);
	}

	static int themeColorCode(String code) {
		// An unlisted theme keyword gives 15, the code of 'tx1'.
		return (Integer) MapUtil.lookup(themeColorCodes, code, 15);
	}

	static int dashStyleCode(String code) {
		// An unlisted keyword gives 0, the code of 'solid'.
		return (Integer) MapUtil.lookup(dashStyleCodes, code, 0);
	}

	static int arrowWidthCode(String code) {
		// An unlisted width gives 0, as for 'sm'.
		return (Integer) MapUtil.lookup(arrowWidthCodes, code, 0);
	}

	static int arrowLengthCode(String code) {
		// An unlisted length gives 0, as for 'sm'.
		return (Integer) MapUtil.lookup(arrowLengthCodes, code, 0);
	}

	static int arrowHeadCode(String code) {
		// An unlisted head keyword gives 0, the code of 'none'.
		return (Integer) MapUtil.lookup(arrowHeadCodes, code, 0);
	}

	static {
		// Every map is created before the first putPairs call, since each call fills a code map
		// and a name map together.
		fillPatternCodes = new HashMap();
		fillPatternNames = new HashMap();
		compoundCodes = new HashMap();
		compoundNames = new HashMap();
		lineCapCodes = new HashMap();
		lineCapNames = new HashMap();
		alignInsideFlags = new HashMap();
		alignInsideNames = new HashMap();
		horizontalRelativeCodes = new HashMap();
		horizontalRelativeNames = new HashMap();
		verticalRelativeCodes = new HashMap();
		verticalRelativeNames = new HashMap();
		horizontalAlignCodes = new HashMap();
		horizontalAlignNames = new HashMap();
		verticalAlignCodes = new HashMap();
		verticalAlignNames = new HashMap();
		wrapSideCodes = new HashMap();
		wrapSideNames = new HashMap();
		presetColors = new HashMap();
		presetColorNames = new HashMap();
		themeColorCodes = new HashMap();
		themeColorNames = new HashMap();
		dashStyleCodes = new HashMap();
		dashStyleNames = new HashMap();
		arrowWidthCodes = new HashMap();
		arrowWidthNames = new HashMap();
		arrowLengthCodes = new HashMap();
		arrowLengthNames = new HashMap();
		arrowHeadCodes = new HashMap();
		arrowHeadNames = new HashMap();
		// Entries alternate keyword and code. The codes here run from 0 to 10 with none repeated;
		// for example, 'clr' is 0 and 'auto' is 1.
		Object[] fillPatterns = new Object[]{
			"auto", 1,
			"black", 8,
			"blackGray", 6,
			"blackWhite", 7,
			"clr", 0,
			"gray", 2,
			"grayWhite", 5,
			"hidden", 10,
			"invGray", 4,
			"ltGray", 3,
			"white", 9
		};
		MapUtil.putPairs(fillPatterns, fillPatternCodes, fillPatternNames);
		// 'thinThick' is 3 and 'thickThin' is 2, so the codes do not follow the listing order.
		Object[] compounds = new Object[]{
			"sng", 0,
			"dbl", 1,
			"thinThick", 3,
			"thickThin", 2,
			"tri", 4
		};
		MapUtil.putPairs(compounds, compoundCodes, compoundNames);
		Object[] lineCaps = new Object[]{
			"flat", 2,
			"sq", 1,
			"rnd", 0
		};
		MapUtil.putPairs(lineCaps, lineCapCodes, lineCapNames);
		// The values here are Booleans rather than codes, and isInsideAlignment casts its lookup
		// result to Boolean.
		Object[] insideAlign = new Object[]{
			"in", true,
			"ctr", false
		};
		MapUtil.putPairs(insideAlign, alignInsideFlags, alignInsideNames);
		// Codes 0 to 7 each appear once, so every code pairs with exactly one keyword.
		Object[] hRel = new Object[]{
			"character", 3,
			"column", 2,
			"insideMargin", 6,
			"leftMargin", 4,
			"margin", 0,
			"outsideMargin", 7,
			"page", 1,
			"rightMargin", 5
		};
		MapUtil.putPairs(hRel, horizontalRelativeCodes, horizontalRelativeNames);
		// 'margin', 'page', 'insideMargin' and 'outsideMargin' carry the same codes as in the
		// horizontal table, but each table has its own maps.
		Object[] vRel = new Object[]{
			"bottomMargin", 5,
			"insideMargin", 6,
			"line", 3,
			"margin", 0,
			"outsideMargin", 7,
			"page", 1,
			"paragraph", 2,
			"topMargin", 4
		};
		MapUtil.putPairs(vRel, verticalRelativeCodes, verticalRelativeNames);
		// Codes start at 1, and 0 appears only as the fallback in horizontalAlignCode and
		// horizontalAlignName.
		Object[] hAlign = new Object[]{
			"center", 2,
			"inside", 4,
			"left", 1,
			"outside", 5,
			"right", 3
		};
		MapUtil.putPairs(hAlign, horizontalAlignCodes, horizontalAlignNames);
		Object[] vAlign = new Object[]{
			"bottom", 3,
			"center", 2,
			"inside", 4,
			"outside", 5,
			"top", 1
		};
		MapUtil.putPairs(vAlign, verticalAlignCodes, verticalAlignNames);
		// These 'left' and 'right' keys are separate from the hAlign ones, since each table fills
		// its own maps.
		Object[] wrap = new Object[]{
			"bothSides", 0,
			"largest", 3,
			"left", 1,
			"right", 2
		};
		MapUtil.putPairs(wrap, wrapSideCodes, wrapSideNames);
		// Keys use the short forms 'dk', 'lt' and 'med', while the matching ArgbColor constants
		// spell them out, for example 'dkBlue' to DarkBlue.
		Object[] colors = new Object[]{
			"aliceBlue", ArgbColor.AliceBlue,
			"antiqueWhite", ArgbColor.AntiqueWhite,
			"aquamarine", ArgbColor.Aquamarine,
			"azure", ArgbColor.Azure,
			"beige", ArgbColor.Beige,
			"bisque", ArgbColor.Bisque,
			"black", ArgbColor.Black,
			"blanchedAlmond", ArgbColor.BlanchedAlmond,
			"blue", ArgbColor.Blue,
			"blueViolet", ArgbColor.BlueViolet,
			"brown", ArgbColor.Brown,
			"burlyWood", ArgbColor.BurlyWood,
			"cadetBlue", ArgbColor.CadetBlue,
			"chartreuse", ArgbColor.Chartreuse,
			"chocolate", ArgbColor.Chocolate,
			"coral", ArgbColor.Coral,
			"cornflowerBlue", ArgbColor.CornflowerBlue,
			"cornsilk", ArgbColor.Cornsilk,
			"crimson", ArgbColor.Crimson,
			"cyan", ArgbColor.Cyan,
			"deepPink", ArgbColor.DeepPink,
			"deepSkyBlue", ArgbColor.DeepSkyBlue,
			"dimGray", ArgbColor.DimGray,
			"dkBlue", ArgbColor.DarkBlue,
			"dkCyan", ArgbColor.DarkCyan,
			"dkGoldenrod", ArgbColor.DarkGoldenrod,
			"dkGray", ArgbColor.DarkGray,
			"dkGreen", ArgbColor.DarkGreen,
			"dkKhaki", ArgbColor.DarkKhaki,
			"dkMagenta", ArgbColor.DarkMagenta,
			"dkOliveGreen", ArgbColor.DarkOliveGreen,
			"dkOrange", ArgbColor.DarkOrange,
			"dkOrchid", ArgbColor.DarkOrchid,
			"dkRed", ArgbColor.DarkRed,
			"dkSalmon", ArgbColor.DarkSalmon,
			"dkSeaGreen", ArgbColor.DarkSeaGreen,
			"dkSlateBlue", ArgbColor.DarkSlateBlue,
			"dkSlateGray", ArgbColor.DarkSlateGray,
			"dkTurquoise", ArgbColor.DarkTurquoise,
			"dkViolet", ArgbColor.DarkViolet,
			"dodgerBlue", ArgbColor.DodgerBlue,
			"firebrick", ArgbColor.FireBrick,
			"floralWhite", ArgbColor.FloralWhite,
			"forestGreen", ArgbColor.ForestGreen,
			"gainsboro", ArgbColor.Gainsboro,
			"ghostWhite", ArgbColor.GhostWhite,
			"gold", ArgbColor.Gold,
			"goldenrod", ArgbColor.Goldenrod,
			"gray", ArgbColor.Gray,
			"green", ArgbColor.Green,
			"greenYellow", ArgbColor.GreenYellow,
			"honeydew", ArgbColor.Honeydew,
			"hotPink", ArgbColor.HotPink,
			"indianRed", ArgbColor.IndianRed,
			"indigo", ArgbColor.Indigo,
			"ivory", ArgbColor.Ivory,
			"khaki", ArgbColor.Khaki,
			"lavender", ArgbColor.Lavender,
			"lavenderBlush", ArgbColor.LavenderBlush,
			"lawnGreen", ArgbColor.LawnGreen,
			"lemonChiffon", ArgbColor.LemonChiffon,
			"lime", ArgbColor.Lime,
			"limeGreen", ArgbColor.LimeGreen,
			"linen", ArgbColor.Linen,
			"ltBlue", ArgbColor.LightBlue,
			"ltCoral", ArgbColor.LightCoral,
			"ltCyan", ArgbColor.LightCyan,
			"ltGoldenrodYellow", ArgbColor.LightGoldenrodYellow,
			"ltGray", ArgbColor.LightGray,
			"ltGreen", ArgbColor.LightGreen,
			"ltPink", ArgbColor.LightPink,
			"ltSalmon", ArgbColor.LightSalmon,
			"ltSeaGreen", ArgbColor.LightSeaGreen,
			"ltSkyBlue", ArgbColor.LightSkyBlue,
			"ltSlateGray", ArgbColor.LightSlateGray,
			"ltSteelBlue", ArgbColor.LightSteelBlue,
			"ltYellow", ArgbColor.LightYellow,
			"magenta", ArgbColor.Magenta,
			"maroon", ArgbColor.Maroon,
			"medAquamarine", ArgbColor.MediumAquamarine,
			"medBlue", ArgbColor.MediumBlue,
			"medOrchid", ArgbColor.MediumOrchid,
			"medPurple", ArgbColor.MediumPurple,
			"medSeaGreen", ArgbColor.MediumSeaGreen,
			"medSlateBlue", ArgbColor.MediumSlateBlue,
			"medSpringGreen", ArgbColor.MediumSpringGreen,
			"medTurquoise", ArgbColor.MediumTurquoise,
			"medVioletRed", ArgbColor.MediumVioletRed,
			"midnightBlue", ArgbColor.MidnightBlue,
			"mintCream", ArgbColor.MintCream,
			"mistyRose", ArgbColor.MistyRose,
			"moccasin", ArgbColor.Moccasin,
			"navajoWhite", ArgbColor.NavajoWhite,
			"navy", ArgbColor.Navy,
			"oldLace", ArgbColor.OldLace,
			"olive", ArgbColor.Olive,
			"oliveDrab", ArgbColor.OliveDrab,
			"orange", ArgbColor.Orange,
			"orangeRed", ArgbColor.OrangeRed,
			"orchid", ArgbColor.Orchid,
			"paleGoldenrod", ArgbColor.PaleGoldenrod,
			"paleGreen", ArgbColor.PaleGreen,
			"paleTurquoise", ArgbColor.PaleTurquoise,
			"paleVioletRed", ArgbColor.PaleVioletRed,
			"papayaWhip", ArgbColor.PapayaWhip,
			"peachPuff", ArgbColor.PeachPuff,
			"peru", ArgbColor.Peru,
			"pink", ArgbColor.Pink,
			"plum", ArgbColor.Plum,
			"powderBlue", ArgbColor.PowderBlue,
			"purple", ArgbColor.Purple,
			"red", ArgbColor.Red,
			"rosyBrown", ArgbColor.RosyBrown,
			"royalBlue", ArgbColor.RoyalBlue,
			"saddleBrown", ArgbColor.SaddleBrown,
			"salmon", ArgbColor.Salmon,
			"sandyBrown", ArgbColor.SandyBrown,
			"seaGreen", ArgbColor.SeaGreen,
			"seaShell", ArgbColor.SeaShell,
			"sienna", ArgbColor.Sienna,
			"silver", ArgbColor.Silver,
			"skyBlue", ArgbColor.SkyBlue,
			"slateBlue", ArgbColor.SlateBlue,
			"slateGray", ArgbColor.SlateGray,
			"snow", ArgbColor.Snow,
			"springGreen", ArgbColor.SpringGreen,
			"steelBlue", ArgbColor.SteelBlue,
			"tan", ArgbColor.Tan,
			"teal", ArgbColor.Teal,
			"thistle", ArgbColor.Thistle,
			"tomato", ArgbColor.Tomato,
			"turquoise", ArgbColor.Turquoise,
			"violet", ArgbColor.Violet,
			"wheat", ArgbColor.Wheat,
			"white", ArgbColor.White,
			"whiteSmoke", ArgbColor.WhiteSmoke,
			"yellow", ArgbColor.Yellow,
			"yellowGreen", ArgbColor.YellowGreen
		};
		MapUtil.putPairs(colors, presetColors, presetColorNames);
		// Codes 0 to 16 follow the alphabetical order of the keywords, and 'tx1' at 15 is also the
		// fallback in themeColorCode.
		Object[] themes = new Object[]{
			"accent1", 0,
			"accent2", 1,
			"accent3", 2,
			"accent4", 3,
			"accent5", 4,
			"accent6", 5,
			"bg1", 6,
			"bg2", 7,
			"dk1", 8,
			"dk2", 9,
			"folHlink", 10,
			"hlink", 11,
			"lt1", 12,
			"lt2", 13,
			"phClr", 14,
			"tx1", 15,
			"tx2", 16
		};
		MapUtil.putPairs(themes, themeColorCodes, themeColorNames);
		// Codes run from 0 to 10, with 'solid' at 0 doubling as the fallback in dashStyleCode.
		Object[] dashes = new Object[]{
			"dash", 6,
			"dashDot", 8,
			"dot", 5,
			"lgDash", 7,
			"lgDashDot", 9,
			"lgDashDotDot", 10,
			"solid", 0,
			"sysDash", 1,
			"sysDashDot", 3,
			"sysDashDotDot", 4,
			"sysDot", 2
		};
		MapUtil.putPairs(dashes, dashStyleCodes, dashStyleNames);
		// 'none' is 0, the same value arrowHeadCode returns for an unlisted keyword.
		Object[] arrowHeads = new Object[]{
			"arrow", 5,
			"diamond", 3,
			"none", 0,
			"oval", 4,
			"stealth", 2,
			"triangle", 1
		};
		MapUtil.putPairs(arrowHeads, arrowHeadCodes, arrowHeadNames);
		// The length and width tables share keywords and codes but fill separate maps.
		Object[] arrowLengths = new Object[]{
			"lg", 2,
			"med", 1,
			"sm", 0
		};
		MapUtil.putPairs(arrowLengths, arrowLengthCodes, arrowLengthNames);
		Object[] arrowWidths = new Object[]{
			"lg", 2,
			"med", 1,
			"sm", 0
		};
		MapUtil.putPairs(arrowWidths, arrowWidthCodes, arrowWidthNames);
	}
}
