/*
 * Maps RTF table-cell control words for vertical alignment, text flow and background shading to
 * integer codes and back. For each group the static initializer fills two maps through
 * MapUtil.putPairs: one keyed by control word, one keyed by code. The getters read from those
 * maps. The maps are filled once at class load, so lookups need no setup call.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

class CellFormatMaps
{
	private static HashMap cellVAlignByName;
	private static HashMap cellVAlignByCode;
	private static HashMap textFlowByName;
	private static HashMap textFlowByCode;
	private static HashMap shadingByName;
	private static HashMap shadingByCode;

	/**
	 * Returns the code stored for a vertical-alignment control word such as "\\clvertalc".
	 */
	static Object getVAlignCode(String name)
	{
		return MapUtil.getIfKeyPresent(cellVAlignByName, name);
	}

	/**
	 * The int argument is boxed to an Integer, so it equals the Integer.valueOf keys. For example,
	 * 1 gives "\\clvertalc".
	 */
	static String getVAlignName(int code)
	{
		return (String) MapUtil.getIfKeyPresent(cellVAlignByCode, code);
	}

	static Object getTextFlowCode(String name)
	{
		return MapUtil.getIfKeyPresent(textFlowByName, name);
	}

	static String getTextFlowName(int code)
	{
		return (String) MapUtil.getIfKeyPresent(textFlowByCode, code);
	}

	static String getShadingName(int code)
	{
		return (String) MapUtil.getIfKeyPresent(shadingByCode, code);
	}

	/**
	 * Runs once when the class loads, before any getter can be called, so every map exists when it
	 * is read.
	 */
	static 
	{
		cellVAlignByName = new HashMap();
		cellVAlignByCode = new HashMap();
		textFlowByName = new HashMap();
		textFlowByCode = new HashMap();
		shadingByName = new HashMap();
		shadingByCode = new HashMap();
		
		// Top, center and bottom alignment take codes 0, 1 and 2.
		MapUtil.putPairs(new Object[] {
			"\\clvertalt", Integer.valueOf(0), 
			"\\clvertalc", Integer.valueOf(1), 
			"\\clvertalb", Integer.valueOf(2)
		}, cellVAlignByName, cellVAlignByCode);
		// The text-flow codes are not in word order: "\\cltxbtlr" is 3 and "\\cltxtbrl" is 1, and
		// no word maps to 2.
		MapUtil.putPairs(new Object[] {
			"\\cltxlrtb", Integer.valueOf(0), "\\cltxbtlr", Integer.valueOf(3), "\\cltxtbrl", Integer.valueOf(1), "\\cltxlrtbv", Integer.valueOf(4), 
			"\\cltxtbrlv", Integer.valueOf(5)
		}, textFlowByName, textFlowByCode);
		
		// The "\\clbgdk" words take codes 14 to 19, and the other shading words take 20 to 25.
		MapUtil.putPairs(new Object[] {
			"\\clbghoriz", Integer.valueOf(20), "\\clbgvert", Integer.valueOf(21), "\\clbgfdiag", Integer.valueOf(22), "\\clbgbdiag", Integer.valueOf(23), 
			"\\clbgcross", Integer.valueOf(24), "\\clbgdcross", Integer.valueOf(25), "\\clbgdkhoriz", Integer.valueOf(14), "\\clbgdkvert", Integer.valueOf(15), 
			"\\clbgdkfdiag", Integer.valueOf(16), "\\clbgdkbdiag", Integer.valueOf(17), "\\clbgdkcross", Integer.valueOf(18), "\\clbgdkdcross", Integer.valueOf(19)
		}, shadingByName, shadingByCode);
	}
}
